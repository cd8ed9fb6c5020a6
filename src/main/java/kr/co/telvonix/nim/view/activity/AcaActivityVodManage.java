/*
 * Runs a video upload flow that starts when the picker screen returns its bundle. onActivityResult
 * unpacks the bundle and calls requestVodFileName, which asks the server for a file name. The
 * non-transcode branch then copies the picked file into a new file held in render, vodKtUpload
 * posts that copy as a multipart form, and requestVodAddInfo registers its details and deletes the
 * copy. The transcode branch instead compresses large videos and ends with a completion message.
 * Three static Handler subclasses move progress and completion onto the main thread through static
 * view fields and the static isUploading flag, so initializeView must run before any request
 * starts. startTransformation, createMediaFormat and createGlFilters build a LiTr track
 * transformation with an optional image overlay.
 */
package kr.co.telvonix.nim.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.api.client.http.HttpContent;
import com.google.gson.reflect.TypeToken;
import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TrackTransform;
import com.linkedin.android.litr.codec.MediaCodecDecoder;
import com.linkedin.android.litr.codec.MediaCodecEncoder;
import com.linkedin.android.litr.exception.MediaTransformationException;
import com.linkedin.android.litr.filter.GlFilter;
import com.linkedin.android.litr.io.MediaExtractorMediaSource;
import com.linkedin.android.litr.io.MediaMuxerMediaTarget;
import com.linkedin.android.litr.io.MediaRange;
import com.linkedin.android.litr.render.GlVideoRenderer;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.vincent.videocompressor.VideoCompress;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.NioUrl;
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
import kr.co.telvonix.network.http.VodGson;
import kr.co.telvonix.network.http.VodGsonResponseListener;
import kr.co.telvonix.network.http.VodRequestUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.vod.AccessToken;
import kr.co.telvonix.network.http.vod.HttpVodAddInfo;
import kr.co.telvonix.network.http.vod.HttpVodCategory;
import kr.co.telvonix.network.http.vod.HttpVodFileName;
import kr.co.telvonix.network.http.vod.HttpVodJWAuthToken;
import kr.co.telvonix.network.http.vod.HttpVodJWToken;
import kr.co.telvonix.network.http.vod.HttpVodKtUpload;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.util.litr.data.AudioTrackFormat;
import kr.co.telvonix.nim.util.litr.data.MediaTrackFormat;
import kr.co.telvonix.nim.util.litr.data.MediaTransformationListener;
import kr.co.telvonix.nim.util.litr.data.SourceMedia;
import kr.co.telvonix.nim.util.litr.data.TargetMedia;
import kr.co.telvonix.nim.util.litr.data.TargetTrack;
import kr.co.telvonix.nim.util.litr.data.TargetVideoTrack;
import kr.co.telvonix.nim.util.litr.data.TransformationState;
import kr.co.telvonix.nim.util.litr.data.VideoTrackFormat;
import kr.co.telvonix.nim.util.litr.util.TransformationUtil;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * The progress views and isUploading are static so that the static Handler subclasses can reach
 * them without a reference to the activity. Each new instance overwrites them in initializeView.
 */
public class AcaActivityVodManage extends NvActivityBase implements NvImplementTitle, View.OnClickListener {
    /**
     * Request code for the picker screen. onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_VOD_UPLOAD = 0x4201;

    /**
     * Set to true when a file-name request starts or a progress message arrives, and back to false
     * by CompletedHandler. Because it is static, every instance of this screen shares it.
     */
    public static Boolean isUploading = false;

    /**
     * Upload progress bar, layout and label. They stay null until initializeView assigns them, and
     * UploadingHandler and CompletedHandler read them when they handle a message.
     */
    public static ProgressBar uploadProgress;
    public static RelativeLayout uploadProgressLayout;
    public static TextView uploadTextView;

    /**
     * Transcoding progress views. Only TransCodingHandler touches them.
     */
    public static ProgressBar transCodeProgress;
    public static RelativeLayout transCodeProgressLayout;
    public static TextView transCodeText;

    /**
     * Created on the first call to startTransformation and released in onDestroy. Later
     * transformations reuse the same instance.
     */
    private MediaTransformer mediaTransformer;
    private TransformationState transformationState;

    /**
     * Cached row for the signed-in user. getMyInfo fills it the first time a request method finds
     * it null.
     */
    public EntUserSubInfo myEntUserSubInfo;

    /**
     * All three handlers are built in initializeView on the main thread, so each is bound to the
     * main looper. Callbacks from network or codec threads post messages to them, and those
     * messages are handled on the UI thread.
     */
    public UploadingHandler uploadHandler = null;
    public CompletedHandler completedHandler = null;
    public TransCodingHandler transCodingHandler = null;

    /**
     * Replaced by the URI list from the picker bundle. Only the first element is ever read.
     */
    private ArrayList<Uri> uriList = new ArrayList<>();
    /**
     * The file that is uploaded and later deleted. The non-transcode branch sets it, and
     * requestVodAddInfo reads its length for the size field, so it must be set before that request
     * is built.
     */
    private File render = null;

