/*
 * Downloads an APK over HTTP with an AsyncTask that shows a modal progress dialog, then hands the
 * saved file to the system package installer. startAppUpdate creates and runs a DownloadApk. Its
 * onPreExecute shows the dialog, doInBackground fetches the URL into a fixed file in external
 * storage while publishing byte counts, onProgressUpdate moves the bar, and onPostExecute either
 * starts the install or shows a toast. An empty result path is the only failure signal passed from
 * the background step to the UI step.
 */
package kr.co.telvonix.bizlogic.Http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;

public class ApkDownLoadManager {
    private static final String LOG_TAG = ApkDownLoadManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ApkDownLoadManager Instance;

    private ApkDownLoadManager(){

    }

    public static ApkDownLoadManager getInstance() {
        if (Instance == null) {
            Instance = new ApkDownLoadManager();
        }
        return Instance;
    }



    /**
     * Each call starts a new download task bound to the given activity, which hosts the dialog and
     * launches the installer.
     */
    public void startAppUpdate(Activity activity, String downloadUrl, onUpdateCallBackListener updateCallBackListener){
        DownloadApk downloadApk = new DownloadApk(activity);
        downloadApk.execute(downloadUrl);
    }

    public void download(){

    }

    /**
     * Returns true in every case.
     */
    public boolean isUpdate(){;

        return true;
    }

    public interface onUpdateCallBackListener{
        void UpdateStart();
        void UpdateCancel();
    }
    private class DownloadApk extends AsyncTask<String, Integer, String> {
        Activity activity;
        ProgressDialog mProgressDialog;

        public DownloadApk(Activity activity) {
            this.activity = activity;
            // Horizontal, non-cancelable dialog so it cannot be dismissed while the download runs;
            // its max is set later from the content length.
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("파일을 다운로드 중 입니다.");
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... url) {
            // Only the first URL argument is used.
            return downloadapk(url[0]);
        }

        private String downloadapk(String url) {
            // Stays empty unless the whole body gets written, so every failure path returns it
            // unchanged and onPostExecute reports an error.
            String fileUrl = "";

            // No-op initializer, so requests use the transport's defaults.
            HttpRequestInitializer initializer = new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            };
            GenericUrl genericUrl = new GenericUrl(url);
            try {
                HttpRequestFactory requestFactory = RequestUtil.newCompatibleTransport().createRequestFactory(initializer);
                Future<HttpResponse>
                        futureResponse = requestFactory.buildGetRequest(genericUrl).executeAsync();

                // Blocks this background thread until the async request completes; a failed
                // request surfaces as ExecutionException, caught below.
                HttpResponse response = futureResponse.get();
                if(response.isSuccessStatusCode()){
                    File sdcard =  Environment.getExternalStorageDirectory();;
                    // Fixed file in the external storage root, overwritten by each download.
                    File file = new File(sdcard, "LinkTalk");
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream inputStream = response.getContent();
                    long total = 0;
                    int count = 0;

                    try {
                        Long contentLength = response.getHeaders().getContentLength();
                        // A missing Content-Length header gives 0, which then becomes the dialog's
                        // max.
                        long length = contentLength != null ? contentLength : 0;
                        byte[] buff = new byte[1024];
                        while ((count = inputStream.read(buff)) > 0) {
                            total += count;
                            fos.write(buff, 0, count);
                            // Publishes bytes so far and the total, e.g. after the first 1024-byte
                            // read of a 1,048,576-byte file this sends (1024, 1048576).
                            publishProgress((int) total, (int) length);
                        }
                        // Set only after the loop finishes; if a read or write throws, finally
                        // closes the streams and the catch leaves the result empty.
                        fileUrl = file.getPath();
                    } finally {
                        fos.flush();
                        fos.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }


                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return fileUrl;
        }

        private void installApk(String filepath){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            mProgressDialog = null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress is set before max on each update, both taken from the byte counts published
            // in doInBackground.
            mProgressDialog.setProgress(values[0]);
            mProgressDialog.setMax(values[1]);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A non-empty path means the copy finished; the dialog is dismissed before the
            // installer starts.
            if(StringUtil.isNotEmpty(s)){
                mProgressDialog.setMessage("다운로드가 완료되었습니다.");
                mProgressDialog.dismiss();
                installApk(s);
            }else{
                ToastUtil.showToast("download error!");
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

}
