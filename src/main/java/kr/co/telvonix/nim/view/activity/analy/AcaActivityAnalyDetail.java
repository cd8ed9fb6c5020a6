/*
 * Shows one admission-info post whose sequence number arrives in the ANALY_ITEM extra.
 * initializeView turns on JavaScript and zoom for the WebView and calls requestAnalyDetail, whose
 * callback copies the known keys of RESULT.CONTENTS into an HttpAnalyDetailContent. From that
 * content it builds the attachment rows, sets the title and date, and loads the body HTML. Tapping
 * a row starts a DownloadFile task that streams the file to local storage, drives that row's
 * progress bar and then offers a chooser to open the file. The attachment button and the back key
 * expand or collapse the attachment list, and back collapses it before leaving.
 */
package kr.co.telvonix.nim.view.activity.analy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.FileManager;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.uway.HttpAnalyDetail;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityAnalyDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener {
    /**
     * Intent extra key whose value is the post sequence number as a string.
     */
    public static String ANALY_ITEM = "ANALY_ITEM";
    private WebView analyWebview;
    private RelativeLayout analyProgress;
    private LinearLayout attachLayout;
    private TextView analyTitleText;
    private TextView analyDateText;
    private TextView analyAttachBtn;
    /**
     * Stays null when the extra is missing; then nothing is requested and an error toast is shown
     * instead.
     */
    private String analySeq = null;

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.analy_detail_main;
    }

    @Override
    public void initializeView() {
        setTitle("입시정보");

        analyAttachBtn = (TextView) findViewById(R.id.analy_detail_attach_btn);
        analyAttachBtn.setOnClickListener(this);

        analyWebview = (WebView) findViewById(R.id.analy_detail_webview);
        analyProgress = (RelativeLayout) findViewById(R.id.analy_detail_progress);
        attachLayout = (LinearLayout) findViewById(R.id.analy_detail_attach_layout);
        attachLayout.setVisibility(View.GONE);

        analyTitleText = (TextView) findViewById(R.id.analy_detail_title);
        analyDateText = (TextView) findViewById(R.id.analy_detail_regdate);

        analySeq = getIntent().getStringExtra(ANALY_ITEM);
        if (analySeq != null) {
            analyWebview.getSettings().setJavaScriptEnabled(true);
            analyWebview.getSettings().setBuiltInZoomControls(true);
            requestAnalyDetail(analySeq);
        } else {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
        }


    }

    /**
     * 입시정보 상세 조회하기
     * @param seq 조회할 입시정보 번호
     */
    public void requestAnalyDetail(String seq) {
        // The sequence number is appended as-is to the query string, so "42" becomes "?seq=42".
        String param = "?seq=" + seq;
        // The overlay stays visible until the callback hides it; every path through onResult and
        // onError hides it.
        analyProgress.setVisibility(View.VISIBLE);
        RequestHttpClient.getInstance().requestAnalyDetail(param, new RequestUtil.onCallbackListener<HttpAnalyDetail>() {
            @Override
            public void onResult(HttpAnalyDetail domain) {
                if (domain == null) {
                    analyProgress.setVisibility(View.GONE);
                    return;
                }
                if (domain.getRESULT() == null) {
                    analyProgress.setVisibility(View.GONE);
                    return;
                }

                JsonObject rootObject = domain.getRESULT().getAsJsonObject();
                JsonObject contentsObject = rootObject.getAsJsonObject("CONTENTS");
                if (contentsObject != null) {
                    Gson gson = new Gson();
                    // CONTENTS is parsed into a map, and only the ten known keys are copied;
                    // unknown keys are ignored and missing keys leave that field at its default.
                    Map<String, String> map = gson.fromJson(rootObject.getAsJsonObject("CONTENTS").toString(), Map.class);
                    HttpAnalyDetail.HttpAnalyDetailContent contentItem = new HttpAnalyDetail.HttpAnalyDetailContent();
                    for(HashMap.Entry<String, String> e : map.entrySet()){
                        if (e.getKey().equals("SEQ")) {
                            contentItem.setSEQ(e.getValue());
                        }
                        if (e.getKey().equals("TYPE")) {
                            contentItem.setTYPE(e.getValue());
                        }
                        if (e.getKey().equals("SUBJECT")) {
                            contentItem.setSUBJECT(e.getValue());
                        }
                        if (e.getKey().equals("FILE_CNT")) {
                            contentItem.setFILE_CNT(e.getValue());
                        }
                        if (e.getKey().equals("FILE_LINK")) {
                            contentItem.setFILE_LINK(e.getValue());
                        }
                        if (e.getKey().equals("OPEN_YN")) {
                            contentItem.setOPEN_YN(e.getValue());
                        }
                        if (e.getKey().equals("REG_DTTM")) {
                            contentItem.setREG_DTTM(e.getValue());
                        }
                        if (e.getKey().equals("YEAR")) {
                            contentItem.setYEAR(e.getValue());
                        }
                        if (e.getKey().equals("TERM")) {
                            contentItem.setTERM(e.getValue());
                        }
                        if (e.getKey().equals("CONTENT")) {
                            contentItem.setCONTENT(e.getValue());
                        }
                    }

                    if (StringUtil.isNotEmpty(contentItem.getFILE_CNT())) {
                        // FILE_CNT "0" hides the attachment button and "2" shows it; a non-numeric
                        // value would throw NumberFormatException here.
                        if (Integer.parseInt(contentItem.getFILE_CNT()) >= 1) {
                            analyAttachBtn.setVisibility(View.VISIBLE);
                            // 스트링맵 생성해서 넣고 값을 뽑아내자.
                            Map<String, String> fileMap = new HashMap<>();
                            // FILE_LINK holds entries split by ':', each "fileSeq|name"; for
                            // example "11|a.pdf:12|b.hwp" gives {11=a.pdf, 12=b.hwp}. An entry
                            // without '|' throws ArrayIndexOutOfBoundsException, a repeated seq
                            // keeps the last name, and the HashMap does not keep FILE_LINK order
                            // for the rows.
                            String[] fileArray = contentItem.getFILE_LINK().split(":");
                            for(String str : fileArray) {
                                String[] fileInfo = str.split("\\|");
                                fileMap.put(fileInfo[0], fileInfo[1]);
                            }
                            for(HashMap.Entry<String, String> item : fileMap.entrySet()) {
                                View attachRow = LayoutInflater.from(AcaActivityAnalyDetail.this).inflate(R.layout.analy_detail_attach_row, null);
                                TextView fileName = (TextView) attachRow.findViewById(R.id.analy_detail_attach_text);
                                ProgressBar attachProgress = (ProgressBar) attachRow.findViewById(R.id.analy_detail_attach_progress);
                                // This max of 100 is replaced by the byte length once a download
                                // starts.
                                attachProgress.setMax(100);
                                attachProgress.setIndeterminate(false);

                                // The tag carries the file seq, which the click handler puts into
                                // the CMS_FILES_SEQ query parameter.
                                attachRow.setTag(item.getKey());
                                fileName.setText(item.getValue());
                                attachRow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View fileItem) {

                                        String fileUrl = NioUrl.getAnalyAttachUrl() + "?CMS_FILES_SEQ=" + fileItem.getTag();
                                        String fileName = String.valueOf(((TextView) fileItem.findViewById(R.id.analy_detail_attach_text)).getText());
                                        // Each tap starts a new task bound to this row's own
                                        // progress bar, with the name read back from the row's
                                        // text.
                                        DownloadFile downloadFile = new DownloadFile(fileName, attachProgress);
                                        downloadFile.execute(fileUrl);
                                    }
                                });
                                // Rows go into attachLayout, which starts hidden and is revealed
                                // by the attachment button.
                                attachLayout.addView(attachRow);
                            }
                        } else {
                            analyAttachBtn.setVisibility(View.GONE);
                        }
                    }
                    if (StringUtil.isNotEmpty(contentItem.getSUBJECT())) {
                        analyTitleText.setText(contentItem.getSUBJECT().trim());
                    }
                    if (StringUtil.isNotEmpty(contentItem.getREG_DTTM())) {
                        analyDateText.setText(contentItem.getREG_DTTM().trim());
                    }
                    if (StringUtil.isNotEmpty(contentItem.getCONTENT())) {
                        // The body is wrapped in a full HTML page whose viewport allows zooming
                        // from 1.0 to 1.8 and whose style caps images at 100% width, so large
                        // images scale to the screen.
                        analyWebview.loadDataWithBaseURL(null, "<!DOCTYPE html><html lang=\"ko\"><head><meta charset=\"UTF-8\" />" +
                                "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.8, " +
                                "minimum-scale=1.0, width=device-width\" />" +
                                "<style>img {max-width: 100%; height: auto; }" +
                                "</style></head><body>"+
                                contentItem.getCONTENT() +
                                "</body></html>", "text/html", "UTF-8", null);
                    }
                    rootObject.getAsJsonObject("ERROR_CODE");
                } else {

                    // A result without CONTENTS is treated as a failure and only the generic error
                    // toast is shown.
                    JsonObject errorCode = rootObject.getAsJsonObject("ERROR_CODE");
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
                analyProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(HttpErrorDomain error) {
                // 에러에 따른 처리 우선 로딩바 닫자..
                analyProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.analy_detail_attach_btn) {
            // The icon tracks the list: ic_open while collapsed, ic_close while expanded.
            if (attachLayout.getVisibility() == View.VISIBLE) {
                analyAttachBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0);
                attachLayout.setVisibility(View.GONE);
            } else {
                analyAttachBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
                attachLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    Intent intent = new Intent();
                    // Leaving through the title back button returns RESULT_OK with an empty
                    // intent.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onSearch(TextView search) {}
        };
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open attachment list; only a second press leaves the
        // screen.
        if (attachLayout.getVisibility() == View.VISIBLE) {
            analyAttachBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0);
            attachLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes the URL as its parameter and reports progress as the cumulative byte count in string
     * form. It returns "" on success or a message on failure, which onPostExecute turns into a
     * toast.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressBar progressBar;
        private String fileName;
        public DownloadFile(final String fileName, final ProgressBar progressBar) {
            // 다운로드 완료시 파일을 실행하기 위해 이름값을 저장하자
            this.fileName = fileName;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 프로그래스바를 연다.
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String doInBackground(String... paramUrl) {
            try {
                URL url = new URL(paramUrl[0]);
                URLConnection urlConnection = url.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
                // The file length comes from this first connection's content-length; the bytes
                // themselves are read below through a separate openStream connection.
                httpConnection.setRequestMethod("HEAD");
                String lengthHeaderField = httpConnection.getHeaderField("content-length");
                LogUtil.e(LOG_TAG, "lengthHeaderField = {}", lengthHeaderField);

                InputStream inputStream = httpConnection.getInputStream();
                int lengthOfFile = httpConnection.getContentLength();
                LogUtil.e(LOG_TAG, "lengthOfFile = {}", lengthOfFile);
                // The max is the byte length, so progress in bytes fills the bar proportionally:
                // for 2048 bytes, the first 1024-byte chunk shows half.
                progressBar.setMax(lengthOfFile);
                // Only the last path component of the name is kept, so "dir/a.pdf" is stored as
                // "a.pdf" under FileManager's result path.
                File fileDownload = new File(FileManager.getInstance().getResultPath(new File(fileName).getName()));

                OutputStream output = new FileOutputStream(fileDownload);
                InputStream input = null;
                try {
                    url = new URL(paramUrl[0]);
                    input = new BufferedInputStream(url.openStream());
                    byte[] data = new byte[1024];
                    // 이미 채워진 수치
                    long total = 0;
                    int len = 0;
                    // Each read returns up to 1024 bytes, or -1 at end of stream; total
                    // accumulates before the chunk is written.
                    while ((len = input.read(data)) != -1) {
                        total += len;
                        publishProgress("" + total);
                        LogUtil.e(LOG_TAG, "len1 = {}", total);
                        output.write(data, 0, len);
                    }
                    output.flush();
                } catch (Exception ex) {
                    // On a failed transfer the partial file is closed and deleted, then the
                    // exception is rethrown so the outer catch returns the failure string.
                    output.close();
                    fileDownload.delete();
                    throw ex;
                } finally {
                    output.close();
                    if (input != null) {
                        input.close();
                    }
                }

                String dataType;
                dataType = FileManager.getInstance().getMimeType(fileDownload.getPath());
                Intent i = new Intent();
                // On Android N and later the file is shared as a FileProvider content URI whose
                // authority is the app package name, with read and write grants; older versions
                // use a plain file URI.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Uri fileUri = FileProvider.getUriForFile(BizApplication.getApplication(), NetworkConstants.getAppPackageName(), fileDownload);
                    i.setDataAndType(fileUri, dataType);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    i.setDataAndType(Uri.fromFile(fileDownload), dataType);
                }
                i.setAction(Intent.ACTION_VIEW);
                try {
                    // 만들어진 파일 실행하게 끔 내부에서 처리
                    Intent target = Intent.createChooser(i, "" + fileDownload.getName());
                    // NEW_TASK is required because the chooser is started from the application
                    // context rather than an activity.
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BizApplication.getApplication().startActivity(target);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast("작업을 수행할 수 있는 앱이 없습니다.");
                } catch (Exception e) {
                    ToastUtil.showToast("작업을 수행할 수 있는 앱이 없습니다.");
                }

            } catch (Exception e) {
                Log.e("Error: ", "download failed", e);
                // A non-empty return value is what makes onPostExecute show the error toast.
                return "Something went wrong";
            }
            return "";
        }

        protected void onProgressUpdate(String... progress) {
            // The cumulative total is a long sent as text and parsed back here as an int.
            progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // 실행되고 난 뒤에는 다운바 작업을 닫는다.
            progressBar.setVisibility(ProgressBar.GONE);
            // The bar is hidden on every outcome; only a non-empty result means failure.
            if (StringUtil.isNotEmpty(result)) {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        }

        /**
         *  path 가져오는 용도
         */
        public String getResultPath(String fileName) {
            // Creates the aca_images folder under external storage when it is missing and returns
            // the path with only the name's last component, e.g. "x/b.pdf" gives
            // ".../aca_images/b.pdf".
            File customDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
            if( !customDir.exists() ) {
                customDir.mkdirs();
            }
            return Environment.getExternalStorageDirectory() + "/aca_images/" + new File(fileName).getName();
        }
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /**
     * Builds the same aca_images path as getResultPath, creating the folder first when it does not
     * exist.
     */
    public String getSaveFilePath(String fileName) {
        File customDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if( !customDir.exists() ) {
            customDir.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/aca_images/" + new File(fileName).getName();
    }
}