    /**
     * Together these time the whole flow, from receiving the picker result until the registration
     * response. The elapsed time is logged in whole seconds.
     */
    private Date startDate = null;
    private Date endDate = null;

    /**
     * MediaFormat.KEY_ROTATION only exists from API 23 (M), so older devices use the plain string
     * key instead.
     */
    private final String KEY_ROTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            ? "rotation-degrees"
            : MediaFormat.KEY_ROTATION;

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.vod_manage_main;
    }

    /**
     * Must finish before any upload starts, because the request callbacks send messages to the
     * handlers and the handlers write to the static views assigned here.
     */
    @Override
    public void initializeView() {
        setTitle("학습동영상");

        // The handlers are created before the upload button gets its listener. This ensures no
        // request can start while a handler is still null.
        uploadHandler = new UploadingHandler();
        completedHandler = new CompletedHandler();
        transCodingHandler = new TransCodingHandler();

        // 업로드 프로그래스바
        uploadProgress = findViewById(R.id.vod_manage_upload_progress_bar);
        uploadProgressLayout = findViewById(R.id.vod_manage_progress_layout);
        uploadTextView = findViewById(R.id.vod_manage_upload_progress_text);

        // 트렌스코딩 프로그래스바
        transCodeProgress = findViewById(R.id.vod_manage_transcoding_progress_bar);
        transCodeProgressLayout = findViewById(R.id.vod_manage_transcoding_progress_layout);
        transCodeText = findViewById(R.id.vod_manage_transcoding_progress_text);

        // Registers the only entry point into the upload flow.
        findViewById(R.id.vod_manage_upload_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Frees the codec resources held by the transformer, if a transformation was ever started
        // on this screen.
        if (mediaTransformer != null) {
            mediaTransformer.release();
        }
        super.onDestroy();
    }

    /**
     * Looks up the active row for the current company code and login user seq. greenDAO's unique()
     * returns null when no row matches. Any exception, including more than one match, is printed,
     * and the method then returns whatever the field already held.
     */
    public EntUserSubInfo getMyInfo() {
        try {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // Each where call adds another condition, and greenDAO combines them with AND, so a
            // row must match all three.
            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            myEntUserSubInfo = qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myEntUserSubInfo;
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
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // Only the LEFT title button does anything: it sets RESULT_OK and closes the screen. The
        // search callback and other button types do nothing.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                switch (type) {
                    case LEFT:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }

            @Override
            public void onSearch(TextView v) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the picker screen for a result. The result comes back through onActivityResult
            // under REQUEST_VOD_UPLOAD.
            case R.id.vod_manage_upload_btn:
                startActivityForResult(new Intent(this, AcaActivityVodUpload.class), REQUEST_VOD_UPLOAD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(LOG_TAG, "onActivityResult = {}", data);
        // A cancelled or failed picker result returns here before any field is changed, so the
        // previous uriList and dates stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_VOD_UPLOAD:
                // Every value comes from the single bundle stored under VOD_UPLOAD_BUNDLE, so the
                // picker screen must put all of these keys into that bundle.
                Bundle bundle = data.getBundleExtra(AcaActivityVodUpload.VOD_UPLOAD_BUNDLE);
                HttpVodJWAuthToken authToken = (HttpVodJWAuthToken) bundle.getSerializable(AcaActivityVodUpload.VOD_JW_AUTH_TOKEN);
                HttpVodJWToken httpVodJWToken = (HttpVodJWToken) bundle.getSerializable(AcaActivityVodUpload.VOD_JW_TOKEN);
                String vodTitle = bundle.getString(AcaActivityVodUpload.VOD_TITLE);
                // Replaces the stored list. Index 0 is read just below, so an empty list would
                // throw IndexOutOfBoundsException.
                uriList = bundle.getParcelableArrayList(AcaActivityVodUpload.VOD_FILE_URI_LIST);
                String vodName = bundle.getString(AcaActivityVodUpload.VOD_FILE_NAME);
                HttpVodCategory.VodCategory vodCategory = (HttpVodCategory.VodCategory) bundle.getSerializable(AcaActivityVodUpload.VOD_CATEGORY);
                // The timer starts here, so the logged duration covers the file-name request, the
                // local copy, the upload and the registration call.
                startDate = new Date();

                boolean isTranscode = bundle.getBoolean(AcaActivityVodUpload.VOD_TRANSCODE_YN);
                final boolean isResolution480P = bundle.getBoolean(AcaActivityVodUpload.VOD_RESOLUTION_480_YN);
                final boolean isResolution720P = bundle.getBoolean(AcaActivityVodUpload.VOD_RESOLUTION_720_YN);
                // Only the first selected URI is passed on. The two resolution flags are carried
                // through so vodKtUpload can choose an access token.
                requestVodFileName(vodTitle, vodCategory, authToken, httpVodJWToken, isTranscode, uriList.get(0), isResolution480P, isResolution720P);
                break;
        }
    }

    /**
     * Finds the MediaStore image id whose DATA column matches filePath and appends it to the
     * images content URI. For example, id 42 gives the images URI followed by "/42". The LIKE
     * pattern has no wildcards, so the match is exact unless the path itself contains % or _. The
     * code expects at least one row to match.
     */
    private Uri getUriFromPath(String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        Cursor cursor = getContentResolver().query(photoUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[]{filePath}, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);
        cursor.close();
        return Uri.parse(photoUri.toString() + "/" + photoId);
    }

    private void requestVodFileName(String title, HttpVodCategory.VodCategory vodCategory, HttpVodJWAuthToken httpVodJWAuthToken, HttpVodJWToken httpVodJWToken, boolean isTrancode, Uri uri, boolean isResolution480P, boolean isResolution720P) {
        // Shows the upload bar before any network work, so the label set just below is visible
        // while the file-name request is in flight.
        if (uploadProgressLayout.getVisibility() == View.GONE) {
            uploadProgressLayout.setVisibility(View.VISIBLE);
        }

        isUploading = true;
        uploadTextView.setText("업로드 준비중 입니다...");

        // The user row is loaded lazily. A null result from getMyInfo leaves the field null.
        if (myEntUserSubInfo == null) {
            myEntUserSubInfo = getMyInfo();
        }

        HttpContent body = null;
        // If the name cannot be read from the URI, the exception is printed and body stays null.
        // The request below is still sent.
        try {
            // Queries the picked URI for its OpenableColumns. The display name from the first row
            // becomes the file name sent to the server.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            cursor.moveToFirst();
            String fileName = cursor.getString(nameIndex);
            cursor.close();

            RequestContents contents = RequestContents.getInstance();
            // The body carries the company code, the person id from the auth token, the JW token
            // and the original display name.
            body = contents.makeVodFileNameRequestBody(AppConfigStorage.getInstance().getCompanyCode(), httpVodJWAuthToken.peopleId, httpVodJWToken.jwToken, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e(LOG_TAG, "requestVodFileName 요청");
        RequestHttpClient.getInstance().requestVodFileName(body, new RequestUtil.onCallbackListener<HttpVodFileName>() {
            @Override
            public void onError(HttpErrorDomain err) {
                // On a transport error the completion message hides the upload bar and clears
                // isUploading, and the user sees an error toast.
                Message completeMessage = completedHandler.obtainMessage();
                completedHandler.sendMessage(completeMessage);
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }

            @Override
            public void onResult(HttpVodFileName fileName) {
                if (fileName != null) {
                    LogUtil.e(LOG_TAG, fileName.toString());
                    // A resCode of 0 is the only success. Any other code, and a null response, end
                    // the flow the same way onError does.
                    if (fileName.resCode == 0) {
                        LogUtil.e(LOG_TAG, "requestVodFileName 요청 성공 ");

                        // Transcode branch. It first inserts a MediaStore video row, then
                        // compresses the source only when its shorter side is above 720 pixels.
                        // For example, 1920x1080 gives a minimum of 1080, so it is compressed,
                        // while 1280x720 gives 720, so it is skipped.
                        if (isTrancode) {
                            ContentValues contentValues = new ContentValues();
                            // The row is named "test" followed by the server file name. Its MIME
                            // type comes from getMimeType on that name.
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "test"+fileName.fileName);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName.fileName));
                            // IS_PENDING was introduced in API 29 (Q), so it is only set from that
                            // version on.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
                            }
                            BizApplication.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // The metadata reader needs a filesystem path, which
                                // FileUtils.getFilePath works out from the first picked URI. Its
                                // URISyntaxException is caught below.
                                retriever.setDataSource(FileUtils.getFilePath(AcaActivityVodManage.this, uriList.get(0)));
                                final int videoWidth = Integer.parseInt(retriever.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                final int videoHeight = Integer.parseInt(retriever.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                // The shorter side is used so that portrait and landscape clips of
                                // the same resolution are treated the same way.
                                int min = Math.min(videoHeight, videoWidth);
                                if (min > 720) {
                                    // The compressed output goes to the app's private files
                                    // directory, named VID_ plus the current time in
                                    // yyyyMMdd_HHmmss format, with a .mp4 extension.
                                    final String path = getFilesDir().getPath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()) + ".mp4";
                                    // compressVideoLow reports back through the listener
                                    // callbacks. Each outcome, success or failure, sends a
                                    // completion message.
                                    VideoCompress.compressVideoLow(FileUtils.getFilePath(AcaActivityVodManage.this, uriList.get(0)), path, new VideoCompress.CompressListener() {
                                        @Override
                                        public void onStart() {
                                            LogUtil.e(LOG_TAG, "onStart!!! ");
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // After compression succeeds, Glide decodes a bitmap
                                            // from the compressed file. submit() runs the load
                                            // without a view target, and onResourceReady saves
                                            // that bitmap.
                                            Glide.with(AcaActivityVodManage.this)
                                                    .asBitmap()
                                                    .load(path)
                                                    .listener(new RequestListener<Bitmap>() {
                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                            // Returning false lets Glide go on with its default
                                                            // failure handling.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                                            // saveImageFromBitMap writes the frame as a JPEG and
                                                            // then deletes the compressed video at path.
                                                            saveImageFromBitMap(resource, path);
                                                            return false;
                                                        }
                                                    }).submit();
                                            LogUtil.e(LOG_TAG, "onSuccess!!! ");


                                            // submit() returns before the bitmap is ready, so this
                                            // completion message can be handled before the frame
                                            // is saved.
                                            Message completeMessage = completedHandler.obtainMessage();
                                            completedHandler.sendMessage(completeMessage);
                                        }

                                        @Override
                                        public void onFail() {
                                            LogUtil.e(LOG_TAG, "onFail!!! ");
                                            Message completeMessage = completedHandler.obtainMessage();
                                            completedHandler.sendMessage(completeMessage);
                                        }

                                        @Override
                                        public void onProgress(float percent) {
                                            Message progressMessage = uploadHandler.obtainMessage();
                                            Bundle percentBundle = new Bundle();
                                            percentBundle.putFloat("progress", percent);
                                            progressMessage.setData(percentBundle);
                                            uploadHandler.sendMessage(progressMessage);

                                            LogUtil.e(LOG_TAG, "percent "+String.valueOf(percent)+"%");
                                        }
                                    });
                                } else {
                                    // Sources whose shorter side is 720 pixels or less are not
                                    // compressed. The flow ends with a completion message.
                                    LogUtil.e(LOG_TAG, "720P 이하이기에 압축 생략.");
                                    Message completeMessage = completedHandler.obtainMessage();
                                    completedHandler.sendMessage(completeMessage);
                                }

                            } catch (URISyntaxException e1) {
                                e1.printStackTrace();
                            } finally {
                                try {
                                    retriever.release();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } else {
                            // Non-transcode branch on Q and later. It writes a copy into Downloads
                            // through MediaStore with IS_PENDING set to 1, so other apps do not
                            // see a half-written file, then clears the flag once the bytes are
                            // written.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName.fileName);
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, FileUtils.getMimeTypes(fileName.fileName));
                                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                                ContentResolver contentResolver = getContentResolver();

                                // 파일을 저장할 URI를 가져옵니다.
                                Uri downloadUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                                ParcelFileDescriptor parcelFileDescriptor = null;

                                try {
                                    // 파일을 저장할 URI에 대한 파일디스크립터를 엽니다.
                                    parcelFileDescriptor = contentResolver.openFileDescriptor(downloadUri, "w", null);
                                    if (parcelFileDescriptor != null) {
                                        // 파일을 읽어들입니다.
                                        InputStream inputStream = new FileInputStream(new File(Objects.requireNonNull(getRealPathFromURI(uri))));
                                        byte[] strToByte = FileUtils.getBytes(inputStream);

                                        // 읽어들인 파일을 write합니다. 파일의 경로가 아니라 파일 디스크립터를 사용 합니다.
                                        FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                                        fos.write(strToByte);
                                        fos.close();
                                        inputStream.close();
                                        parcelFileDescriptor.close();
                                        // The values are cleared first so the update below changes
                                        // only IS_PENDING and not the name or MIME type.
                                        contentValues.clear();
                                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                        contentResolver.update(downloadUri, contentValues, null, null);

                                        // Maps the new Downloads row back to a filesystem path
                                        // through its DATA column, so the multipart body can be
                                        // built from a File.
                                        render = new File(uri2path(AcaActivityVodManage.this, downloadUri));
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Before Q, the file is copied directly into the aca_images
                                // directory under external storage, using the name the server
                                // returned.
                                render = new File(getTargetFileDirectory(), fileName.fileName);
                                try {
                                    fileCopy(new File(Objects.requireNonNull(getRealPathFromURI(uri))), render);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Upload goes ahead only when the copy exists and is not empty. A
                            // failed or zero-length copy ends the flow with an error toast.
                            if (render != null && render.length() > 0) {
                                // The media scanner broadcast adds the new copy to the device's
                                // media index.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(render)));
                                LogUtil.e(LOG_TAG, "renameFile name = {}", render.getName());
                                LogUtil.e(LOG_TAG, "renameFile path = {}", render.getPath());

                                vodKtUpload(title, vodCategory, httpVodJWAuthToken, httpVodJWToken, fileName, render, isResolution480P, isResolution720P);
                            } else {
                                Message completeMessage = completedHandler.obtainMessage();
                                completedHandler.sendMessage(completeMessage);
                                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                            }
                        }

                    } else {
                        Message completeMessage = completedHandler.obtainMessage();
                        completedHandler.sendMessage(completeMessage);
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    Message completeMessage = completedHandler.obtainMessage();
                    completedHandler.sendMessage(completeMessage);
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            }
        });
    }

    /**
     * Picks the access token that matches the resolution flags and posts the file as a multipart
     * form. On success it hands the server's token to requestVodAddInfo. The work is posted to the
     * UI thread, so this method returns before the request is sent.
     */
    public void vodKtUpload(final String title, HttpVodCategory.VodCategory vodCategory, HttpVodJWAuthToken httpVodJWAuthToken, HttpVodJWToken httpVodJWToken, HttpVodFileName fileName, File renameFile, boolean isResolution480P, boolean isResolution720P) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String mimeType = getMimeType(renameFile.getPath());

                    try {
                        AccessToken accessToken = null;
                        // The default also covers the case where both flags are false. For
                        // example, 480 true and 720 false gives "480", and both false keeps
                        // "480:720".
                        String serverAccessTokenName = "480:720";

                        if (isResolution480P && isResolution720P) {
                            serverAccessTokenName = "480:720";
                        } else if (isResolution480P && !isResolution720P) {
                            serverAccessTokenName = "480";
                        } else if (!isResolution480P && isResolution720P) {
                            serverAccessTokenName = "720";
                        }
                        // httpVodJWAuthToken.jsonData needs a token with exactly this name.
                        // Otherwise accessToken stays null, the next line throws, and the
                        // surrounding catch prints it and ends the upload.
                        for (AccessToken token : httpVodJWAuthToken.jsonData) {
                            if (token.name.equals(serverAccessTokenName)) {
                                accessToken = token;
                                break;
                            }
                        }

                        final AccessToken finalAccessToken = accessToken;
                        LogUtil.e(LOG_TAG, finalAccessToken.toString());

                        // Form parts: the file under its own name and the MIME type found from its
                        // path, the chosen access token, and rev, which is "s" followed by the
                        // company code.
                        RequestBody body = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addFormDataPart("file", renameFile.getName(), RequestBody.create(MediaType.parse(mimeType), renameFile))
                                .addFormDataPart("access_token", finalAccessToken.accesstoken)
                                .addFormDataPart("rev", "s" + AppConfigStorage.getInstance().getCompanyCode())
                                .build();

                        LogUtil.e(LOG_TAG, "vodKtUpload 업로드");
                        // The anonymous TypeToken subclass keeps the generic response type, so
                        // Gson can parse the reply into HttpVodKtUpload.
                        VodRequestUtil vodRequestUtil = new VodRequestUtil(new TypeToken<HttpVodKtUpload>() {
                        }.getType());
                        vodRequestUtil.setUrl(NioUrl.getVodUploadKTUrl());
                        vodRequestUtil.setRequestBody(body);
                        vodRequestUtil.requestApi(new VodGsonResponseListener<HttpVodKtUpload>() {
                            // Holds the last integer percent that was logged, so the log line
                            // appears only when the whole-number percent goes up. A progress
                            // message is still sent on every callback.
                            int percent = 0;

                            @Override
                            public void resultApi(final HttpVodKtUpload result, final String token) {
                                LogUtil.e(LOG_TAG, result.toString());
                                // The token returned with the upload response is passed on here.
                                // The registration request needs it together with the access
                                // token's display set id.
                                requestVodAddInfo(title, vodCategory, httpVodJWAuthToken, httpVodJWToken, fileName, token, renameFile, finalAccessToken);
                                // Clears the shared static request reference once this upload has
                                // finished, on both the success and the error path.
                                VodGson.requestTask = null;
                            }

                            @Override
                            public void errorApi(String error) {
                                Message completeMessage = completedHandler.obtainMessage();
                                completedHandler.sendMessage(completeMessage);
                                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                                VodGson.requestTask = null;
                            }

                            @Override
                            public void progress(long currentTransferredSize, long totalTransferredSize) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For example, 512 of 2048 bytes gives 25.0.
                                        // UploadingHandler truncates this to an int before setting
                                        // the bar.
                                        float progress = currentTransferredSize * 100.0f / totalTransferredSize;
                                        int nowPercent = (int) progress;
                                        if (percent < nowPercent) {
                                            LogUtil.e(LOG_TAG, "progress = {}%", nowPercent);
                                            percent = nowPercent;
                                        }

                                        Message progressMessage = uploadHandler.obtainMessage();
                                        Bundle progressBundle = new Bundle();
                                        progressBundle.putFloat("progress", progress);
                                        progressMessage.setData(progressBundle);
                                        uploadHandler.sendMessage(progressMessage);
                                    }
                                });

                            }
                        });
                    } catch (Exception e) {
                        // Any exception while choosing the token or building the request ends up
                        // here, including a missing token name. The user sees an error toast and
                        // the upload bar is hidden.
                        e.printStackTrace();
                        Message completeMessage = completedHandler.obtainMessage();
                        completedHandler.sendMessage(completeMessage);
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                }
            });
        } catch (Exception e) {
            // This outer catch covers only posting the Runnable. Failures inside run() are handled
            // by the inner catch.
            e.printStackTrace();
        }
    }

    private void requestVodAddInfo(String title, HttpVodCategory.VodCategory vodCategory, HttpVodJWAuthToken httpVodJWAuthToken, HttpVodJWToken httpVodJWToken, HttpVodFileName fileName, String token, File renameFile, AccessToken accessToken) {
        // The user row is loaded lazily here as well, in case this step runs without the earlier
        // one having filled it.
        if (myEntUserSubInfo == null) {
            myEntUserSubInfo = getMyInfo();
        }

        HttpContent body = null;
        try {
            String categoryId = "";
            // Without a category, categoryId stays an empty string. Otherwise the category's
            // numeric id is sent as text.
            if (vodCategory != null) {
                categoryId = String.valueOf(vodCategory.id);
            }
            RequestContents contents = RequestContents.getInstance();
            // The file name is passed twice, and the size is the current length of render. In this
            // flow render is the same file that was uploaded as renameFile.
            body = contents.makeVodAddInfoRequestBody(AppConfigStorage.getInstance().getCompanyCode(), httpVodJWAuthToken.peopleId, httpVodJWToken.jwToken, token, String.valueOf(accessToken.dispsetid), fileName.fileName, fileName.fileName, String.valueOf(render.length()), title, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e(LOG_TAG, "requestVodAddInfo 요청");
        RequestHttpClient.getInstance().requestVodAddInfo(body, new RequestUtil.onCallbackListener<HttpVodAddInfo>() {
            @Override
            public void onError(HttpErrorDomain err) {
                Message completeMessage = completedHandler.obtainMessage();
                completedHandler.sendMessage(completeMessage);
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }

            @Override
            public void onResult(HttpVodAddInfo addInfo) {
                if (addInfo != null) {
                    LogUtil.e(LOG_TAG, addInfo.toString());
                    if (addInfo.resCode == 0) {
                        LogUtil.e(LOG_TAG, "requestVodAddInfo 요청 성공 ");
                        endDate = new Date();

                        long mills = endDate.getTime() - startDate.getTime();
                        // toSeconds truncates. For example, 125500 ms logs as 125 seconds.
                        long second = TimeUnit.MILLISECONDS.toSeconds(mills);

                        LogUtil.e(LOG_TAG, "총 업로드 시간 = {} 초", second);

                        try {
                            // 파일 삭제
                            if (renameFile.exists()) {
                                renameFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ToastUtil.showToast("VOD 업로드 완료");
                    } else {
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }

                // Sent after every branch above, so the upload bar is hidden and isUploading is
                // cleared however the registration call ends.
                Message completeMessage = completedHandler.obtainMessage();
                completedHandler.sendMessage(completeMessage);
            }
        });
    }

    private File getTargetFileDirectory() {
        // Uses the aca_images folder at the external storage root and creates any missing parent
        // directories.
        File destinationDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }
        return destinationDir;
    }

    /**
     * The path is URL-encoded first so that characters such as spaces do not stop MimeTypeMap from
     * finding the extension. For example "/a/my clip.mp4" becomes "%2Fa%2Fmy%20clip.mp4", which
     * gives "mp4" and then "video/mp4".
     */
    public String getMimeType(String path) {
        String encodePath = path;
        try {
            encodePath = URLEncoder.encode(path, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(encodePath);
        String mimeType;

        // When MimeTypeMap finds no extension, the fallback returns the text after the last dot,
        // which is a bare extension rather than a MIME type. A path with no dot past position 0
        // gives "mp4". An extension the map doesn't recognise gives null.
        if (StringUtil.isNotEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            int fileNameIndex = encodePath.lastIndexOf('.');
            if (fileNameIndex > 0) {
                mimeType = encodePath.substring(fileNameIndex + 1);
            } else {
                mimeType = "mp4";
            }
        }
        return mimeType;
    }


    /**
     * Returns the duration in milliseconds as reported by the metadata. A missing duration makes
     * parseLong throw.
     */
    private long getMediaDuration(Uri uri) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);

        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));


    }

    /**
     * Missing keys give -1, so a caller can tell an absent value from a real one.
     */
    private int getInt(MediaFormat format, String key) {
        return getInt(format, key, -1);
    }

    /**
     * Checks containsKey first because MediaFormat.getInteger throws when the key is absent.
     */
    private int getInt(MediaFormat format, String key, int defaultValue) {
        return format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    /**
     * Same -1 rule as getInt, for long-valued keys.
     */
    private long getLong(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getLong(key) : -1;
    }

    /**
     * Builds one LiTr TrackTransform for each included target track and starts them under the
     * state's request id. MediaTransformationListener receives progress and completion, together
     * with the upload details it needs to carry on afterwards. Nothing happens when no track is
     * included.
     */
    public void startTransformation(SourceMedia sourceMedia, TargetMedia targetMedia, TransformationState transformationState, String title, HttpVodCategory.VodCategory vodCategory, HttpVodJWAuthToken httpVodJWAuthToken, HttpVodJWToken httpVodJWToken, HttpVodFileName fileName, boolean isResolution480P, boolean isResolution720P) {
        if (targetMedia.getIncludedTrackCount() < 1) {
            return;
        }

        // The old target file is deleted first, so the muxer writes a fresh file instead of
        // working on leftover output.
        if (targetMedia.targetFile.exists()) {
            targetMedia.targetFile.delete();
        }

        MediaTransformationListener mediaTransformationListener = new MediaTransformationListener(AcaActivityVodManage.this, transformationState.requestId, transformationState, targetMedia, title, vodCategory, httpVodJWAuthToken, httpVodJWToken, fileName, isResolution480P, isResolution720P);
        try {
            int rotation = 0;
            // The muxer takes its rotation from the first video track, so the output keeps the
            // source's orientation. It stays 0 when there is no video track.
            for (MediaTrackFormat mediaTrackFormat : sourceMedia.tracks) {
                if (mediaTrackFormat.mimeType.startsWith("video")) {
                    rotation = ((VideoTrackFormat) mediaTrackFormat).rotation;
                    break;
                }
            }
            MediaMuxerMediaTarget mediaTarget = new MediaMuxerMediaTarget(targetMedia.targetFile.getPath(), targetMedia.getIncludedTrackCount(), rotation, 0);

            List<TrackTransform> trackTransforms = new ArrayList<>(targetMedia.tracks.size());
            // The range runs from 0 to Long.MAX_VALUE, so the whole source is read.
            MediaRange mediaRange = new MediaRange(0L, Long.MAX_VALUE);
            MediaExtractorMediaSource mediaSource = new MediaExtractorMediaSource(AcaActivityVodManage.this, sourceMedia.uri, mediaRange);
            // Target track numbers are assigned in order among the included tracks only. For
            // example, with video included, audio excluded and a second audio included, the output
            // indices are 0 and 1.
            for (TargetTrack targetTrack : targetMedia.tracks) {
                if (!targetTrack.shouldInclude) {
                    continue;
                }
                TrackTransform.Builder trackTransformBuilder = new TrackTransform.Builder(mediaSource, targetTrack.sourceTrackIndex, mediaTarget)
                        .setTargetTrack(trackTransforms.size())
                        .setTargetFormat(createMediaFormat(targetTrack))
                        .setEncoder(new MediaCodecEncoder())
                        .setDecoder(new MediaCodecDecoder());

                // Only video tracks get a GL renderer. When createGlFilters returns null, that
                // renderer has no overlay filter.
                if (targetTrack.format instanceof VideoTrackFormat) {
                    trackTransformBuilder.setRenderer(
                            new GlVideoRenderer(
                                    createGlFilters(
                                            sourceMedia,
                                            (TargetVideoTrack) targetTrack,
                                            0.56f,
                                            new PointF(0.6f, 0.4f),
                                            30f
                                    )
                            )
                    );
                }
                trackTransforms.add(trackTransformBuilder.build());
            }

            // The transformer is created on first use with the application context, so it does not
            // hold on to this activity.
            if (mediaTransformer == null) {
                mediaTransformer = new MediaTransformer(getApplicationContext());
            }
            // The last argument is LiTr's progress granularity, the number of progress updates
            // spread over the whole transformation.
            mediaTransformer.transform(transformationState.requestId, trackTransforms, mediaTransformationListener, 100);
        } catch (MediaTransformationException exception) {
            // A failure to set up the tracks is only logged, and the method returns.
            LogUtil.e(LOG_TAG, "Exception when trying to perform track operation = {}", exception);
        }
    }

    /**
     * Returns null when there is no target format. Video is always encoded as AVC using the
     * target's width, height, bitrate, key-frame interval and frame rate. Audio keeps its own MIME
     * type. Any other MIME prefix gives an empty MediaFormat.
     */
    private MediaFormat createMediaFormat(TargetTrack targetTrack) {
        if (targetTrack == null || targetTrack.format == null) {
            return null;
        }

        MediaFormat mediaFormat = new MediaFormat();
        if (targetTrack.format.mimeType.startsWith("video")) {
            VideoTrackFormat videoTrackFormat = (VideoTrackFormat) targetTrack.format;
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, videoTrackFormat.width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, videoTrackFormat.height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoTrackFormat.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoTrackFormat.keyFrameInterval);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoTrackFormat.frameRate);
        } else if (targetTrack.format.mimeType.startsWith("audio")) {
            AudioTrackFormat audioTrackFormat = (AudioTrackFormat) targetTrack.format;
            mediaFormat.setString(MediaFormat.KEY_MIME, audioTrackFormat.mimeType);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioTrackFormat.channelCount);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioTrackFormat.samplingRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioTrackFormat.bitrate);
        }
        return mediaFormat;
    }

    /**
     * Returns null when there is no overlay URI, the image cannot be decoded, or the filter cannot
     * be built. Otherwise it returns a one-element list with the overlay filter.
     */
    private List<GlFilter> createGlFilters(SourceMedia sourceMedia, TargetVideoTrack targetVideoTrack, float widthPercent, PointF alignment, float alpha) {
        List<GlFilter> glFilters = null;

        if (targetVideoTrack != null && targetVideoTrack.overlay != null) {
            try {
                Bitmap overlayBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(targetVideoTrack.overlay));
                if (overlayBitmap != null) {
                    // The cast assumes the source track at this index is a video track.
                    VideoTrackFormat videoTrackFormat = (VideoTrackFormat) sourceMedia.tracks.get(targetVideoTrack.sourceTrackIndex);
                    float overlayHeight;
                    // overlayHeight is the overlay's height as a fraction of the frame, keeping
                    // the bitmap's aspect ratio. For example, a 1920x1080 frame at rotation 0 with
                    // a 200x100 bitmap gives 1920*0.56*100/200 = 537.6, then 537.6/1080 ≈ 0.498.
                    // At 90 or 270 degrees the width and height are swapped.
                    if (videoTrackFormat.rotation == 90 || videoTrackFormat.rotation == 270) {
                        overlayHeight = (videoTrackFormat.height * widthPercent * overlayBitmap.getHeight()) / overlayBitmap.getWidth();
                        overlayHeight = overlayHeight / videoTrackFormat.width;
                    } else {
                        overlayHeight = (videoTrackFormat.width * widthPercent * overlayBitmap.getHeight()) / overlayBitmap.getWidth();
                        overlayHeight = overlayHeight / videoTrackFormat.height;
                    }

                    // Scale is passed as fractions of the frame: x is widthPercent and y is the
                    // overlay height worked out above.
                    PointF scale = new PointF(widthPercent, overlayHeight);
                    GlFilter overlayGlFilter = TransformationUtil.createGlFilter(AcaActivityVodManage.this, targetVideoTrack.overlay, scale, alignment, alpha);
                    if (overlayGlFilter != null) {
                        glFilters = new ArrayList<>();
                        glFilters.add(overlayGlFilter);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "Failed to extract audio track metadata: = {}", e);
            }
        }

        return glFilters;
    }

    /**
     * A URI path that already starts with /storage is returned unchanged. Otherwise the text after
     * the colon in the document id is looked up by _ID in the external Files table; for example,
     * "video:1234" queries id 1234. Returns null when no row matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getRealPathFromURI(Uri contentUri) {
        String path = contentUri.getPath();
        if (path.startsWith("/storage")) {
            return path;
        }
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
        String[] columns = {MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns._ID + " = " + id;
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, null, null);
        try {
            int columnIndex = cursor.getColumnIndex(columns[0]);
            if (cursor.moveToFirst()) {
                return cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Reads the DATA column from the first row of the query. The caller gets a filesystem path,
     * and the code expects the query to return at least one row.
     */
    public static String uri2path(final Context mContext, final Uri uri) {
        final String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToNext();
        @SuppressLint("Range") String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        Uri.fromFile(new File(path));
        cursor.close();
        return path;
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of file. Any existing outputFile is
     * overwritten.
     */
    public void fileCopy(File selectedFile, File outputFile) throws IOException {
        InputStream input = new FileInputStream(selectedFile);
        OutputStream output = new FileOutputStream(outputFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0) {
            output.write(buf, 0, len);
        }
        input.close();
        output.close();
    }

    private void saveImageFromBitMap(Bitmap bitmap, String path) {

        // The JPEG goes into the app's private files directory, named with the current time in
        // milliseconds.
        File sourceDirectory = new File(getFilesDir().getPath(), String.valueOf(System.currentTimeMillis()) + ".jpg");

        try {
            sourceDirectory.createNewFile();

            FileOutputStream fos = new FileOutputStream(sourceDirectory);

            // Quality 100 keeps the most detail. The stream is closed only when compress reports
            // success.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);             // bitmap compress

            if (result) {

                fos.close();

            }

            // The video at path is deleted after the frame has been written, whatever compress
            // returned.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Takes a float "progress" from the message bundle and truncates it, so 42.9 shows as 42. It
     * also makes the upload layout visible and sets isUploading, in case a progress message
     * arrives before the flow started.
     */
    public static class UploadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (!isUploading) {
                isUploading = true;
            }
            float progress = bundle.getFloat("progress");
            if (uploadProgressLayout.getVisibility() == View.GONE) {
                uploadProgressLayout.setVisibility(View.VISIBLE);
            }
            uploadProgress.setProgress((int) progress);
        }
    }

    /**
     * Hides only the upload layout and clears isUploading. The transcoding layout is left
     * unchanged.
     */
    public static class CompletedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isUploading) {
                isUploading = false;
            }

            if (uploadProgressLayout.getVisibility() == View.VISIBLE) {
                uploadProgressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same steps as UploadingHandler, but it drives the transcoding bar. It also marks isUploading
     * as true.
     */
    public static class TransCodingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (!isUploading) {
                isUploading = true;
            }
            float progress = bundle.getFloat("progress");
            if (transCodeProgressLayout.getVisibility() == View.GONE) {
                transCodeProgressLayout.setVisibility(View.VISIBLE);
            }
            transCodeProgress.setProgress((int) progress);
        }
    }
}
