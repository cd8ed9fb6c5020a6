/*
 * Shows one student's detail screen to a teacher and lets the teacher replace the student's
 * profile photo or add a bonus. initializeView reads the student and teacher objects from the
 * fragment arguments, fills the text views (masking phones and address per the teacher's hide
 * flags) and loads the current photo from the server through Glide. A photo change runs from the
 * choice dialog to the camera or gallery, through onActivityResult into the image cropper, then
 * pressImage shrinks and re-encodes the result and imageUpload posts it as multipart form data and
 * reloads the photo. photoURI and mImageCaptureUri carry the capture target from launch to result
 * and survive recreation. The bonus button fetches the bonus list, shows it in a dialog, posts the
 * chosen item and then updates the total and the dashboard fragment.
 */
package kr.co.telvonix.nim.view.fragment.student;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.api.client.http.HttpContent;
import com.google.api.client.util.IOUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.theartofdev.edmodo.cropper.CropImage;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonRequestUtil;
import kr.co.telvonix.network.http.GsonResponseListener;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpBonusInsert;
import kr.co.telvonix.network.http.aca.teacher.HttpBonusList;
import kr.co.telvonix.network.http.aca.teacher.HttpImageUpload;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.BitmapUtil;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.activity.AcaActivityProfilePhoto;
import kr.co.telvonix.nim.view.activity.AcaActivityStudentInfo;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentManagement;

/**
 *
 * 선생님 관련 액티비티의 학생정보를 보여주는곳
 *
 **/

public class AcaFragmentStudentInfo extends NvFragmentBase implements View.OnClickListener {
    public final String LOG_TAG = AcaFragmentStudentInfo.class.getSimpleName();

    /**
     * Request codes must differ from each other and from the cropper's
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE handled in onActivityResult.
     */
    private final int REQUEST_ALBUM = 26901;
    private final int REQUEST_CAMERA = 26902;
    /**
     * Result code for the system crop intent started by cropImage; onActivityResult reads the
     * cropped output back from photoURI rather than from the result Intent.
     */
    public static final int REQUEST_CROP = 26903;

    /**
     * Set in initializeView and updated by both Glide targets once a photo drawable arrives.
     */
    private ImageView userImageView;
    /**
     * Made visible when an upload starts and hidden again when a Glide load finishes or fails, or
     * when the upload request fails.
     */
    private ProgressBar imageProgress;
    private LinearLayout classListLayout;
    /**
     * Shows the bonus total followed by 점; replaced with the server's total after a successful
     * bonus insert.
     */
    private TextView bonusText;
    private TextView cardNumText;
    /**
     * Read from the STUDENT_INFO argument; when it is null initializeView shows an error toast and
     * binds nothing, and requestBonusList refuses to run.
     */
    private HttpRegisterUserInfo.StudentInfo studentInfo;
    /**
     * Supplies the hide flags for phones and address and the user id sent with a bonus insert.
     */
    private HttpTeacher httpTeacher;
    /**
     * Replaced by each successful bonus list response and handed whole, as a Serializable, to the
     * bonus dialog.
     */
    private HttpBonusList httpBonusList;
    /**
     * Cached local user row from getMyInfo; filled lazily in initializeView and again in the bonus
     * dialog when still null.
     */
    private EntUserSubInfo myEntUserSubInfo;
    /**
     * Built once in getMyInfo; later calls only rebind its first parameter, the company code.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    /**
     * Camera output target before API 24; onSaveInstanceState keeps only its path, which returns
     * after recreation as uriString.
     */
    public Uri mImageCaptureUri = null;
    /**
     * Plain file path restored in onCreate; the pre-API-24 camera result falls back to it when
     * mImageCaptureUri is null and the camera returned no thumbnail.
     */
    public String uriString = null;

    /**
     * Created in onCreate from the host activity and reused for the first photo load and for the
     * reload after an upload.
     */
    public RequestManager mGlideRequestManager;
    /**
     * Becomes true only when a Glide load delivers a drawable; until then a tap on the photo shows
     * the no-photo toast instead of opening the viewer.
     */
    public boolean isImage = false;

