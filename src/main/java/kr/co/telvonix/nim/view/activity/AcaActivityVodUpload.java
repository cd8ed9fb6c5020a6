/*
 * Collects the settings for one video upload and hands them back to the calling screen as an
 * activity result; it never uploads anything itself. When the view is set up it runs three chained
 * network requests: an auth token, then a JW token built from it, then the category list built
 * from both. Each step stores its result in a field and starts the next step only when the
 * response's result code is 0. The layout at void_upload_progress_layout stays visible while the
 * chain runs and is hidden on any failure or once categories arrive. The user picks a video
 * through a chooser, which fills uriList in onActivityResult, and enters a title, category and
 * resolutions. The right title button checks the inputs, asks for confirmation and packs
 * everything under the VOD_* keys into a Bundle returned with RESULT_OK.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.api.client.http.HttpContent;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.vod.HttpVodCategory;
import kr.co.telvonix.network.http.vod.HttpVodJWAuthToken;
import kr.co.telvonix.network.http.vod.HttpVodJWToken;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityVodUpload extends NvActivityBase implements NvImplementTitle, View.OnClickListener
{
    /**
     * Result keys shared with the caller: the outer Bundle is stored in the Intent under
     * VOD_UPLOAD_BUNDLE, and every other key names an entry inside that Bundle.
     */
    public static String VOD_UPLOAD_BUNDLE = "VOD_UPLOAD_BUNDLE";
    public static String VOD_JW_AUTH_TOKEN = "VOD_JW_AUTH_TOKEN";
    public static String VOD_JW_TOKEN = "VOD_VOD_JW_TOKEN";
    public static String VOD_FILE_URI_LIST = "VOD_FILE_URI_LIST";
    public static String VOD_FILE_NAME = "VOD_FILE_NAME";
    public static String VOD_TITLE = "VOD_TITLE";
    public static String VOD_CATEGORY = "VOD_CATEGORY";
    public static String VOD_TRANSCODE_YN = "VOD_TRANSCODE_YN";
    public static String VOD_RESOLUTION_480_YN = "VOD_RESOLUTION_480_YN";
    public static String VOD_RESOLUTION_720_YN = "VOD_RESOLUTION_720_YN";


    /**
     * Used as a busy indicator. It is made visible when the token chain starts and set to GONE on
     * any failure or when the category response arrives.
     */
    public RelativeLayout categoryLayout;
    public TextView categoryText;
    public EditText vodTitleEdit;
    public TextView vodFileNameText;
    public ToggleButton vodTranscodeBtn;
    private CheckBox checkBox720p;
    private CheckBox checkBox480p;

    /**
     * Set only when the auth-token request returns result code 0. The JW-token and category
     * requests read its peopleId and jwAuthToken.
     */
    public HttpVodJWAuthToken httpVodJWAuthToken;
    /**
     * Set only on a successful JW-token response. Both token fields must be non-null before
     * categories can be requested or a result can be returned.
     */
    public HttpVodJWToken httpVodJWToken;
    /**
     * Replaced as a whole by the server's list. Until that happens it is empty, so tapping the
     * category row does nothing.
     */
    public ArrayList<HttpVodCategory.VodCategory> categoryList = new ArrayList<>();
    /**
     * Loaded lazily by getMyInfo. Only its user sequence is read, when the auth-token request body
     * is built.
     */
    public EntUserSubInfo myEntUserSubInfo;
    /**
     * Filled by onActivityResult and cleared on each new pick. It is passed back as a parcelable
     * list, so an empty list blocks the upload confirmation.
     */
    private ArrayList<Uri> uriList = new ArrayList<>();


    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the video picker's reply.
     */
    public static final int REQUEST_VIDEO_GALLERY = 0x4202;


    @Override
    public int getLayoutResourceId() {
        return R.layout.vod_upload_main;
    }

    @Override
    public void initializeView() {
        setTitle("업로드");
        categoryLayout = (RelativeLayout) findViewById(R.id.void_upload_progress_layout);
        categoryText = (TextView) findViewById(R.id.vod_upload_category_select_text);
        vodTitleEdit = (EditText) findViewById(R.id.vod_upload_title_edit);
        vodFileNameText = (TextView) findViewById(R.id.vod_upload_filename_text);
        vodTranscodeBtn = (ToggleButton) findViewById(R.id.vod_upload_transcode_toggle);
        vodTranscodeBtn.setEnabled(true);
        checkBox480p = (CheckBox) findViewById(R.id.vod_upload_resolution_480p_checkbox);
        checkBox720p = (CheckBox) findViewById(R.id.vod_upload_resolution_720p_checkbox);

        findViewById(R.id.vod_upload_btn).setOnClickListener(this);
        findViewById(R.id.vod_upload_category_layout).setOnClickListener(this);

        // Starts the token chain each time the view is initialised, so categories and tokens are
        // fetched anew for this screen.
        requestVodJwAuthToken();
    }


    /**
     * JW 인증 토큰 요청
     */
    public void requestVodJwAuthToken() {

        if (categoryLayout.getVisibility() == View.GONE)
            categoryLayout.setVisibility(View.VISIBLE);
        // The user row must exist before the request body can read getUserSeq.
        if (myEntUserSubInfo == null)
            myEntUserSubInfo = getMyInfo();

        HttpContent httpContent = null;

        try {
            // If building the body throws, for example because no user row was found, the
            // exception is only printed. The request below is still issued, with httpContent left
            // null.
            httpContent = RequestContents.getInstance().makeVodJWAuthTokenRequestBody(AppConfigStorage.getInstance().getCompanyCode(),
                    String.valueOf(myEntUserSubInfo.getUserSeq()), AppConfigStorage.getInstance().getNioLogin().Token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e(LOG_TAG, "requestVodJwAuthToken 요청");

        // A null result, a non-zero result code and a transport error all take the same path: the
        // busy layout is hidden and a generic error toast is shown. Only result code 0 continues
        // the chain.
        RequestHttpClient.getInstance().requestVodJwAuthToken(httpContent, new RequestUtil.onCallbackListener<HttpVodJWAuthToken>() {
            @Override
            public void onResult(HttpVodJWAuthToken result) {
                if (result != null) {
                    LogUtil.e(LOG_TAG, result.toString());
                    if (result.getResCode() == 0) {
                        LogUtil.e(LOG_TAG, "requestVodJwAuthToken 요청 성공 ");
                        httpVodJWAuthToken = result;
                        // Called only after httpVodJWAuthToken has been assigned, because the next
                        // request body reads peopleId and jwAuthToken from it.
                        requestJwTokenByJwAuthToken();
                    } else {
                        if (categoryLayout.getVisibility() == View.VISIBLE)
                            categoryLayout.setVisibility(View.GONE);
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    if (categoryLayout.getVisibility() == View.VISIBLE)
                        categoryLayout.setVisibility(View.GONE);
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                if (categoryLayout.getVisibility() == View.VISIBLE)
                    categoryLayout.setVisibility(View.GONE);
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });

    }

    /**
     * AuthToken으로 JW토큰 요청
     */
    private void requestJwTokenByJwAuthToken() {

        if (myEntUserSubInfo == null)
            myEntUserSubInfo = getMyInfo();

        HttpContent httpContent = null;

        try {
            // Built from the peopleId and jwAuthToken of the previous step. A failure here is
            // printed and the request is still sent with a null body.
            httpContent = RequestContents.getInstance().makeVodJWTokenRequestBody(AppConfigStorage.getInstance().getCompanyCode(),
                    httpVodJWAuthToken.peopleId, httpVodJWAuthToken.jwAuthToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e(LOG_TAG, "requestVodJwToken 요청");

        RequestHttpClient.getInstance().requestVodJwToken(httpContent, new RequestUtil.onCallbackListener<HttpVodJWToken>() {
            @Override
            public void onResult(HttpVodJWToken result) {
                if (result != null) {
                    LogUtil.e(LOG_TAG, result.toString());
                    if (result.getResCode() == 0) {
                        LogUtil.e(LOG_TAG, "requestVodJwToken 요청 성공 ");
                        httpVodJWToken = result;
                        // Third step: at this point both token fields are set, which satisfies the
                        // guard in requestCategoryList.
                        requestCategoryList();
                    } else {
                        if (categoryLayout.getVisibility() == View.VISIBLE)
                            categoryLayout.setVisibility(View.GONE);
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    if (categoryLayout.getVisibility() == View.VISIBLE)
                        categoryLayout.setVisibility(View.GONE);
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                if (categoryLayout.getVisibility() == View.VISIBLE)
                    categoryLayout.setVisibility(View.GONE);
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });
    }

    /**
     * 카테고리리스트 요청
     */
    public void requestCategoryList() {
        // Both tokens are required for the category request body. Without them only a toast is
        // shown and no request is made.
        if (httpVodJWAuthToken != null && httpVodJWToken != null) {
            try {
                LogUtil.e(LOG_TAG, "httpVodJWAuthToken.peopleId = {}", httpVodJWAuthToken.peopleId);
                LogUtil.e(LOG_TAG, "httpVodJWToken.jwToken = {}", httpVodJWToken.jwToken);
                HttpContent httpContent = RequestContents.getInstance().makeVodCategoryRequestBody(AppConfigStorage.getInstance().getCompanyCode(),
                        httpVodJWAuthToken.peopleId, httpVodJWToken.jwToken);

                LogUtil.e(LOG_TAG, "requestCategoryList 요청");
                RequestHttpClient.getInstance().requestVodCategory(httpContent, new RequestUtil.onCallbackListener<HttpVodCategory>() {

                    @Override
                    public void onResult(HttpVodCategory result) {
                        // Hidden before the result is inspected because this is the last step of
                        // the chain, whether it succeeds or not.
                        if (categoryLayout.getVisibility() == View.VISIBLE)
                            categoryLayout.setVisibility(View.GONE);

                        if (result != null) {
                            LogUtil.e(LOG_TAG, result.toString());
                            if (result.resCode == 0) {
                                LogUtil.e(LOG_TAG, "requestCategoryList 요청 성공 ");
                                // On a non-zero result code the earlier list, which is empty on a
                                // first load, is kept.
                                categoryList = result.getJsonData();
                            } else {
                                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                            }
                        } else {
                            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {
                        if (categoryLayout.getVisibility() == View.VISIBLE)
                            categoryLayout.setVisibility(View.GONE);
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
        }
    }


    /**
     * Title bar setup: the right side shows the upload text and no image, the left side shows a
     * back icon, and barcode and search modes are off.
     */
    @Override
    public String getRightBtnText() {
        return "업로드";
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    /**
     * LEFT closes the screen without setting a result. RIGHT runs the upload checks and, after
     * confirmation, returns the collected settings.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                    // The checks run in order: a non-blank trimmed title, at least one selected
                    // video, then at least one resolution. The first check that fails shows its
                    // toast and stops, so no dialog appears.
                    if (StringUtil.isEmpty(vodTitleEdit.getText().toString().trim())) {
                        ToastUtil.showToast("제목을 입력하세요.");
                        return;
                    }
                    if (uriList.isEmpty()) {
                        ToastUtil.showToast("동영상을 선택하세요.");
                        return;
                    }
                    if (!checkBox480p.isChecked() && !checkBox720p.isChecked()) {
                        ToastUtil.showToast("해상도가 지정 되지 않았습니다.");
                        return;
                    }
                    AlertDialog.Builder alert_srt = new AlertDialog.Builder(AcaActivityVodUpload.this);
                    alert_srt.setMessage("동영상을 업로드 하시겠습니까?");

                    alert_srt.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The tokens are checked again because the chain may have failed or
                            // may still be running when the user confirms.
                            if (httpVodJWAuthToken == null || httpVodJWToken == null) {
                                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                            } else {
                                Intent intent = new Intent();
                                Bundle extras = new Bundle();

                                // Both token objects go back in full so the caller can make
                                // authenticated upload calls without repeating the chain.
                                extras.putSerializable(VOD_JW_AUTH_TOKEN, httpVodJWAuthToken);
                                extras.putSerializable(VOD_JW_TOKEN, httpVodJWToken);
                                extras.putParcelableArrayList(VOD_FILE_URI_LIST, uriList);
                                // The joined display names built in onActivityResult are passed
                                // along, separators included.
                                extras.putString(VOD_FILE_NAME, vodFileNameText.getText().toString());
                                extras.putString(VOD_TITLE, vodTitleEdit.getText().toString().trim());
                                // The category is optional: the key is omitted unless the user
                                // picked one, which stores the VodCategory object as the text
                                // view's tag.
                                if (categoryText.getTag() != null)
                                    extras.putSerializable(VOD_CATEGORY, (HttpVodCategory.VodCategory) categoryText.getTag());
                                extras.putBoolean(VOD_TRANSCODE_YN, vodTranscodeBtn.isChecked());
                                extras.putBoolean(VOD_RESOLUTION_480_YN, checkBox480p.isChecked());
                                extras.putBoolean(VOD_RESOLUTION_720_YN, checkBox720p.isChecked());

                                intent.putExtra(VOD_UPLOAD_BUNDLE, extras);
                                // The result is set before finish so the caller receives RESULT_OK
                                // with the Intent holding VOD_UPLOAD_BUNDLE.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                    alert_srt.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Canceled.
                            dialog.dismiss();
                        }
                    });
                    alert_srt.create().show();
                }
            }

            @Override
            public void onSearch(TextView view) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vod_upload_category_layout) {
            // The names array is built in list order, so the index the dialog reports maps
            // straight back to categoryList.
            if (categoryList.size() > 0) {
                String[] categoryNames = new String[categoryList.size()];
                int i = 0;
                for (HttpVodCategory.VodCategory cate : categoryList) {
                    categoryNames[i] = cate.getName();
                    i++;
                }
                AlertDialog.Builder ab = new AlertDialog.Builder(AcaActivityVodUpload.this);
                ab.setItems(categoryNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        categoryText.setText(categoryList.get(index).name);
                        // The whole VodCategory object is kept as the tag. It is read back when
                        // the upload is confirmed, so the visible text is only for display.
                        categoryText.setTag(categoryList.get(index));
                    }
                });
                ab.create().show();
            }
        } else if (v.getId() == R.id.vod_upload_btn) {
            // The upload button only opens the video picker; the upload itself is started from the
            // title bar's right button.
            navigateToGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(LOG_TAG, "onActivityResult = {}", data);
        // Replies that are cancelled or carry other request codes are ignored and leave the
        // previous selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_GALLERY) {
                try {
                    // Cleared first so that a new pick replaces the previous selection instead of
                    // adding to it.
                    uriList.clear();
                    // Multi-select pickers return ClipData; otherwise the single Uri in getData is
                    // used. A null data Intent throws here and is caught below, which leaves
                    // uriList empty.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uriList.add(item.getUri());
                        }
                    } else {
                        if (data != null && data.getData() != null) {
                            Uri uri = data.getData();
                            uriList.add(uri);
                        }
                    }
                    // Display names are joined with ", " in selection order. For example, picks
                    // a.mp4 and b.mp4 give "a.mp4, b.mp4". When a name cannot be read its place
                    // stays empty, so the separator still appears, for example ", b.mp4".
                    StringBuilder filename = new StringBuilder();
                    for (int i = 0; i < uriList.size(); i++) {
                        Cursor cursor = getContentResolver().query(uriList.get(i), null, null, null, null);
                        try {
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            // The name is read only when the cursor has a row and the provider
                            // exposes DISPLAY_NAME.
                            if (cursor.moveToFirst() && nameIndex >= 0)
                                filename.append(cursor.getString(nameIndex));
                        } finally {
                            // Closed in finally so the cursor is released even if reading the name
                            // throws.
                            cursor.close();
                        }
                        if (i != uriList.size() - 1)
                            filename.append(", ");
                    }

                    vodFileNameText.setText(filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the single active user row that matches the stored company code and the logged-in
     * user sequence. greenDAO's unique returns null when no row matches and throws when several
     * do. An exception is printed and leaves the field's previous value, which is then returned.
     */
    public EntUserSubInfo getMyInfo() {
        try {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            myEntUserSubInfo = qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myEntUserSubInfo;
    }

    public void navigateToGallery() {
        Intent intent = new Intent();
        // Below KitKat a generic GET_CONTENT request for video is used. Newer versions use
        // ACTION_PICK with multiple selection turned off, so normally a single Uri comes back,
        // though the ClipData branch in onActivityResult also accepts several. The chooser lets
        // the user choose which app handles the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }

        startActivityForResult(Intent.createChooser(intent, "Select video"), REQUEST_VIDEO_GALLERY);
    }


    /**
     * Resolves a content Uri to a file path. A path that already starts with /storage is returned
     * unchanged. Otherwise the document id is split on ':' and its second part is used as the _id
     * to look up in the external MediaStore Files table. For example, the id "video:42" queries
     * _id 42. The method returns that row's _data column, or null when no row matches.
     */
    private String getRealPathFromURI(Uri contentUri) {
        if (contentUri.getPath().startsWith("/storage")) {
            return contentUri.getPath();
        }
        // document id has the form "type:id"
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
        String[] proj = {"_data"};
        String selection = "_id = ?";
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), proj, selection, new String[]{id}, null);
        try {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            // An empty result means no MediaStore row has that id, so null is returned; the
            // finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }
}
