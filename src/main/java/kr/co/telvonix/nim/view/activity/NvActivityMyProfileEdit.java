/*
 * Lets the logged-in user view and change their own profile: the stored user row is read by the
 * login's UserSeq to show the formatted phone number, the status message and the profile image. A
 * new image comes from the camera (after a runtime permission check) or from the gallery, is
 * cropped square by the cropper library, is size-checked, and is then uploaded as a multipart
 * form. A successful upload asks NetworkMaster for fresh user info, and resData later swaps in the
 * new image and hides the progress bar. The pending capture URIs (photoURI, mImageCaptureUri,
 * uriString) are shared between the launch code, onActivityResult and the saved instance state,
 * because the camera and the cropper run as separate activities. The status message is edited in
 * NvActivityConditionEdit and comes back under CONDITION_MESSAGE.
 */
package kr.co.telvonix.nim.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.theartofdev.edmodo.cropper.CropImage;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonRequestUtil;
import kr.co.telvonix.network.http.GsonResponseListener;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.process.ProfileImageGson;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

/**
 * Implements NvImplementTitle to describe its title bar, and OnActivityPacketResultListener so
 * that replies for the service types listed in getResSvcType arrive in resData, and failures
 * arrive in error.
 */
public class NvActivityMyProfileEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    /**
     * Public base value; every private request code below is this number plus a fixed offset.
     */
    public static final int PROFILE_EDIT = 4625;

    private CircleImageView circleImageView;
    private ProgressBar myImageProgress;
    private ImageButton imageEditBtn;
    private TextView myPhoneText;
    private RelativeLayout myConditionMessageLayout;
    private TextView myConditionMessageText;

    /**
     * Row for the logged-in user, loaded once in initializeView; resData reads the server's object
     * instead and does not update this field.
     */
    private EntUserInfo myEntUserInfo;

    /**
     * Prefix joined directly with the relative image path stored for a user, so it must end the
     * way the stored paths expect (root + "dir/name.jpg").
     */
    private String profileBaseUrl;

    /**
     * Request codes are offsets from PROFILE_EDIT (4626, 4629, 4630, 4631). They must stay
     * distinct from each other and from the cropper's CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private final int CONDITION_MESSAGE = PROFILE_EDIT + 1;
    private final int REQUEST_ALBUM = PROFILE_EDIT + 4;
    private final int REQUEST_CAMERA = PROFILE_EDIT + 5;
    private final int REQUEST_CROP = PROFILE_EDIT + 6;

    /**
     * Sets the title, binds the views and their click listeners, then fills them from the locally
     * stored user row.
     */
    @Override
    public void initializeView() {
        setTitle("내프로필");
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        circleImageView = (CircleImageView) findViewById(R.id.my_profile_setting_circle_image);
        myImageProgress = (ProgressBar) findViewById(R.id.my_profile_setting_image_progress);
        imageEditBtn = (ImageButton) findViewById(R.id.my_profile_setting_edit_image_btn);
        imageEditBtn.setOnClickListener(editProfileImageListener);
        myPhoneText = (TextView) findViewById(R.id.my_profile_setting_phone_text);
        myConditionMessageText = (TextView) findViewById(R.id.my_profile_setting_message_content_text);
        myConditionMessageLayout = (RelativeLayout) findViewById(R.id.my_profile_setting_message_layout);
        myConditionMessageLayout.setOnClickListener(conditionClickListener);

        // If building the where clause throws, the exception is only printed and the query runs
        // with no filter. The lines below dereference the result, so a row for the logged-in user
        // must exist.
        QueryBuilder<EntUserInfo> queryBuilder = DatabaseManager.getDao().getDaoUserInfo().queryBuilder();
        try {
            queryBuilder.where(DaoUserInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        myEntUserInfo = queryBuilder.unique();

        if (StringUtil.isNotEmpty(myEntUserInfo.getAccount_ID())) {
            // Formats digits as a phone number; for example "01012345678" splits into 010, 1234
            // and 5678, giving "010-1234-5678", and a ten-digit "0212345678" gives "021-234-5678".
            // A string without such a digit run is shown unchanged.
            myPhoneText.setText(myEntUserInfo.getAccount_ID().replaceAll("(\\d{3})(\\d{3,4})(\\d{4})" , "$1-$2-$3"));
        } else {
            myPhoneText.setText("-");
        }

        if (StringUtil.isNotEmpty(myEntUserInfo.getIntro())) {
            // The intro is passed as bytes in the platform default charset, and EmoticonUtil
            // returns the text that is actually shown.
            myConditionMessageText.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(myEntUserInfo.getIntro().getBytes()));
        } else {
            myConditionMessageText.setText("");
        }

        if (StringUtil.isNotEmpty(myEntUserInfo.getProfileImage())) {
            // Loads the remote image into the circular view, with the no-photo drawable shown if
            // loading fails.
            mGlideRequestManager.load(profileBaseUrl + myEntUserInfo.getProfileImage())
                    .error(R.drawable.img_nophoto_35).into(circleImageView);
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_35);
        }

    }

    /**
     * Title bar setup: a back button on the left, nothing on the right, no button texts, and
     * search and barcode modes off.
     */
    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // Only the left (back) button is handled. It sets RESULT_OK before finishing, just as
        // onBackPressed does, so a caller always sees RESULT_OK however the screen is left.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE clickType) {
                if (clickType == NvViewTitle.TYPE.LEFT) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onSearch(TextView s) {

            }
        };
    }

    //액티비티에서 사용하는 sate 값
    public Uri mImageCaptureUri = null;

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller gets
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {    //액티비티의 data를 저장하는 메소드
        // The camera app can cause this activity to be destroyed while it runs, so the pending
        // URIs are kept. mImageCaptureUri is kept only as a path string and comes back as
        // uriString, not as a Uri, while photoURI is kept whole as a Parcelable.
        super.onSaveInstanceState(outState);
        if (mImageCaptureUri != null)
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        if (photoURI != null)
            outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Restored capture path. It is read only in the pre-N camera branch, when mImageCaptureUri is
     * null and the camera returned no thumbnail.
     */
    public String uriString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here matters because on recreation onCreate runs before the pending
        // onActivityResult, so the camera branch can find photoURI and uriString.
        if (savedInstanceState != null) {
            uriString = savedInstanceState.getString("mImageCaptureUri");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString);
        }
    }

    @Override
    public void resData(ResponseResult responseResult) {
        // Only SSVC_TYPE_INFO_USER_RES is acted on; other sub-types under SVC_TYPE_INFO are
        // ignored. It ends the upload and reset flows: it shows the new image, hides the progress
        // bar those flows showed, and broadcasts that the user's data changed.
        switch (responseResult.sub_service_type) {
            case SSVC_TYPE_INFO_USER_RES:
                LogUtil.e(LOG_TAG, "responseResult = " + responseResult.sub_service_type);
                // The response object is cast to EntUserInfo; this relies on this sub-type always
                // carrying a user row.
                EntUserInfo appEntUserInfo = (EntUserInfo) responseResult.obj;
                if (StringUtil.isNotEmpty(appEntUserInfo.getProfileImage())) {
                    mGlideRequestManager.load(profileBaseUrl + appEntUserInfo.getProfileImage()).error(R.drawable.img_nophoto_35)
                            .into(circleImageView);
                } else {
                    circleImageView.setImageResource(R.drawable.img_nophoto_35);
                }
                myImageProgress.setVisibility(View.GONE);
                Intent intentMeDataChanged = new Intent(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intentMeDataChanged);
                break;
        }
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Subscribes to the SVC_TYPE_INFO service only; resData then narrows the replies by
        // sub-service type.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO
        );
    }

    @Override
    public void error(NioError error) {
        // Shows the error text from the packet layer as a toast.
        ToastUtil.showToast(error.getErrorMessage());
    }

    /**
     * Context.getDir creates, if needed, a private directory named after the timestamped JPEG
     * name, and returns it. The returned File is that directory, and its absolute path is also
     * stored in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File uri =getActivity().getDir( imageFileName, MODE_PRIVATE );
        File storageDir =  new File( uri.getPath() );
        File image = storageDir;

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Written only by createImageFile.
     */
    String mCurrentPhotoPath;

    /**
     * Opens a list dialog with no title and no buttons. Position 0 is the camera, 1 the photo
     * album, and 2 resets to the default image. Tapping outside cancels it.
     */
    View.OnClickListener editProfileImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentManager fm = getSupportFragmentManager();
            ArrayList<String> items = new ArrayList<>();
            items.add("카메라");
            items.add("사진 앨범");
            items.add("기본 이미지로 변경");
            NvFragmentDialog dialog = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, items);
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
            dialog.setArguments(bundle);
            dialog.setCancelable(true);
            dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int position, String name, String code) {
                    switch (position) {
                        case 0: {
                            // TedPermission asks for CAMERA and, on a grant, calls
                            // permissionlistener, which launches the camera. On a denial the
                            // library shows the message pointing the user to settings, and the
                            // listener itself does nothing.
                            TedPermission.with(NvActivityMyProfileEdit.this)
                                    .setPermissionListener(permissionlistener)
                                    .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                                    .setPermissions(Manifest.permission.CAMERA)
                                    .check();
                            break;
                        }
                        case 1: {
                            // The picked image's URI comes back in the result intent's data under
                            // REQUEST_ALBUM.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                            startActivityForResult(intent, REQUEST_ALBUM); // 엑티비티 실행부분

                            break;
                        }
                        case 2: {
                            initProfileImage();
                            break;
                        }
                    }
                }

                @Override
                public void onButtonClicked(boolean isPositive) {
                }
            });
            dialog.show(fm, NvActivityMyProfileEdit.class.getName());
        }
    };

    /**
     * On N and later, records whether the crop in progress started from the album (true) or the
     * camera (false).
     */
    boolean isAlbum = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled camera, picker, crop or message edit ends here, with no broadcast and no
        // upload.
        if(resultCode != RESULT_OK) return;
        // Sent for every OK result that reaches this point, including a status message edit and
        // request codes that the default branch then ignores.
        Intent intentMeDataChanged = new Intent(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intentMeDataChanged);

        switch(requestCode) {
            // The cropper library reports its result under this request code. Crops started from
            // the album and camera branches come back here, not under REQUEST_CROP.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // Parses the cropper's result. The cropped image is read back as a local file path
                // taken from its URI.
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                String path = result.getUri().getPath();
                if(path != null) {
                    File uri = new File(path);
                    try {
                        // Copies the crop into the aca_images folder on external storage. If the
                        // copy fails it is only logged, and the upload below still uses the
                        // cropper's own file.
                        cropFileCopy(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the cropper's file, not the copy.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(uri)));
                    LogUtil.e(LOG_TAG,"crop resultUri path = {}",path);

                    LogUtil.e(LOG_TAG,"cropImage path = {}",path);
                    LogUtil.e(LOG_TAG,"파일 사이즈 = {}",uri.length() / 1024 / 1024);
                    // The MB figure uses integer division, so it is rounded down. 11,000,000 bytes
                    // gives 10,742 KB and then 10, which is not above 10, so it uploads. Exactly
                    // 11 MiB (11,534,336 bytes) gives 11 and is rejected.
                    if((uri.length() / 1024 / 1024) > 10) {
                        LogUtil.e(LOG_TAG,"파일 사이즈 초과");
                        ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                    } else {
                        sendImageFile(path);
                    }

                }
                break;
            }
            case REQUEST_ALBUM: {
                // On N and later the picked URI is also kept in photoURI. Both branches start the
                // cropper from this activity with a 1:1 aspect ratio, so the crop returns under
                // the cropper's request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = true;
                    photoURI = intent.getData();
                    CropImage.activity(photoURI).setAspectRatio(1, 1).start(getActivity());
                } else {
                    CropImage.activity(intent.getData()).setAspectRatio(1,1).start(this);
                }
                break;
            }
            case CONDITION_MESSAGE: {
                // Shows the edited text returned in the "changeMessage" extra as plain text. It is
                // not passed through EmoticonUtil here, and this class does not store it.
                String changeMessage = intent.getStringExtra("changeMessage");
                myConditionMessageText.setText(changeMessage);
                break;
            }
            case REQUEST_CAMERA: {
                // On N and later the camera wrote its full-size image to photoURI, set in
                // onPermissionGranted or restored in onCreate, and that file is what gets cropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = false;
                    CropImage.activity(photoURI).setAspectRatio(1, 1).start(getActivity());
                } else {
                    Bitmap bitmap;
                    Uri photoUri = null;
                    // The pre-N sources are tried in order: the live mImageCaptureUri, then a
                    // thumbnail Bitmap in the "data" extra, then the restored uriString path. If
                    // none is present, nothing is cropped.
                    if(mImageCaptureUri != null) {
                        photoUri = mImageCaptureUri;
                    }
                    if(photoUri == null) {
                        if(intent != null && intent.getExtras() != null && intent.getExtras().get("data") != null) {
                            bitmap = (Bitmap)intent.getExtras().get("data");
                            // The thumbnail is first saved into MediaStore through getImageUri,
                            // because the cropper takes a Uri, not a Bitmap.
                            CropImage.activity(getImageUri(getApplicationContext(),bitmap)).setAspectRatio(1,1).start(this);
                        } else if(uriString != null) {
                            CropImage.activity(Uri.fromFile(new File(uriString))).setAspectRatio(1,1).start(this);
                        }
                    } else {
                        CropImage.activity(photoUri).setAspectRatio(1,1).start(this);
                    }

                }
                break;
            }
            case REQUEST_CROP: {
                try {
                    try {
                        // photoURI holds the crop output URI set by cropImage or cropImage2, and
                        // FileUtils resolves it to a file path. The same 10 MB check as in the
                        // cropper branch applies before upload.
                        File file = new File(FileUtils.getPath(getActivity(), photoURI));
                        if((file.length() / 1024 / 1024) > 10) {
                            LogUtil.e(LOG_TAG,"파일 사이즈 초과");
                            ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                        } else {
                            sendImageFile(file.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        LogUtil.e("ERROR", message.toString());
                    }
                }
                break;
            }
            // Unknown request codes are ignored, although the data-changed broadcast above has
            // already been sent for them.
            default: {
                return;
            }
        }
    }

    /**
     *
     * 장치에 권한 요청하여 장치의 카메라 어플리케이션을 기동 시킨다
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
            String imageFileName = "IMG_" + timeStamp + ".jpg";

            // On N and later, capture goes ahead only when external storage is mounted and some
            // app can handle the capture intent. Otherwise the user gets a toast, or nothing
            // happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String state = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals( state )) {
                    ToastUtil.showToast("외장 메모리 미 지원");
                } else {
                    Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // The camera writes the full image to photoURI through EXTRA_OUTPUT. The
                        // REQUEST_CAMERA branch crops from that URI and does not look at the
                        // result intent.
                        photoURI = FileUtils.getUri(NvActivityMyProfileEdit.this, imageFileName);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                }
            } else {
                // Before N the intent is sent without checking that an app can handle it, and the
                // output URI is kept in mImageCaptureUri instead of photoURI.
                Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                mImageCaptureUri = FileUtils.getUri(NvActivityMyProfileEdit.this, imageFileName);
                cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, mImageCaptureUri );
                startActivityForResult( cameraIntent, REQUEST_CAMERA );
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
        }
    };

    /**
     * The image URI shared across the flows: the camera output or the picked album image on N and
     * later, and the crop output after cropImage or cropImage2. It is saved and restored with the
     * instance state.
     */
    Uri photoURI;

    /**
     * 원본 이미지를 크롭
      */
    private void cropImage() {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(photoURI, "image/*");
        //목록 추출
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
        grantUriPermission(list.get(0).activityInfo.packageName, photoURI,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (list.size() > 0) {
            // The copy keeps the original data URI and type, so the input is unchanged when
            // photoURI is replaced below.
            Intent cropOption = new Intent(cropIntent);
            cropOption.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropOption.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropOption.putExtra("crop", "true");
            cropOption.putExtra("aspectX", 1);
            cropOption.putExtra("aspectY", 1);
            cropOption.putExtra("scale", true);

            String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
            String saveHeader = "CROP_" + timeStamp + "_";

            // On Q and later the output is a new MediaStore row under Pictures/aca_images, named
            // with the CROP_ timestamp prefix, and the content URI it returns is used as the
            // output.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, saveHeader);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, Environment.DIRECTORY_PICTURES + "/aca_images");
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/aca_images" );
                photoURI = getContentResolver().insert(imagesUri, values);
            } else {
                // Before Q the output is the file aca_images/CROP_<timestamp>_.jpg under the
                // external storage root, exposed through FileProvider with the app package name as
                // its authority.
                String imageFileName = saveHeader + ".jpg";
                File storageDir = Environment.getExternalStorageDirectory();
                String appRootPath = storageDir + "/aca_images/";
                File appRootDir = new File(appRootPath);
                if(!appRootDir.exists()) {
                    appRootDir.mkdirs();
                }
                File file = new File(appRootDir,imageFileName);
                photoURI = FileProvider.getUriForFile(getActivity(),
                        NetworkConstants.getAppPackageName(), file);
            }
            cropOption.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropOption.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropOption.putExtra("return-data", false);
            cropOption.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cropOption.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            Intent i = new Intent(cropOption);
            ResolveInfo res = list.get(0);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The output URI travels as an extra rather than as the intent data, so write and read
            // access to it is granted to the chosen crop package directly.
            grantUriPermission(res.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            startActivityForResult(i, REQUEST_CROP);
        }
    }

    /**
     * Like cropImage, but it sends the output to a temporary file in the app's first external
     * files directory. The input is again the current photoURI, and the result comes back under
     * REQUEST_CROP.
     */
    private void cropImage2(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(photoURI, "image/*");
        //목록 추출
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
        grantUriPermission(list.get(0).activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (list.size() != 0) {
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);

            File[] storageDir = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);

            String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
            String imageFileName = "CROPTEST_" + timeStamp + "_";

            File image = null;
            try {
                // createTempFile adds a random part between the prefix and ".jpg", so each call
                // gets a new file name. srcF below points to that same file again.
                image = File.createTempFile(imageFileName, ".jpg", storageDir[0]);
                File[] sda = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);
                File srcF = new File(sda[0].toString(), image.getName());

                photoURI = FileProvider.getUriForFile(getActivity(), NetworkConstants.getAppPackageName(), srcF);

                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("output", photoURI);
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                Intent i = new Intent(cropIntent);
                ResolveInfo res = list.get(0);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                grantUriPermission(res.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, REQUEST_CROP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Only request code 0 is handled, and any denied permission in it shows a toast and closes
        // the screen. The camera permission in this class goes through TedPermission instead.
        if( requestCode == 0 ) {
            for (int i = 0; i < grantResults.length; i++) {
                if( grantResults[i] != PackageManager.PERMISSION_GRANTED ) {
                    Toast.makeText(getApplicationContext(),"앱권한설정하세요", Toast.LENGTH_LONG ).show();
                    finish();
                }
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        // Layout that holds the views bound in initializeView.
        return R.layout.my_profile_setting;
    }
    /**
     * Posts the upload to the UI thread, where it shows the progress bar and builds a form with
     * the login's user seq, token, ttokick, device type "A" and the image file, whose MIME comes
     * from getMimeType. On success the progress bar stays visible until resData receives the
     * refreshed user info. On any error it is hidden and a generic toast is shown.
     */
    public void sendImageFile(String finalFilePath) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    myImageProgress.setVisibility(View.VISIBLE);
                    File file = new File(finalFilePath);
                    String type = getMimeType(finalFilePath);
                    try {

                        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                                .addFormDataPart("p_user_seq", String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq))
                                .addFormDataPart("p_token", String.valueOf(AppConfigStorage.getInstance().getNioLogin().Token))
                                .addFormDataPart("p_ttokick", String.valueOf(AppConfigStorage.getInstance().getTtokick()))
                                .addFormDataPart("p_device_type", "A")
                                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                                .build();

                        GsonRequestUtil<ProfileImageGson> profileImage = new GsonRequestUtil<ProfileImageGson>(ProfileImageGson.getType());
                        profileImage.setUrl(NioUrl.getProfileUploadUrl());
                        profileImage.setRequestBody(requestBody);
                        profileImage.requestApi(new GsonResponseListener<ProfileImageGson>() {
                            @Override
                            public void resultApi(ProfileImageGson profileImageGson) {
                                // Passes the server's new profile sub-directory on to the
                                // user-info request; its reply is the one resData handles.
                                NetworkMaster.getInstance().requestApiUserInfo("I", profileImageGson.getProfileSubDir());
                                // Asks the media scanner to index the uploaded file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                            }

                            @Override
                            public void errorApi(String errorString) {
                                LogUtil.e(LOG_TAG, "Gson message = " + errorString.toString());
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                myImageProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void progress(long bytesWritten, long totalSize) {
                            }

                        });


                    } catch (Exception e) {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        myImageProgress.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            myImageProgress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Same request and success path as sendImageFile, but with no file part and with
     * p_init_profile_img_yn set to "Y". The progress bar stays up until resData runs.
     */
    public void initProfileImage() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run()
                {
                    myImageProgress.setVisibility(View.VISIBLE);
                    try {

                        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                                .addFormDataPart("p_user_seq", String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq))
                                .addFormDataPart("p_token", String.valueOf(AppConfigStorage.getInstance().getNioLogin().Token))
                                .addFormDataPart("p_ttokick", String.valueOf(AppConfigStorage.getInstance().getTtokick()))
                                .addFormDataPart("p_device_type", "A")
                                .addFormDataPart("p_init_profile_img_yn", "Y")
                                .build();

                        GsonRequestUtil<ProfileImageGson> profileImage = new GsonRequestUtil<ProfileImageGson>(ProfileImageGson.getType());
                        profileImage.setUrl(NioUrl.getProfileUploadUrl());
                        profileImage.setRequestBody(requestBody);
                        profileImage.requestApi(new GsonResponseListener<ProfileImageGson>() {
                            @Override
                            public void resultApi(ProfileImageGson profileImageGson) {
                                NetworkMaster.getInstance().requestApiUserInfo("I", profileImageGson.getProfileSubDir());
                            }

                            @Override
                            public void errorApi(String errorString) {
                                LogUtil.e(LOG_TAG, "Gson message = " + errorString.toString());
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                myImageProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void progress(long bytesWritten, long totalSize) {
                            }

                        });


                    } catch (Exception e) {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        myImageProgress.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            myImageProgress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Takes the extension with MimeTypeMap and maps it, so "/dir/CROP_x.jpg" gives "jpg" and then
     * "image/jpeg". If the helper finds no extension, the raw text after the last dot is returned
     * as-is, or "jpg" when there is no dot. The map lookup itself returns null for an extension it
     * does not know.
     */
    public String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtil.isNotEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            int index = url.lastIndexOf('.');
            if (index > 0) {
                extension = url.substring(index + 1);
                mimeType = extension;
            } else {
                mimeType = "jpg";
            }
        }
        return mimeType;
    }

    /**
     * MediaStore.Images.Media.insertImage stores the bitmap in the shared gallery with the title
     * "Title" and returns its content URI as a string, which is parsed into a Uri here.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Opens the status message editor with the current text in the "conditionMessage" extra. The
     * edited text comes back in onActivityResult under CONDITION_MESSAGE.
     */
    View.OnClickListener conditionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent conditionEditIntent = new Intent(NvActivityMyProfileEdit.this, NvActivityConditionEdit.class);
            conditionEditIntent.putExtra("conditionMessage", myConditionMessageText.getText().toString());
            startActivityForResult(conditionEditIntent, CONDITION_MESSAGE);
        }
    };

    /**
     * Copies the crop into external storage at aca_images/CROP_<yyyyMMdd_HHmmss>.jpg, creating the
     * folder if needed. The name has one-second resolution, so two copies made within the same
     * second write to the same file.
     */
    private void cropFileCopy(File crop) throws IOException {
        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String saveHeader = "CROP_" + timeStamp;
        File storageDir = Environment.getExternalStorageDirectory();
        String appRootPath = storageDir + "/aca_images/";
        File appRootDir = new File(appRootPath);
        if(!appRootDir.exists()) {
            appRootDir.mkdirs();
        }
        File norm = new File(appRootDir + "/" + saveHeader + ".jpg");
        LogUtil.e(LOG_TAG,"crop image path = {}",norm.getPath());
        // Try-with-resources closes both streams even when a read or write throws, and the
        // IOException then goes to the caller.
        try (InputStream inputStream = new FileInputStream(crop);
             OutputStream outputStream = new FileOutputStream(norm)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks. read returns -1 at end of file, and that ends the loop.
            while((len = inputStream.read(buf)) > 0){
                outputStream.write(buf, 0, len);
            }
        }
    }

}