    /**
     * Minute-precision stamp that starts each upload file name, followed by an underscore, the
     * student name and the extension.
     */
    private SimpleDateFormat sdf4 = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.KOREA);

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * student and teacher data arrive through the arguments instead.
     */
    public AcaFragmentStudentInfo()
    {
    }

    /**
     * The path of mImageCaptureUri and photoURI survive recreation. onCreate restores the path as
     * uriString for the pre-API-24 camera result and photoURI for the API 24+ camera result.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageCaptureUri != null) {
            // Only the path is stored, so the value read back in onCreate is a file path string,
            // not a Uri, and is kept apart from mImageCaptureUri.
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        }
        if (photoURI != null) {
            outState.putParcelable("photoURI", photoURI);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.student_info_detail;
    }

    @Override
    protected void onAttachActivity(FragmentActivity activity) {
    }

    /**
     * Dispatches the three clickable views by id: the photo, the edit button and the bonus button.
     */
    @Override
    public void onClick(View view)
    {
        // The viewer opens only when a photo has loaded and the student has both a company code
        // and a student id; each other case shows the same no-photo toast.
        if(view.getId() == R.id.student_info_detail_user_image){
            LogUtil.e(LOG_TAG, "학생이미지 클릭!");

            if(isImage){
                if(studentInfo != null){
                    if(StringUtil.isNotEmpty(studentInfo.getCompanyCode()) && StringUtil.isNotEmpty(studentInfo.getStudentid())){
                        // Same URL initializeView loads, so the viewer fetches the server copy
                        // instead of reusing the drawable already on screen.
                        String imageUrl = NioUrl.getAcaStudentImageUrl() + "?acanum=" + studentInfo.getCompanyCode()+"&studentid="+studentInfo.getStudentid();
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(imageUrl);
                        Intent intent = new Intent(getActivity(), AcaActivityProfilePhoto.class);
                        // The viewer receives a one-element list of URLs under this key, and false
                        // under the second key.
                        intent.putExtra("intent.photo.path.url", imageList);
                        intent.putExtra("intent.photo.org", false);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a running viewer instance in the task by
                        // closing the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast("프로필 사진이 존재하지 않습니다.");
                    }
                }else {
                    ToastUtil.showToast("프로필 사진이 존재하지 않습니다.");
                }
            }else {
                ToastUtil.showToast("프로필 사진이 존재하지 않습니다.");
            }

        }else if(view.getId() == R.id.student_info_detail_edit_btn){
            // The edit button opens a title-less, button-less list dialog whose rows pick the
            // photo source.
            FragmentManager fragmentManager = getFragmentManager();
            ArrayList<String> array = new ArrayList<>();

            array.add("카메라");
            array.add("사진 앨범");

            NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, array);
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
            nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int which, String item, String tag) {

                    // which is the index into array, so the order of the two add calls above must
                    // match these cases: 0 is camera, 1 is album.
                    switch (which) {
                        case 0:
                            // The camera needs the runtime CAMERA permission first; the capture
                            // starts in permissionlistener once granted, and a denial does nothing
                            // beyond the denied message set here.
                            TedPermission.with(getActivity())
                                    .setPermissionListener(permissionlistener)
                                    .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                                    .setPermissions(Manifest.permission.CAMERA)
                                    .check();
                            break;
                        case 1:
                            // ACTION_PICK with the image content type opens a gallery picker; the
                            // chosen Uri comes back as the data of the REQUEST_ALBUM result.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                            startActivityForResult(intent, REQUEST_ALBUM);
                            break;
                    }
                }

                @Override
                public void onButtonClicked(boolean isPositiveButton) {

                }
            });
            nvFragmentDialog.setArguments(bundle);
            nvFragmentDialog.show(fragmentManager, AcaFragmentManagement.class.getName());

        }else if(view.getId() == R.id.student_info_detail_bonus_btn){

            LogUtil.e(LOG_TAG, "보너스 추가 버튼 클릭!");
            // The bonus flow starts with a network fetch; the selection dialog appears only after
            // the list arrives.
            requestBonusList();
        }
    }

    /**
     * Starts the camera once CAMERA is granted. The output Uri is kept in a field because the
     * camera's result Intent does not carry it back, and onActivityResult needs it to find the
     * full-size image.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Seconds-precision stamp, giving a name like IMG_ plus the stamp plus .jpg; two
            // captures in the same second get the same name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date currentTime = new Date();
            String dTime = sdf.format(currentTime);

            String currentPath = "IMG_" + dTime + ".jpg";

            // API 24 and later keep the target in photoURI and launch only when external storage
            // is mounted and some app handles the capture intent; older versions keep it in
            // mImageCaptureUri and launch without those checks.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The literal is the value of Environment.MEDIA_MOUNTED.
                if("mounted".equals(Environment.getExternalStorageState())) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String fileName = currentPath;
                    // Without an app to resolve the intent, startActivityForResult would throw
                    // ActivityNotFoundException, so the launch is skipped with no message.
                    if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        photoURI = FileUtils.getUri(getActivity(), fileName);
                        // output is the value of MediaStore.EXTRA_OUTPUT, which tells the camera
                        // where to write the full-size image.
                        intent.putExtra("output", photoURI);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else {
                    ToastUtil.showToast("외장 메모리 미 지원");
                }
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mImageCaptureUri = FileUtils.getUri(getActivity(), currentPath);

                intent.putExtra("output", mImageCaptureUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
        }
    };

    /**
     * Absolute path of the last file made by createImageFile.
     */
    String mCurrentPhotoPath;
//  createImageFile() 임시파일 생성 매소드
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a random part after this prefix, so names stay unique even within
        // one second.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Fixed aca_images folder at the external storage root, created on first use;
        // createImageFile and cropFileCopy share it, and cropImage uses it before API 28.
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is stored in mCurrentPhotoPath as well as returned through the File.
        mCurrentPhotoPath = image.getAbsolutePath();

        LogUtil.e(LOG_TAG, "createImageFile = {}",image.getPath());
        return image;
    }

    // 크롭된 파일을 aca_images 폴더에 복사
    private void cropFileCopy(File tempFile) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The CROP_ prefix keeps these copies apart from the JPEG_ files made by createImageFile
        // in the same folder.
        String imageFileName = "CROP_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        LogUtil.e(LOG_TAG, "crop image path = {}",image.getPath());

        // try-with-resources closes both streams even when a read or write throws; the loop copies
        // 1 KiB at a time until read returns -1 at end of file.
        try (InputStream in = new FileInputStream(tempFile);
             OutputStream out = new FileOutputStream(image)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
    /**
     * Shared by the camera launch, the album result, cropImage and the REQUEST_CROP result; saved
     * in onSaveInstanceState so a recreated fragment still knows where the capture went.
     */
    Uri photoURI;
    /**
     * Sends photoURI to the first app that answers the system crop action, asking for a 1:1 crop,
     * and points photoURI at a fresh output location before launch so the REQUEST_CROP result
     * reads the cropped file from it.
     */
    private void cropImage() {
        // Grants this app's own package read and write access to the source Uri before it is
        // handed on.
        this.getActivity().grantUriPermission(NetworkConstants.getAppPackageName(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Image crop
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(photoURI, "image/*");
        // All apps that answer the crop action; the first entry receives the URI grants and
        // becomes the explicit target.
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(cropIntent, 0);
        int size = list.size();

        this.getActivity().grantUriPermission(
                list.get(0).activityInfo.packageName, photoURI,
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // X, Y 비율
        final int aspectX = 1;
        final int aspectY = 1;
        // The extras and launch below run only when at least one crop handler was found.
        if (size > 0) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // These string extras form the legacy crop-action protocol: crop on, a 1:1 aspect
            // ratio and scaling allowed.
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", aspectX);
            cropIntent.putExtra("aspectY", aspectY);
            cropIntent.putExtra("scale", true);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date currentTime = new Date();
            String dTime = sdf.format(currentTime);
            String currentPath = "CROP_" + dTime + "_";

            // API 28 and later insert a MediaStore row under Pictures/aca_images and use its
            // content Uri as the output; older versions point at a file in the aca_images folder.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String storageLocation = Environment.DIRECTORY_PICTURES + "/aca_images";

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, currentPath);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, storageLocation);
                // relative_path is set by its column name string.
                values.put("relative_path", storageLocation);

                photoURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else{
                File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
                if(!storageDir.exists()){
                    storageDir.mkdirs();
                }
                String pathUri = storageDir + "/" + currentPath + ".jpg";
                photoURI = Uri.fromFile(new File(pathUri));
            }

            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // return-data false asks the crop app to write into the output Uri rather than return
            // a bitmap in the result Intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // A copy of the intent made explicit with the first handler's package and class, so no
            // chooser appears.
            Intent i = new Intent(cropIntent);
            ResolveInfo res = list.get(0);

            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The grant is repeated because photoURI was replaced with the new output location
            // after the first grant.
            getActivity().grantUriPermission(res.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            i.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            startActivityForResult(i, REQUEST_CROP);
        }

    }
    /**
     * Records whether the last API 24+ image came from the album (true) or the camera (false).
     */
    boolean isAlbum = false;

    /**
     * Routes each picker, camera and crop result. Album and camera results go to the cropper
     * library with a 1:1 ratio; the two crop results end in pressImage and then imageUpload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A cancelled or failed result stops here, before the broadcast and before any state
        // changes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // status change broadcast intent send
        Intent intent = new Intent(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
        // The data-changed broadcast is sent for each successful result, including the album and
        // camera steps, before any upload has happened.
        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);

        switch (requestCode) {
            case REQUEST_ALBUM: {
                // On API 24 and later the picked Uri is also kept in photoURI; older versions pass
                // it straight to the cropper.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = true;
                    Uri photoUri = data.getData();

                    photoURI = photoUri;

                    // start(getActivity(), this) sends the crop result back to this fragment under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(photoURI)
                            .setAspectRatio(1, 1)
                            .start(getActivity(), this);
                } else {
                    CropImage.activity(data.getData())
                            .setAspectRatio(1, 1)
                            .start(getActivity(), this);
                }
                break;
            }
            case REQUEST_CAMERA: {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isAlbum = false;

                    // The camera wrote to the photoURI given at launch, so the result Intent is
                    // not read here.
                    CropImage.activity(photoURI)
                            .setAspectRatio(1, 1)
                            .start(getActivity(), this);
                } else {
                    // Fallback order before API 24: the launch Uri, then a thumbnail bitmap under
                    // the data extra, then the restored uriString; when none exists nothing is
                    // cropped.
                    Uri imageCaptureUri = null;
                    if (mImageCaptureUri != null) {
                        imageCaptureUri = mImageCaptureUri;
                    }
                    //mImageCaptureUri가 널일 경우 전달된 데이터나 저장된 경로 사용
                    if (imageCaptureUri == null) {
                        if (!(data == null) && data.getExtras() != null && data.getExtras().get("data") != null) {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                            // getImageUri stores the thumbnail in MediaStore to get a Uri the
                            // cropper can open.
                            CropImage.activity(getImageUri(getActivity(), bitmap))
                                    .setAspectRatio(1, 1)
                                    .start(getActivity(), this);
                        }else if(uriString != null){
                            CropImage.activity(Uri.fromFile(new File(uriString)))
                                    .setAspectRatio(1, 1)
                                    .start(getActivity(), this);
                        }
                    }else {
                        CropImage.activity(imageCaptureUri)
                                .setAspectRatio(1, 1)
                                .start(getActivity(), this);
                    }
                }
                break;
            }
            case REQUEST_CROP: {
                try {
                    // FileUtils.getPath turns photoURI into a file path; any failure from here to
                    // the upload is caught and only printed.
                    File file = new File(FileUtils.getPath(getActivity(), photoURI));

                    // The size test uses whole MiB by integer division: a 10.9 MiB file of
                    // 11429478 bytes gives 11429478/1024 = 11161 and 11161/1024 = 10, which is not
                    // above 10 and passes.
                    if((file.length()/1024)/1024 > 10){
                        LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                        ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                    }else {
                        String filePath = file.getPath();// 실제 파일 절대 경로

                        filePath = pressImage(filePath);

                        imageUpload(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // getActivityResult reads the cropper's result from the Intent; getUri gives where
                // the cropped image was saved.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                this.getActivity().grantUriPermission(NetworkConstants.getAppPackageName(), resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // getPath is the path part of the Uri, which names a real file when the cropper
                // returns a file-scheme Uri.
                String filePath = resultUri.getPath();

                if(filePath != null){

                    File file = new File(filePath);

                    try {
                        // A copy goes to aca_images before pressImage, which may delete the
                        // cropped file; a failed copy is printed and the upload goes on.
                        cropFileCopy(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    LogUtil.e(LOG_TAG, "파일 사이즈 = {}", (file.length()/1024)/1024);
                    // The 10 MiB limit, checked on the cropped file before pressImage rewrites
                    // it.
                    if(file.length() > 10L * 1024 * 1024){
                        LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                        ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                    }else {
                        // pressImage returns either a new cache file path or the input path
                        // unchanged.
                        filePath = pressImage(filePath);

                        imageUpload(filePath);
                    }
                }
                break;
            }
        }
    }

    /**
     * Creates the Glide manager and restores the capture targets saved by onSaveInstanceState:
     * uriString as a plain path, photoURI as a Uri.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide bound to the host activity follows that activity's lifecycle, pausing and clearing
        // requests with it.
        mGlideRequestManager = Glide.with(getActivity());
        if (savedInstanceState != null) {
            uriString = savedInstanceState.getString("mImageCaptureUri");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds each field of the detail screen from the arguments. If the student or teacher argument
     * is missing, one error toast is shown and the views stay unbound, with no click listeners
     * set.
     */
    @Override
    public void initializeView(View view) {
        if (getArguments() != null) {
            studentInfo = (HttpRegisterUserInfo.StudentInfo) getArguments().getSerializable("STUDENT_INFO");
            httpTeacher = (HttpTeacher) getArguments().getSerializable("TEACHER_INFO");
        }

        if (studentInfo == null || httpTeacher == null){
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
        }else {
            if (myEntUserSubInfo == null){
                // Loaded once here so the bonus flow can reuse it.
                myEntUserSubInfo = getMyInfo();
            }

            imageProgress = view.findViewById(R.id.student_info_detail_image_progress);

            // 학생영역
            userImageView = view.findViewById(R.id.student_info_detail_user_image);
            userImageView.setOnClickListener(this);

            httpBonusList = new HttpBonusList();

            // skipMemoryCache and DiskCacheStrategy.NONE make every load fetch the photo from the
            // server again, so a fresh upload appears instead of a cached copy; a 0.1-scale
            // thumbnail request runs alongside.
            mGlideRequestManager.load(NioUrl.getAcaStudentImageUrl()+"?acanum="+studentInfo.getCompanyCode()+"&studentid="+studentInfo.getStudentid())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f)
                    .error(R.drawable.img_nophoto_122)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogUtil.e(LOG_TAG, "Exception onException = {}",e.getMessage());
                            imageProgress.setVisibility(View.GONE);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.e(LOG_TAG, "imageUpload onResourceReady");
                            imageProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            LogUtil.e(LOG_TAG, "SimpleTarget onResourceReady == ");
                            isImage = true;
                            userImageView.setImageDrawable(resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            Button edtBtn = view.findViewById(R.id.student_info_detail_edit_btn);
            edtBtn.setOnClickListener(this);


            TextView nameText = view.findViewById(R.id.student_info_detail_user_name);
            // The name is trimmed with no null check, so the student must carry a name.
            nameText.setText(studentInfo.getName().trim());

            TextView countText = view.findViewById(R.id.student_info_detail_user_year);
            // Builds the school line, for example a school name and year 3 give the name followed
            // by (3학년).
            countText.setText(studentInfo.getSchoolname()+" ("+studentInfo.getSchoolyear()+"학년" + ")");

            LinearLayout studentPhoneLayout = view.findViewById(R.id.student_info_detail_student_phone_layout);
            studentPhoneLayout.setVisibility(View.VISIBLE);

            // Student phone masking, in priority order: Hide_AllTelnum Y shows only ****;
            // otherwise Hide_phonenum Y masks the last four digits of each number through
            // hidePhoneNumber; any other value or null shows the trimmed number. An empty phone
            // shows nothing.
            TextView studentPhoneText = view.findViewById(R.id.student_info_detail_student_phone_text);
            if (StringUtil.isNotEmpty(studentInfo.getSpecialty())){
                if(httpTeacher.getHide_AllTelnum() != null){
                    if(httpTeacher.getHide_AllTelnum().equals("Y")){
                        String phoneNumText = "****";
                        studentPhoneText.setText(phoneNumText);
                    }else {
                        if(httpTeacher.getHide_phonenum() != null){
                            if(httpTeacher.getHide_phonenum().equals("Y")){
                                studentPhoneText.setText(hidePhoneNumber(studentInfo.getSpecialty()));
                            }else {
                                String phoneNumText = studentInfo.getSpecialty().trim();

                                studentPhoneText.setText(phoneNumText);
                            }
                        }else {
                            String phoneNumText = studentInfo.getSpecialty().trim();

                            studentPhoneText.setText(phoneNumText);
                        }
                    }
                }else {
                    if(httpTeacher.getHide_phonenum() != null){
                        if(httpTeacher.getHide_phonenum().equals("Y")){
                            studentPhoneText.setText(hidePhoneNumber(studentInfo.getSpecialty()));
                        }else {
                            String phoneNumText = studentInfo.getSpecialty().trim();

                            studentPhoneText.setText(phoneNumText);
                        }
                    }else {
                        String phoneNumText = studentInfo.getSpecialty().trim();

                        studentPhoneText.setText(phoneNumText);
                    }
                }
            }else{
                studentPhoneText.setText("");
            }

            LinearLayout parentsPhoneLayout = view.findViewById(R.id.student_info_detail_parent_phone_layout);
            parentsPhoneLayout.setVisibility(View.VISIBLE);

            // The parent phone follows the same three-level masking as the student phone.
            TextView parentsPhoneText = view.findViewById(R.id.student_info_detail_parent_phone_text);
            if (StringUtil.isNotEmpty(studentInfo.getHandphone())){
                if(httpTeacher.getHide_AllTelnum() != null){
                    if(httpTeacher.getHide_AllTelnum().equals("Y")){
                        String phoneNumText = "****";
                        parentsPhoneText.setText(phoneNumText);
                    }else {
                        if(httpTeacher.getHide_phonenum() != null){
                            if(httpTeacher.getHide_phonenum().equals("Y")){
                                parentsPhoneText.setText(hidePhoneNumber(studentInfo.getHandphone()));
                            }else {
                                String phoneNumText = studentInfo.getHandphone().trim();

                                parentsPhoneText.setText(phoneNumText);
                            }
                        }else {
                            String phoneNumText = studentInfo.getHandphone().trim();

                            parentsPhoneText.setText(phoneNumText);
                        }
                    }
                }else {
                    if(httpTeacher.getHide_phonenum() != null){
                        if(httpTeacher.getHide_phonenum().equals("Y")){
                            parentsPhoneText.setText(hidePhoneNumber(studentInfo.getHandphone()));
                        }else {
                            String phoneNumText = studentInfo.getHandphone().trim();

                            parentsPhoneText.setText(phoneNumText);
                        }
                    }else {
                        String phoneNumText = studentInfo.getHandphone().trim();

                        parentsPhoneText.setText(phoneNumText);
                    }
                }
            }else{
                parentsPhoneText.setText("");
            }

            TextView addressText = view.findViewById(R.id.student_info_detail_address_text);
            // Hide_address Y replaces the address with a fixed mask; otherwise getDoaddr is shown
            // when present, then getGuaddr, and when both are empty a no-address placeholder
            // appears.
            if(httpTeacher.getHide_address() != null){
                if(httpTeacher.getHide_address().equals("Y")){
                    String addressStr = "**** ****";

                    addressText.setText(addressStr);
                }else {
                    if(StringUtil.isNotEmpty(studentInfo.getDoaddr())){
                        String addressStr = studentInfo.getDoaddr().trim();
                        addressText.setText(addressStr);
                    }else if(StringUtil.isNotEmpty(studentInfo.getGuaddr())){
                        String addressStr = studentInfo.getGuaddr().trim();

                        addressText.setText(addressStr);
                    }else if(StringUtil.isEmpty(studentInfo.getDoaddr()) && StringUtil.isEmpty(studentInfo.getGuaddr())){
                        String addressStr = "(주소 없음)";

                        addressText.setText(addressStr);
                    }
                }
            }else {
                if(StringUtil.isNotEmpty(studentInfo.getDoaddr())){
                    String addressStr = studentInfo.getDoaddr().trim();

                    addressText.setText(addressStr);
                }else if(StringUtil.isNotEmpty(studentInfo.getGuaddr())){
                    String addressStr = studentInfo.getGuaddr().trim();

                    addressText.setText(addressStr);
                }else if(StringUtil.isEmpty(studentInfo.getDoaddr()) && StringUtil.isEmpty(studentInfo.getGuaddr())){
                    String addressStr = "(주소 없음)";

                    addressText.setText(addressStr);
                }
            }

            // One 17dp TextView per class name is added; an empty class list adds a single
            // placeholder and a null list adds nothing.
            classListLayout = view.findViewById(R.id.student_info_detail_class_list_layout);
            if(studentInfo.getClassinfo() != null){

                if(studentInfo.getClassinfo().size() > 0){
                    for (HttpRegisterUserInfo.StudentInfo.ClassInfo classInfo : studentInfo.getClassinfo()) {
                        TextView classNameView = new TextView(getActivity());
                        classNameView.setText(classInfo.getClassname());
                        classNameView.setTextColor(Color.parseColor("#333333"));
                        classNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        classListLayout.addView(classNameView);
                    }
                }else {
                    TextView classNameView = new TextView(getActivity());
                    classNameView.setText("(수강반 없음)");
                    classNameView.setTextColor(Color.parseColor("#333333"));
                    classNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    classListLayout.addView(classNameView);
                }
            }

            bonusText = view.findViewById(R.id.student_info_detail_bonus_text);
            // An empty bonus total is shown as 0점.
            if (StringUtil.isNotEmpty(studentInfo.getBonustotal())){
                String bonusStr = studentInfo.getBonustotal()+"점";

                bonusText.setText(bonusStr);
            }else {
                String bonusStr = "0"+"점";

                bonusText.setText(bonusStr);
            }
            ImageButton bonusBtn = view.findViewById(R.id.student_info_detail_bonus_btn);
            bonusBtn.setOnClickListener(this);

            cardNumText = view.findViewById(R.id.student_info_detail_cardnum_text);
            // An empty card number is shown as a no-card placeholder.
            if(StringUtil.isNotEmpty(studentInfo.getCardnum())){
                cardNumText.setText(studentInfo.getCardnum());
            }else {
                cardNumText.setText("(카드번호 없음)");
            }
        }
    }

    /**
     * Two chained requests: the bonus list for the student's company code, then, once a dialog
     * item is chosen, an insert of that item for this student under the teacher's user id. Status
     * 0 means success in both responses, and each failure path ends in the same error toast.
     */
    public void requestBonusList(){
        if (studentInfo == null){
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
        }else {
            if(StringUtil.isNotEmpty(studentInfo.getCompanyCode())){
                HttpContent content = RequestContents.getInstance().makeAcaBonusListRequestBody(studentInfo.getCompanyCode());

                RequestHttpClient.getInstance().requestAcaBonusList(content, new RequestUtil.onCallbackListener<HttpBonusList>(){
                    @Override
                    public void onResult(HttpBonusList httpBonusListView) {

                        if (httpBonusListView != null) {
                            if (httpBonusListView.getStatus() == 0) {
                                httpBonusList = httpBonusListView;

                                // An empty bonus list shows a toast instead of opening the dialog.
                                if(httpBonusList.getBonusitem().size() > 0){

                                    FragmentManager fragmentManager = getFragmentManager();
                                    NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dialogTitle", "보너스 선택");
                                    bundle.putSerializable(NvFragmentDialog.ACA_BONUS_ARRAY, httpBonusList);
                                    bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                                    bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_BONUS_LIST.getValue());
                                    bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                                    nvFragmentDialog.setArguments(bundle);

                                    nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                        @Override
                                        public void onListSelected(int which, String item, String tag) {

                                            // item and tag are the dialog's text and tag for the
                                            // chosen bonus and go unchanged into the insert
                                            // request.
                                            LogUtil.e(LOG_TAG, "text = {} , tag = {}", item, tag);

                                            if(myEntUserSubInfo == null){
                                                myEntUserSubInfo = getMyInfo();
                                            }

                                            if (httpTeacher != null) {
                                                HttpContent httpContent = RequestContents.getInstance().makeAcaBonusInsertRequestBody(studentInfo.getCompanyCode(), studentInfo.getStudentid(), item, tag, httpTeacher.getUserid());

                                                RequestHttpClient.getInstance().requestAcaBonusInsert(httpContent, new RequestUtil.onCallbackListener<HttpBonusInsert>(){
                                                    @Override
                                                    public void onResult(HttpBonusInsert httpBonusInsertData) {
                                                        if (httpBonusInsertData != null) {
                                                            if (httpBonusInsertData.getStatus() == 0) {
                                                                // The first returned student row must match this
                                                                // student's id before the total is shown; a reply
                                                                // for another id is reported as an error.
                                                                if(httpBonusInsertData.getStudentdata().get(0) != null){
                                                                    if(httpBonusInsertData.getStudentdata().get(0).getStudentid().equals(studentInfo.getStudentid())){
                                                                        ToastUtil.showToast("보너스가 추가되었습니다.");

                                                                        // Refreshes the fragment at key 1 of the host
                                                                        // activity's fragment map when it is a dashboard, so
                                                                        // its figures follow the insert; the cast requires
                                                                        // the host to be AcaActivityStudentInfo.
                                                                        if(getActivity() != null){
                                                                            if(((AcaActivityStudentInfo) getActivity()).mFragmentMap != null){
                                                                                if(((AcaActivityStudentInfo) getActivity()).mFragmentMap.get(1) != null){
                                                                                    if(((AcaActivityStudentInfo) getActivity()).mFragmentMap.get(1) instanceof AcaFragmentDashBoard){
                                                                                        ((AcaFragmentDashBoard) ((AcaActivityStudentInfo) getActivity()).mFragmentMap.get(1)).initializeDashBoard();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        // Shows the server's new total rather than adding
                                                                        // the bonus locally.
                                                                        bonusText.setText(httpBonusInsertData.getStudentdata().get(0).getBonustotal() + "점");
                                                                    }else {
                                                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                                                    }
                                                                }else {
                                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                                                }
                                                            } else {
                                                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                                            }
                                                        } else {
                                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(HttpErrorDomain domain) {
                                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                                    }
                                                });
                                            }else {
                                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                            }
                                        }

                                        @Override
                                        public void onButtonClicked(boolean isPositiveButton) {
                                        }
                                    });

                                    nvFragmentDialog.show(fragmentManager, AcaFragmentStudentInfo.class.getName());

                                }else {
                                    String errorStr = "보너스 목록이 없습니다.\n";

                                    ToastUtil.showToast(errorStr);
                                }
                            } else {
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                            }
                        } else {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain domain) {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                });
            }else {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        }
    }


    /**
     * Returns the DATA column of the first row from a content query on the Uri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

        return cursor.getString(column_index);
    }

    /**
     * Saves the bitmap as a new MediaStore image titled Title and parses the Uri string that
     * insertImage returns.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Copies 1 KiB at a time until read returns -1, then closes both streams.
     */
    public void fileCopy(File inFile, File outFile) throws IOException {
        InputStream in = new FileInputStream(inFile);
        OutputStream out = new FileOutputStream(outFile);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Returns a MIME type when MimeTypeMap finds an extension in the URL-encoded path, e.g.
     * /cache/a.jpg gives jpg and then image/jpeg. When no extension is found, the text after the
     * last dot is returned as is, or jpg when the path has no dot past its first character.
     */
    public String getMimeType(String url) {
        try {
            // Encoding turns characters such as a Korean student name into %XX escapes, which
            // getFileExtensionFromUrl accepts; spaces become %20 rather than +.
            url = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String extension = "";
        if(StringUtil.isNotEmpty(MimeTypeMap.getFileExtensionFromUrl(url))){
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        }else {

            if (url.lastIndexOf('.') > 0) {
                // get last string after '.'
                extension = url.substring(url.lastIndexOf('.') + 1);
            } else {
                extension = "jpg";
            }
        }

        return extension;
    }


    /**
     * Everything runs in runOnUiThread, so the file copy happens on the main thread. The file is
     * copied under a name built from the minute stamp and student name, posted as multipart form
     * data with acanum and studentid, and on success the photo is reloaded and the copy deleted.
     */
    public void imageUpload(final String finalFilePath){

        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageProgress.setVisibility(View.VISIBLE);

                        File file = new File(finalFilePath);

                        LogUtil.e(LOG_TAG, "파일 생성");

                        // A third size check, against 10 MiB, this time on the file returned by
                        // pressImage.
                        if(file.length() > 10L * 1024 * 1024){
                            LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                            ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                        }else {
                            // 업로드 파일 정보
                            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1); // 확장자
                            Calendar currentCalendar = Calendar.getInstance();
                            // For example, the stamp, an underscore, the student name and .jpg;
                            // two uploads in the same minute reuse this name.
                            String fileName = sdf4.format(currentCalendar.getTime()) + "_" + studentInfo.getName() + "." + ext;
                            FileUtils.getUri(getActivity(), fileName);

                            File tempFile;

                            LogUtil.e(LOG_TAG, "임시 파일 생성");
                            // API 29 and later read the file through a content-resolver descriptor
                            // into the app cache directory; older versions copy it to the external
                            // storage root.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ParcelFileDescriptor parcelFileDescriptor = null;

                                parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(FileUtils.getUri(file), "r", null);

                                if (parcelFileDescriptor == null ){
                                    return;
                                }

                                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                                tempFile = new File(getActivity().getCacheDir(), fileName);
                                OutputStream outputStream = new FileOutputStream(tempFile);

                                IOUtils.copy(inputStream, outputStream);
                                outputStream.close();
                                parcelFileDescriptor.close();
                            }else {
                                tempFile = new File(Environment.getExternalStorageDirectory()+"/"+ fileName);
                                LogUtil.e(LOG_TAG, "임시 파일 생성");
                                fileCopy(file, tempFile);
                                LogUtil.e(LOG_TAG, "파일 복사");
                            }

                            // The MIME type is taken from the copy's path, which keeps the source
                            // file's extension.
                            final String mimeType = getMimeType(tempFile.getPath());

                            LogUtil.e(LOG_TAG, "파일 사이즈 file.mb = {}", (tempFile.length()/1024)/1024);
                            try{

                                RequestBody requestBody =
                                        new MultipartBuilder()
                                                .type(MultipartBuilder.FORM)
                                                .addFormDataPart("acanum", AppConfigStorage.getInstance().getCompanyCode())
                                                .addFormDataPart("studentid", studentInfo.getStudentid())
                                                .addFormDataPart("file", tempFile.getName(), RequestBody.create(MediaType.parse(mimeType), tempFile))
                                                .build();

                                GsonRequestUtil gsonRequestUtil = new GsonRequestUtil(HttpImageUpload.getType());
                                gsonRequestUtil.setUrl(NioUrl.getAcaStudentImageUploadUrl());
                                gsonRequestUtil.setRequestBody(requestBody);

                                gsonRequestUtil.requestApi(new GsonResponseListener<HttpImageUpload>() {
                                    @Override
                                    public void resultApi(HttpImageUpload httpImageUpload) {
                                        LogUtil.e(LOG_TAG, "resultApi");

                                        // Status 0 reloads the photo with the same no-cache
                                        // settings as initializeView, so the new upload is fetched
                                        // from the server.
                                        if(httpImageUpload.getStatus() == 0){
                                            mGlideRequestManager.load(NioUrl.getAcaStudentImageUrl()+"?acanum="+studentInfo.getCompanyCode()+"&studentid="+studentInfo.getStudentid())
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .thumbnail(0.1f)
                                                    .error(R.drawable.img_nophoto_122)
                                                    .listener(new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            LogUtil.e(LOG_TAG, "Exception onException = {}",e.getMessage());
                                                            imageProgress.setVisibility(View.GONE);
                                                            return false;
                                                        }
                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            LogUtil.e(LOG_TAG, "imageUpload onResourceReady");
                                                            imageProgress.setVisibility(View.GONE);
                                                            return false;
                                                        }
                                                    })
                                                    .into(new CustomTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                            LogUtil.e(LOG_TAG, "SimpleTarget onResourceReady == ");
                                                            isImage = true;
                                                            userImageView.setImageDrawable(resource);
                                                        }
                                                        @Override
                                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                                        }
                                                    });
                                            // The toast shows as soon as the server accepts the
                                            // file, before the reload finishes.
                                            ToastUtil.showToast("사진이 변경되었습니다.");

                                            // The uploaded copy is removed on each outcome of the
                                            // request: success, a non-zero status, or errorApi.
                                            if(tempFile.exists()){
                                                tempFile.delete();
                                            }
                                        }else {
                                            imageProgress.setVisibility(View.GONE);

                                            if(tempFile.exists()){
                                                tempFile.delete();
                                            }
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                        }
                                    }

                                    @Override
                                    public void errorApi(String errorString) {
                                        LogUtil.e(LOG_TAG, "errorApi");
                                        imageProgress.setVisibility(View.GONE);
                                        if(tempFile.exists()){
                                            tempFile.delete();
                                        }
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                    }

                                    @Override
                                    public void progress(long bytesRead, long contentLength) {

                                    }
                                });

                            }catch (Exception e){
                                // An exception while building or sending the request hides the
                                // progress bar and leaves the copy in place.
                                imageProgress.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from opening or copying the file shows a short error
                        // toast.
                        ToastUtil.showToast("에러가 발생했습니다.");
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            imageProgress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Processes only .jpg, .jpeg and .png names and returns any other path unchanged. The file is
     * decoded with subsampling when it is at least screen size, rotated by its EXIF orientation,
     * resized if still larger than the screen, written as a JPEG to the cache, and the source
     * deleted; the cache path is returned. Any exception or OutOfMemoryError returns the original
     * path.
     */
    public String pressImage(String filePath) {
        File file = new File(filePath);
        String tempPath = file.getPath();

        if (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg") || file.getName().toLowerCase().endsWith(".png")) {

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the width and height into options, without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tempPath, options);

                final int imageWidth = options.outWidth;
                final int imageHeight = options.outHeight;
                // Integer division by 1000 per side, e.g. 4000x3000 gives max(4, 3) = 4, while
                // 1800x1200 gives max(1, 1) = 1.
                final int scale = Math.max(imageWidth/1000, imageHeight/1000);

                // An image narrower or shorter than the screen decodes at full size, since
                // BitmapFactory treats a sample size below 1 as 1; otherwise the sample is at
                // least 2, e.g. 4000x3000 on a 1080x2340 screen uses 4 and decodes to 1000x750.
                if (imageWidth < metrics.widthPixels || imageHeight < metrics.heightPixels) {
                    options.inSampleSize = 0;
                } else {
                    options.inSampleSize = Math.max(scale, 2);
                }
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;

                Bitmap bitmap = BitmapFactory.decodeFile(tempPath, options);
                // The EXIF orientation is read from the source file, because the decoded bitmap
                // carries none.
                int exifOrientation = BitmapUtil.GetExifOrientation(tempPath);
                Bitmap bitmapRotated = BitmapUtil.GetRotatedBitmap(bitmap, exifOrientation);

                int size = 0;
                // size is the shorter side of the rotated bitmap when either side still exceeds
                // the screen, e.g. 1000x750 on a 1080x2340 screen leaves size 0 and skips the
                // resize.
                if (bitmapRotated.getWidth() > metrics.widthPixels || bitmapRotated.getHeight() > metrics.heightPixels) {
                    size = bitmapRotated.getWidth() > bitmapRotated.getHeight() ? bitmapRotated.getHeight() : bitmapRotated.getWidth();
                }
                if (size != 0) {
                    bitmapRotated = BitmapUtil.resize(bitmapRotated, size, true);
                }

                // The cache name is the current millisecond clock value followed by the source
                // file's extension.
                File fileCacheItem = new File(getActivity().getCacheDir().getAbsolutePath(), String.valueOf(System.currentTimeMillis()) + file.getName().substring(file.getName().lastIndexOf(".")));

                FileOutputStream outputStream = new FileOutputStream(fileCacheItem);
                boolean isCompressed = bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                if (isCompressed) {
                    tempPath = fileCacheItem.getPath();

                    // The source is deleted only after a successful compress, so a failed write
                    // keeps the original path and file.
                    if(file.exists()){
                        file.delete();
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tempPath;
    }

    /**
     * Finds the active local user row for the logged-in user seq and the current company code. The
     * query is built once with a placeholder company condition, later calls only rebind that
     * parameter, and unique() yields null when no row matches.
     */
    public EntUserSubInfo getMyInfo(){
        if (entUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // eq(null) is a placeholder filled in below; it is the first where condition, so its
            // parameter index is 0.
            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // If reading the login throws, the user seq condition is left out and the query
            // matches on company and active flag only.
            try {
                queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            }catch (Exception e){
                e.printStackTrace();
            }
            entUserSubInfoQuery = queryBuilder.build();
        }

        // Rebinding on every call picks up a company code that changed since the query was built.
        entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());

        myEntUserSubInfo = entUserSubInfoQuery.unique();

        if(myEntUserSubInfo != null){
            return myEntUserSubInfo;
        }
        return null;
    }

    /**
     * Masks each comma-separated number: keeps only digits, hyphens and spaces, then replaces the
     * last four kept characters with ****, and rejoins with commas. E.g. 02-123-4567 becomes
     * 02-123-****, and 12 becomes ****.
     */
    public String hidePhoneNumber(String phoneNum){
        String[] phoneList = phoneNum.split(",");

        String phoneNumStr = "";
        for(int i = 0; i < phoneList.length; i++){
            StringBuffer arg = new StringBuffer();

            String num = phoneList[i];
            for(int j = 0; j < num.length(); j++){
                char result = num.charAt(j);
                // Any other character, such as a letter or a bracket, is dropped before masking.
                if(result >= '0' && result <= '9'){
                    arg.append(result);
                }else if(result == '-'){
                    arg.append(result);
                }else if(result == ' '){
                    arg.append(result);
                }
            }
            // 마지막 4자리를 가림 (4자리 미만이면 전체)
            arg.replace(Math.max(0, arg.length()-4), arg.length(), "****");

            // A comma goes before each number after the first, so the output keeps the input's
            // count and order of numbers.
            if(i > 0 ){
                phoneNumStr += ",";
            }

            phoneNumStr += arg.toString();
        }

        return phoneNumStr;
    }
}
