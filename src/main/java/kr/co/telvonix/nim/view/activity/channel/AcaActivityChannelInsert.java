/*
 * Lets a user write a new notice, or edit an existing one, for chosen classes, with images from
 * the camera or gallery attached. initializeView fills the form from a "NotiInfoDetail" extra in
 * edit mode. onClick and onActivityResult then keep three shared collections up to date:
 * imageAddList holds new local image paths, imageRemoveList holds existing attachments the user
 * deleted, and classInfos holds the target classes. Pressing the title bar's right button checks
 * the form and calls requestNotiInsert, which sends the notice text first. On a "200" status it
 * builds one multipart body per new image into imageAddQueue and starts imageUpload. imageUpload
 * sends those bodies one at a time, then broadcasts the change and closes the screen. isUploading
 * and the two upload length counters hold progress state between these calls.
 */
package kr.co.telvonix.nim.view.activity.channel;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.http.HttpContent;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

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
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiClass;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfoDetail;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemBase;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.ChattingView;
import kr.co.telvonix.nim.util.BitmapUtil;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.activity.AcaActivityProfilePhoto;
import kr.co.telvonix.nim.view.activity.NvActivityGallery;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

import org.apache.commons.lang3.StringUtils;

public class AcaActivityChannelInsert extends NvActivityBase implements    NvImplementTitle,       View.OnClickListener {

    /**
     * Request code for the class selection screen; onActivityResult reads the chosen classes from
     * its "classes" extra under this code.
     */
    public static final int CLASS_SELECT = 34865;

    /**
     * Progress overlay, inflated on first use by visibleProgress and only hidden afterwards;
     * imageUpload updates the progress bar inside it.
     */
    private View progresView;
    private ScrollView mainScrollView;
    private Button classSelectBtn;
    private TextView classText;
    private EditText titleEdit;
    private EditText contentEdit;
    private SegmentedGroup segmentedGroup;

    private LinearLayout attachLayout;
    private HorizontalScrollView imageScroll;
    private LinearLayout imageLayout;
    private LinearLayout fileLayout;
    private ImageButton imageAddBtn;
    /**
     * Local paths of images added in this session, in the order they were picked. Each row view
     * for a new image is tagged with the same path string, and that tag is how a delete click
     * finds the entry to remove.
     */
    private ArrayList<String> imageAddList;
    /**
     * Multipart bodies waiting to upload. requestNotiInsert fills it, imageUpload takes one per
     * call, and goneProgress empties it.
     */
    private Queue<RequestBody> imageAddQueue;
    /**
     * Existing server attachments the user removed. requestNotiInsert sends their sequence numbers
     * as a comma-joined list.
     */
    private ArrayList<HttpAcaNotiAttInfo> imageRemoveList;


    private RelativeLayout pushLayout;
    private ToggleButton pushToggle;
    private RelativeLayout showUserLayout;
    private ToggleButton showUserToggle;
    private RelativeLayout topYnLayout;
    private ToggleButton topYnToggle;

    /**
     * Target classes from the selection screen. While it is null or empty a new notice cannot be
     * submitted. In edit mode with the all-academy value "0" it is set to an empty list.
     */
    private ArrayList<HttpAcaNotiClass.ClassInfo> classInfos;

    /**
     * Non-null only in edit mode. Its presence sets the title, hides the push row, supplies the
     * item sequence and picks the broadcast action.
     */
    private HttpAcaNotiInfoDetail notiInfoDetail;

    /**
     * Cached by getMyInfo. The upload bodies in requestNotiInsert read its user sequence directly,
     * after getMyInfo has already run while the notice request was built.
     */
    public EntUserSubInfo myEntUserSubInfo;
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    /**
     * Filled lazily by getCompanyCode.
     */
    private String companyCode = null;


    /**
     * Camera output Uri used below Android N; uriString receives its path string back from saved
     * state.
     */
    public Uri mImageCaptureUri = null;
    public String uriString = null; // 카메라 이미지 경로 저장

    /**
     * Result codes that route the gallery and camera results in onActivityResult.
     */
    private final int REQUEST_GALLERY = 26999;
    private final int REQUEST_CAMERA = 27000;


    //editor
    Uri photoURI, albumURI;
    /**
     * Absolute file path of the camera output when a plain file is used. getUri sets it below
     * Android Q and createImageFile sets it too. On N and above it is the first source checked for
     * a captured photo.
     */
    String mCurrentPhotoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the activity is recreated while the camera app is in front, these restored values are
        // the only record of where the photo was written. Note that uriString gets the saved path
        // string, not a Uri.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uriString = savedInstanceState.getString("mImageCaptureUri");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path of mImageCaptureUri is stored, under the same key that onCreate reads back
        // into uriString.
        if (mImageCaptureUri != null) {
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        }
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Builds a uniquely named temporary JPEG file in an aca_images folder on external storage and
     * records its path in mCurrentPhotoPath. createTempFile adds random characters after the
     * "JPEG_"-plus-timestamp prefix, so two calls in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The folder is created first because createTempFile fails if the directory does not
        // exist.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Runs once TedPermission has the CAMERA permission. It starts the camera with an output Uri
     * from getUri, so the full-size photo lands where onActivityResult can find it later.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            // The picture name is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg"; getUri uses
            // it as the file or display name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String picName = "IMG_" + timeStamp + ".jpg";


            // From N on, external storage must be mounted. The intent is only sent if some app can
            // handle it, so with no camera app nothing happens. The output Uri is stored in
            // photoURI, which is saved across recreation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    ToastUtil.showToast("외장 메모리 미 지원");
                    return;
                }

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Building the Uri only after resolveActivity succeeds means no MediaStore row or
                // file path is created when there is no camera app.
                if(cameraIntent.resolveActivity(getPackageManager())!=null){
                    photoURI = getUri(AcaActivityChannelInsert.this,picName);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                }
            } else {
                // Below N the Uri goes into mImageCaptureUri, and the intent is sent without a
                // resolveActivity check.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                mImageCaptureUri = getUri(AcaActivityChannelInsert.this,picName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }

        // Nothing happens here on denial; TedPermission itself shows the denied message set in
        // onClick.
        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
        }

    };

    @Override
    public void onClick(View v) {


        // Opens class selection; the result comes back through onActivityResult under
        // CLASS_SELECT.
        if (v.getId() == R.id.channel_insert_select_btn) {
            Intent intent = new Intent(AcaActivityChannelInsert.this, AcaActivityChannelClsSelect.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, CLASS_SELECT);
        }
        else if (v.getId() == R.id.editor_file_btn) {

            // The limit of ten counts the rows in the image strip. That includes images loaded
            // from an existing notice plus new ones. Non-image attachments are kept in fileLayout
            // and do not count.
            if(imageLayout.getChildCount()>=10) {

                ToastUtil.showToast("사진은 한번에 최대 10개까지 업로드 가능합니다.");
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            ArrayList<String> rowList = new ArrayList<String>();
            rowList.add("카메라");
            rowList.add("사진 앨범");


            NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
            Bundle args = new Bundle();
            args.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, rowList);
            args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
            args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
            nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int position, String selectedName, String selectedValue) {
                    // List position 0 is the camera and goes through the permission check first;
                    // position 1 is the gallery.
                    if (position == 0) {
                        TedPermission.with(AcaActivityChannelInsert.this)
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                                .setPermissions(Manifest.permission.CAMERA)
                                .check();

                    }
                    else if (position == 1) {
                        // The gallery gets the current row count under "imageCount".
                        Intent intent2 = new Intent(AcaActivityChannelInsert.this, NvActivityGallery.class);
                        intent2.putExtra("imageCount", imageLayout.getChildCount());
                        startActivityForResult(intent2, REQUEST_GALLERY);
                    }


                }

                @Override
                public void onButtonClicked(boolean isConfirm) {

                }
            });
            nvFragmentDialog.setArguments(args);
            nvFragmentDialog.setCancelable(true);
            nvFragmentDialog.show(fm, AcaActivityChannelInsert.class.getName());
        }
        else if(v.getId() == R.id.channel_insert_delete_image) {
            // The delete button sits inside a RelativeLayout within the row, so two getParent
            // calls reach the row root that holds the tag. A server attachment tag is queued for
            // removal on the server. A path tag is dropped from imageAddList, and remove(Object)
            // drops only the first equal path.
            View view = (View) ((RelativeLayout) v.getParent()).getParent();
            if (view.getTag() != null) {
                if(view.getTag() instanceof HttpAcaNotiAttInfo) {
                    imageRemoveList.add((HttpAcaNotiAttInfo) view.getTag());
                }
                else {
                    // A row for a new image is tagged with its path by addImage, so toString gives
                    // back exactly the string stored in imageAddList.
                    imageAddList.remove(view.getTag().toString());
                }
            }
            imageLayout.removeView(view);

            // Once the image strip is empty, the whole attachment area is hidden.
            if (imageLayout.getChildCount() == 0) {
                attachLayout.setVisibility(View.GONE);
            }

        }
        else if (v.getId() == R.id.channel_insert_image_row_image) {
            // Preview opens the photo viewer with a one-item list. For a server attachment the
            // item is a download URL with p_att_seq set to its sequence; for a new image it is the
            // local path.
            View view = (View) ((RelativeLayout) v.getParent()).getParent();
            if (view.getTag() != null) {

                ArrayList<String> list = new ArrayList<String>();
                String url="";
                if(view.getTag() instanceof HttpAcaNotiAttInfo) {
                    HttpAcaNotiAttInfo info = (HttpAcaNotiAttInfo) view.getTag();
                    // An attachment with sequence 57 gives the download URL followed by
                    // "?p_att_seq=57".
                    url = NioUrl.getAcaNotiAttDownloadUrl()+"?p_att_seq="+info.getAttSEQ();
                } else
                    url = view.getTag().toString();
                list.add(url);
                Intent intent = new Intent(AcaActivityChannelInsert.this, AcaActivityProfilePhoto.class);
                intent.putExtra("intent.photo.path.url", list);
                intent.putExtra("intent.photo.org", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
        else if(v.getId() == R.id.channel_file_del_layout) {
            // For file rows the attachment is tagged on the delete layout itself, not on the row
            // root.
            if (v.getTag() != null) {
                HttpAcaNotiAttInfo info = (HttpAcaNotiAttInfo) v.getTag();
                if(info instanceof HttpAcaNotiAttInfo)
                    imageRemoveList.add(info);
            }
            // The delete layout sits three levels below the inflated file row, so three getParent
            // calls reach the view that was added to fileLayout.
            View view = (View) ((RelativeLayout) v.getParent()).getParent().getParent();
            fileLayout.removeView(view);
            if(fileLayout.getChildCount()==0){
                fileLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.channel_insert_main;
    }

    @Override
    public void initializeView() {

        // The collections are created before any view is wired, because the click and result
        // handlers add to them without null checks.
        imageAddList = new ArrayList<>();
        imageAddQueue = new LinkedBlockingDeque<>();
        imageRemoveList = new ArrayList<>();

        mainScrollView = (ScrollView) findViewById(R.id.channel_insert_scrollview);
        classSelectBtn = (Button) findViewById(R.id.channel_insert_select_btn);
        classSelectBtn.setOnClickListener(this);
        classText = (TextView) findViewById(R.id.channel_insert_class_list_text);
        classText.setMovementMethod(new ScrollingMovementMethod());
        // While the class list text is touched, the outer ScrollView is told not to intercept, so
        // the text can scroll itself. Returning false lets the text view still handle the event.
        classText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        titleEdit = (EditText) findViewById(R.id.channel_inset_title_edit);
        contentEdit = (EditText) findViewById(R.id.channel_insert_content_edit);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (contentEdit.getLayout() != null) {
                    int y = contentEdit.getLayout().getLineForOffset(contentEdit.getSelectionStart());
                    int selection = y + 4 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()) / contentEdit.getLineHeight();
                    mainScrollView.smoothScrollTo(0, selection * contentEdit.getLineHeight());

                }

            }
        });
        segmentedGroup = (SegmentedGroup) findViewById(R.id.class_type_btn_group);
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The same calculation runs on focus. It has no null check on the layout,
                    // unlike the text watcher above.
                    int y = contentEdit.getLayout().getLineForOffset(contentEdit.getSelectionStart());
                    int selection = y + 4 - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()) / contentEdit.getLineHeight();

                    mainScrollView.smoothScrollTo(0, selection * contentEdit.getLineHeight());
                }

            }
        });


        attachLayout = (LinearLayout) findViewById(R.id.channel_attach_layout);
        imageScroll = (HorizontalScrollView) findViewById(R.id.channel_image_scrollview);
        imageLayout = (LinearLayout) findViewById(R.id.channel_insert_image_layout);
        fileLayout = (LinearLayout) findViewById(R.id.channel_insert_attach_file_layout);
        fileLayout.setVisibility(View.GONE);
        imageAddBtn = (ImageButton) findViewById(R.id.editor_file_btn);
        imageAddBtn.setOnClickListener(this);

        pushLayout = (RelativeLayout) findViewById(R.id.channel_insert_push_layout);
        pushToggle = (ToggleButton) findViewById(R.id.channel_insert_push_toggle);
        pushToggle.setChecked(false);

        showUserLayout = (RelativeLayout) findViewById(R.id.channel_insert_showuser_layout);
        showUserToggle = (ToggleButton) findViewById(R.id.channel_insert_showuser_toggle);
        showUserToggle.setChecked(true);

        topYnLayout = (RelativeLayout) findViewById(R.id.channel_insert_topyn_layout);
        topYnToggle = (ToggleButton) findViewById(R.id.channel_insert_topyn_toggle);
        topYnToggle.setChecked(false);

        // Edit mode is detected only by the presence of the serializable "NotiInfoDetail" extra.
        if (getIntent().getSerializableExtra("NotiInfoDetail") != null) {
            setTitle("알림 수정");
            pushLayout.setVisibility(View.GONE);
            notiInfoDetail = (HttpAcaNotiInfoDetail) getIntent().getSerializableExtra("NotiInfoDetail");

            if (StringUtil.isNotEmpty(notiInfoDetail.getClassNames())) {

                // A class list of "0" is shown as the fixed all-academy label. In this branch the
                // segment and toggle states are not restored from the notice.
                if (notiInfoDetail.getClassNames().equals("0")) {
                    String className = "학원전체";
                    Spannable span = new SpannableString(className);
                    // The colour span covers characters 0 to 4, the full length of the
                    // four-character label.
                    span.setSpan(new ForegroundColorSpan(0xFF5684C3), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    classText.setText(span);
                    if (classInfos == null) {
                        classInfos = new ArrayList<>();
                    }
                } else {
                    String className = notiInfoDetail.getClassNames();
                    classText.setText(className);
                    // Class type "0", "1" and "2" select the first, second and third segment; any
                    // other value leaves the layout default.
                    switch (notiInfoDetail.getItemInfo().getClassType()) {
                        case "0":
                            ((RadioButton) segmentedGroup.getChildAt(0)).setChecked(true);
                            break;
                        case "1":
                            ((RadioButton) segmentedGroup.getChildAt(1)).setChecked(true);
                            break;
                        case "2":
                            ((RadioButton) segmentedGroup.getChildAt(2)).setChecked(true);
                            break;
                    }
                    if("Y".equals(notiInfoDetail.getItemInfo().getShowUserYN())){
                        showUserToggle.setChecked(true);
                    }
                    else {
                        showUserToggle.setChecked(false);
                    }
                    if(notiInfoDetail.getItemInfo().getTopYN().equals("Y")){
                        topYnToggle.setChecked(true);
                    }else{
                        topYnToggle.setChecked(false);
                    }
                }
            }
            HttpAcaNotiItemInfo itemInfo = notiInfoDetail.getItemInfo();
            if(itemInfo!=null) {
                if (StringUtil.isNotEmpty(itemInfo.getTitle())) {
                    titleEdit.setText(itemInfo.getTitle());
                }
                if (StringUtil.isNotEmpty(itemInfo.getContent())) {
                    contentEdit.setText(itemInfo.getContent());
                }
            }
            // Attachments are split by file type. Images go into the strip, with the row tagged by
            // the attachment. Other files go into fileLayout, with the delete layout tagged. The
            // attachment area is shown whenever the list is not empty.
            if(notiInfoDetail.getAttList()!=null&&notiInfoDetail.getAttList().size()>0){
                for(HttpAcaNotiAttInfo attInfo:notiInfoDetail.getAttList()){
                    // ChattingView.getFileType decides from the file extension alone whether an
                    // attachment is shown as an image.
                    if(ChattingView.getFileType(attInfo.getFileExt())== ChattingView.FILE_TYPE.IMG){
                        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.channel_insert_image_row, null);
                        view.setTag(attInfo);
                        ImageView attachImage = (ImageView) view.findViewById(R.id.channel_insert_image_row_image);
                        attachImage.setOnClickListener(this);
                        ImageButton imageDel = (ImageButton) view.findViewById(R.id.channel_insert_delete_image);

                        if (StringUtil.isNotEmpty(attInfo.getThumbURL())) {
                            mGlideRequestManager.load(attInfo.getThumbURL())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_damaged_40)
                                    .error(R.drawable.img_damaged_40)
                                    .into(attachImage);
                        } else {
                            attachImage.setImageResource(R.drawable.img_damaged_40);
                        }
                        imageDel.setOnClickListener(this);
                        imageLayout.addView(view);
                    }
                    else{
                        // fileLayout starts hidden from initializeView and appears only once the
                        // first non-image attachment is added.
                        fileLayout.setVisibility(View.VISIBLE);
                        View fileView = LayoutInflater.from(getBaseContext()).inflate(R.layout.channel_file_view, null);
                        TextView fileNameView = (TextView) fileView.findViewById(R.id.channel_file_name_text);
                        RelativeLayout fileDel = (RelativeLayout) fileView.findViewById(R.id.channel_file_del_layout);
                        fileDel.setVisibility(View.VISIBLE);
                        fileNameView.setText(attInfo.getFileName());
                        fileDel.setTag(attInfo);
                        fileDel.setOnClickListener(this);
                        fileLayout.addView(fileView);
                    }
                }
                // Shown even if every attachment was a non-image file and the image strip is
                // empty.
                attachLayout.setVisibility(View.VISIBLE);
            }


        } else {
            setTitle("알림 등록");
            pushLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    /**
     * The text of the right title button; pressing it runs the validation and submit path in
     * getOnTitleClickListener.
     */
    @Override
    public String getRightBtnText() {
        return "완료";
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    /**
     * Asks before leaving. Confirm finishes the screen without sending anything; cancel only
     * dismisses the dialog.
     */
    public void closePopupMessage() {
        FragmentManager fm = getSupportFragmentManager();

        final NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
        Bundle args = new Bundle();
        args.putString(NvFragmentDialog.CONTENT, "이 화면을 나가시겠습니까?");
        args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
        args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
        args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
        args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), "확인");
        args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), "취소");
        nvFragmentDialog.setArguments(args);
        nvFragmentDialog.setCancelable(true);
        nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {

            @Override
            public void onListSelected(int arg0, String selectedName, String selectedValue) {
            }

            @Override
            public void onButtonClicked(boolean isConfirm) {
                if (isConfirm) {
                    finish();
                } else {
                    nvFragmentDialog.dismiss();
                }
            }
        });
        nvFragmentDialog.show(fm, AcaActivityChannelInsert.class.getName());
    }

    @Override
    public void onBackPressed() {
        // The back key always asks for confirmation first, the same as the left title button.
        closePopupMessage();
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {

        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onSearch(final TextView search_text) {
            }

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                // Checks run in a fixed order: title, then content, then classes. The first
                // failure shows a toast and stops the submit.
                if (type == NvViewTitle.TYPE.LEFT) {
                    closePopupMessage();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                    if(StringUtil.isEmpty(titleEdit.getText().toString().trim())) {
                        ToastUtil.showToast("제목을 입력하세요.");
                        return;
                    }
                    else if(StringUtil.isEmpty(contentEdit.getText().toString().trim())){
                        ToastUtil.showToast("내용을 입력하세요.");
                        return;
                    }
                    else if(notiInfoDetail!=null){
                        HttpAcaNotiClass.ClassInfo classInfo = new HttpAcaNotiClass.ClassInfo();
                        classInfo.setID("");
                        classInfo.setID(notiInfoDetail.getClassNames());
                    }
                    else if(classInfos==null){
                        ToastUtil.showToast("대상반을 선택하세요.");
                        return;
                    }
                    else if(classInfos!=null&&classInfos.size()==0){
                        ToastUtil.showToast("대상반을 선택하세요.");
                        return;
                    }
                    requestNotiInsert();
                }
            }
        };
    }

    /**
     * Builds the greenDAO query only once and caches it. Each time the cached entity is null, the
     * current company code is put into parameter 0 and the query is run again. It returns null
     * when no active row matches.
     */
    public EntUserSubInfo getMyInfo() {
        if (myEntUserSubInfo == null) {
            if (entUserSubInfoQuery == null) {
                QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                // The null here is a placeholder. setParameter(0) below replaces it with the
                // company code at each run.
                qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                try {
                    qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                entUserSubInfoQuery = qb.build();
            }
            // If reading the login's UserSeq threw an exception above, that condition was never
            // added, and the query filters only by company and active flag.
            entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            myEntUserSubInfo = entUserSubInfoQuery.unique();
        }
        return myEntUserSubInfo;
    }

    public String getCompanyCode() {
        // The company code is read again from config whenever the cached value is empty, so an
        // empty config value is never kept.
        if (StringUtil.isEmpty(companyCode)) {
            companyCode = AppConfigStorage.getInstance().getCompanyCode();
        }
        return companyCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored completely, so a cancelled camera leaves
        // mImageCaptureUri and uriString as they were.
        if (resultCode != RESULT_OK) return;

        // Every OK result sends the data-changed broadcast before the request-specific handling,
        // whatever the request code.
        Intent notyIntent = new Intent(BizConstants.BROADCAST_ACTION_ME_DATA_CHANGED);
        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(notyIntent);

        switch (requestCode) {
            case CLASS_SELECT:
                if (data != null) {
                    // Class names are joined with commas. The label is coloured only when the
                    // result is exactly the single all-academy name.
                    classInfos = (ArrayList<HttpAcaNotiClass.ClassInfo>) data.getSerializableExtra("classes");
                    List<String> list = new ArrayList<String>();
                    for (HttpAcaNotiClass.ClassInfo info : classInfos) {
                        list.add(info.getName());
                    }
                    String className = StringUtils.join(list, ",");
                    // Joining a single class named with the all-academy label gives that label
                    // unchanged, so this compares against the whole joined string.
                    if(className.equals("학원전체")){

                        Spannable sp = new SpannableString(className);
                        sp.setSpan(new ForegroundColorSpan(0xFF5684C3), 0, className.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        classText.setText(sp);
                    }
                    else {
                        classText.setText(className);
                    }
                    // Resets the internal scroll of the class text so a longer new list starts
                    // from its first line.
                    classText.scrollTo(0,0);
                }
                break;
            case REQUEST_GALLERY:
            {

                // Each gallery path becomes a row and an imageAddList entry, in the same order.
                // data is used here without a null check.
                ArrayList<String> urlist = data.getStringArrayListExtra("GALLERY_LIST");
                for (String imagePath : urlist) {
                    addImage(imagePath);

                    imageAddList.add(imagePath);
                }

                attachLayout.setVisibility(View.VISIBLE);
                // Posting the scroll delays it until after layout, so fullScroll can reach the
                // rows just added at the right end.
                imageScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        imageScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
            break;
            case REQUEST_CAMERA:
                String imagePath;

                // On N and above the path is taken, in this order, from mCurrentPhotoPath, then
                // photoURI resolved through FileUtils, then mImageCaptureUri. On Q and above
                // getUri leaves mCurrentPhotoPath unchanged.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    if(mCurrentPhotoPath != null){
                        imagePath = mCurrentPhotoPath;
                    }else if(photoURI != null){
                        imagePath = FileUtils.getPath(this,photoURI);
                    }else if(mImageCaptureUri !=null){
                        imagePath = FileUtils.getPath(this,mImageCaptureUri);
                    }else {
                        imagePath = null;
                    }
                }else if(mImageCaptureUri!=null) {
                    imagePath = mImageCaptureUri.getPath();
                } else if(data!=null && data.getExtras()!=null && data.getExtras().get("data")!=null){
                    imagePath = getRealPathFromURI(getImageUri(this,(Bitmap)data.getExtras().get("data")));
                }else {
                    imagePath = uriString;
                }
                addImage(imagePath);

                attachLayout.setVisibility(View.VISIBLE);
                imageAddList.add(imagePath);
                imageScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        imageScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });

                // Both are cleared after use so that a later capture does not pick up this photo's
                // location.
                if(mImageCaptureUri!=null)
                    mImageCaptureUri = null;
                if(uriString !=null)
                    uriString   =   null;

            break;
        }
    }


    /**
     * Adds one preview row for a new image. The row is tagged with the path string, unlike
     * edit-mode rows, which are tagged with an HttpAcaNotiAttInfo; onClick relies on that
     * difference.
     */
    private void addImage(String imagePath){
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.channel_insert_image_row, null);

        // The tag must be the very same string that the caller adds to imageAddList, so a delete
        // click can remove it by equality.
        view.setTag(imagePath);
        ImageView attachImage = (ImageView) view.findViewById(R.id.channel_insert_image_row_image);
        attachImage.setOnClickListener(this);
        ImageButton imageDel = (ImageButton) view.findViewById(R.id.channel_insert_delete_image);

        // With an empty path, the damaged placeholder is shown and Glide is not called.
        if (StringUtil.isNotEmpty(imagePath)) {
            mGlideRequestManager.load(imagePath)
                    .centerCrop()
                    .placeholder(R.drawable.img_damaged_40)
                    .error(R.drawable.img_damaged_40)
                    .into(attachImage);
        } else {
            attachImage.setImageResource(R.drawable.img_damaged_40);
        }
        imageDel.setOnClickListener(this);
        imageLayout.addView(view);
    }


    /**
     * Writes the bitmap into MediaStore images with the title "Title" and returns the Uri parsed
     * from the string that insertImage gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row that the content resolver returns for the Uri.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Blocks a second submit while one is running. visibleProgress sets it and goneProgress clears
     * it.
     */
    public boolean isUploading = false;
    public void visibleProgress() {
        isUploading  =   true;
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        titleEdit.setFocusable(false);
        contentEdit.setFocusable(false);

        // The overlay is inflated only once. It is added to the first child of the content frame,
        // and the cast needs that child to be a RelativeLayout.
        if (progresView == null) {
            progresView = getLayoutInflater().inflate(R.layout.progress_layout, null);
            progresView.setId(R.id.base_activity_main_progress_id);
            // MATCH_PARENT in both directions makes the overlay cover the whole form and take its
            // touches.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).addView(progresView, lp);
        } else {
            progresView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Ends an upload: bodies still queued from a failed one are dropped. setFocusableInTouchMode(true)
     * is needed as well because setFocusable(false) also clears focusability in touch mode; without
     * it the fields could not be tapped into again.
     */
    public void goneProgress() {
        isUploading  = false;
        imageAddQueue.clear();
        if (progresView != null)
            progresView.setVisibility(View.GONE);

        titleEdit.setFocusableInTouchMode(true);
        titleEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.setFocusable(true);
    }


    private long uploadTotalLength = 0;
    private long uploadAddLength = 0;
    /**
     * Sends the notice fields in one request. On a "200" status it either queues and uploads the
     * new images or, when there are none, broadcasts and closes the screen. Any other outcome
     * unlocks the form through goneProgress.
     */
    public void requestNotiInsert() {
        if(isUploading) {
            return;
        }

        visibleProgress();
        titleEdit.setFocusable(false);
        contentEdit.setFocusable(false);

        // Item sequence "0" stands for a new notice. In edit mode the existing item's sequence is
        // sent instead.
        String itemSeq ="0";
        if(notiInfoDetail!=null){
            itemSeq = String.valueOf(notiInfoDetail.getItemInfo().getItemSEQ());
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String classNames = "";
        // Class IDs, not names, are joined with commas. A null classInfos gives an empty string.
        if(classInfos!=null) {
            List<String> list = new ArrayList<String>();
            for (HttpAcaNotiClass.ClassInfo info : classInfos) {
                list.add(info.getID());
            }
            classNames = StringUtils.join(list, ",");
        }
        boolean pushYn = pushToggle.isChecked();
        boolean showUser = showUserToggle.isChecked();
        boolean topYn = topYnToggle.isChecked();

        String imageRemove = "";
        // Removed attachment sequences 12 and 15 become "12,15"; an empty list gives "".
        if(imageRemoveList!=null){
            List<String> list = new ArrayList<String>();
            for (HttpAcaNotiAttInfo info : imageRemoveList) {
                list.add(String.valueOf(info.getAttSEQ()));
            }
            imageRemove = StringUtils.join(list, ",");
        }

        // The counters are reset on each submit so progress starts from zero.
        uploadAddLength = 0;
        uploadTotalLength = 0;

        String classType = "0";

        // The student segment maps to "1" and the parent segment to "2"; any other segment, or
        // none, sends "0".
        switch (segmentedGroup.getCheckedRadioButtonId()) {
            case R.id.class_type_student_btn:
                classType = "1";
                break;
            case R.id.class_type_parent_btn:
                classType = "2";
                break;
        }
        LogUtil.e(LOG_TAG, "classType = {}", classType);

        // getMyInfo runs here first, which also fills myEntUserSubInfo for the upload bodies built
        // below.
        HttpContent httpContent = RequestContents.getInstance().makeAcaNotiInsert(
                String.valueOf(getMyInfo().getUserSeq())
                , itemSeq
                , getCompanyCode()
                , title
                , content
                , classNames     // 0: 전체
                , pushYn ? "Y" : "N"     // 푸시 여부
                , imageRemove             // 삭제할 첨부파일
                , classType
                , showUser ? "Y" : "N"
                , topYn ? "Y" : "N"
        );

        RequestHttpClient.getInstance().requestAcaNotiInsert(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiItemBase>() {
            @Override
            public void onResult(HttpAcaNotiItemBase resultData) {
                // Only the string status "200" counts as success. A null result, or any other
                // status, unlocks the form and keeps the screen open.
                if (resultData != null) {
                    if (resultData.getStatusCode().equals("200")) {
                        String itemSeq   = resultData.getItemSEQ();

                        // Each image is first passed through pressImage, and the size check is
                        // made on the compressed file it returns.
                        if (imageAddList.size() > 0) {
                            for (final String addImage : imageAddList) {
                                synchronized (imageAddQueue) {
                                    File addFile = new File(pressImage(addImage));
                                    // The integer divisions round down, so a file of 11,000,000
                                    // bytes gives 10 and passes. Only files of 11 MiB (11,534,336
                                    // bytes) or more are rejected.
                                    if(addFile.length() / 1024 / 1024 > 10) {
                                        LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                                        ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                                        // This return leaves onResult, so imageUpload is never
                                        // reached and no body is sent, including ones queued
                                        // before this image; the queue is emptied and the form
                                        // unlocked for another try.
                                        goneProgress();
                                        return;
                                    }
                                    // The MIME type comes from the original path, not from the
                                    // compressed file that is actually sent.
                                    String mimeType = getMimeType(addImage);
                                    RequestBody requestBody = null;
                                    try {
                                        // If building the body or reading its length throws, the
                                        // exception is caught and the image is left out of the
                                        // queue without a message.
                                        requestBody = new MultipartBuilder()
                                                .type(MultipartBuilder.FORM)
                                                .addFormDataPart("p_user_seq",  String.valueOf(myEntUserSubInfo.getUserSeq()))
                                                .addFormDataPart("p_device_type",  "A")
                                                .addFormDataPart("p_app_type",  "UC")
                                                .addFormDataPart("p_ttokick",   AppConfigStorage.getInstance().getTtokick())
                                                .addFormDataPart("p_token",     AppConfigStorage.getInstance().getNioLogin().Token)
                                                .addFormDataPart("p_item_seq", itemSeq)
                                                .addFormDataPart("file", addFile.getName(), RequestBody.create(MediaType.parse(mimeType), addFile))
                                                .build();

                                        // uploadTotalLength is the sum of all queued body lengths.
                                        // For bodies of 300 and 700 bytes it is 1000, the divisor
                                        // used by the progress calculation.
                                        uploadTotalLength = uploadTotalLength + requestBody.contentLength();
                                        imageAddQueue.offer(requestBody);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The chain starts only after every body is queued. By now the notice
                            // request has already returned its item sequence, which each body
                            // carries.
                            imageUpload(itemSeq);
                        }
                        else{
                            LogUtil.e(LOG_TAG, "sendBroadcast  == ");
                            // With no new images the screen closes here. In edit mode the action
                            // is UPDATE when the top flag is unchanged and UPDATE2 when it was
                            // toggled; a new notice sends INSERT.
                            Intent intent = new Intent();
                            if(notiInfoDetail !=null){
                                // The original top flag is compared with the current toggle turned
                                // into "Y" or "N".
                                if(notiInfoDetail.getItemInfo().getTopYN().equals(topYn?"Y":"N")) {
                                    intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE);
                                }
                                else{
                                    intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE2);
                                }
                            }
                            else{
                                intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_INSERT);
                            }
                            LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);

                            goneProgress();
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // A non-200 status unlocks the form without any toast.
                        goneProgress();
                    }
                }
                else {
                    goneProgress();
                }
            }
            @Override
            public void onError(HttpErrorDomain error) {
                goneProgress();
            }
        });
    }


    /**
     * Sends one queued body per call and calls itself again from the response, so uploads run
     * strictly one after another. An empty queue ends the chain: the insert or update broadcast
     * goes out and the screen closes with RESULT_OK. On a null result or errorApi a toast is shown,
     * the rest of the queue is dropped and the form is unlocked.
     */
    public void imageUpload(final String itemSeq) {

        try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // The queue is created again if it is null, so isEmpty and poll below
                            // never see null.
                            if(imageAddQueue == null)
                                imageAddQueue = new LinkedBlockingQueue<>();

                            // An empty queue ends the chain. Edit mode always sends UPDATE here,
                            // even when the top flag changed, unlike the no-image path in
                            // requestNotiInsert.
                            if (imageAddQueue.isEmpty()) {

                                LogUtil.e(LOG_TAG, "sendBroadcast imageUpload == ");
                                Intent intent = new Intent();
                                // The action depends only on whether an existing notice was being
                                // edited.
                                if(notiInfoDetail!=null){
                                    intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE);
                                }
                                else{
                                    intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_INSERT);
                                }
                                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);

                                goneProgress();
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }

                            // Exactly one body is taken per call. The next call happens only from
                            // resultApi, so uploads never overlap.
                            final RequestBody requestBody = imageAddQueue.poll();

                            GsonRequestUtil gsonRequestUtil = new GsonRequestUtil(HttpAcaNotiAttInfo.getType());
                            gsonRequestUtil.setUrl(NioUrl.getAcaNotiFileUploadUrl());
                            gsonRequestUtil.setRequestBody(requestBody);
                            gsonRequestUtil.requestApi(new GsonResponseListener<HttpAcaNotiAttInfo>() {
                                @Override
                                public void resultApi(HttpAcaNotiAttInfo resultData) {

                                    // A null result is treated as a failure: a toast is shown and
                                    // goneProgress drops the rest of the queue.
                                    if (resultData != null) {
                                        // the next file is sent whatever the status code is
                                        try {
                                            uploadAddLength = uploadAddLength + requestBody.contentLength();
                                        }catch (IOException e) {
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                            e.printStackTrace();
                                        }
                                        // This body's length is added to uploadAddLength before
                                        // the next call. With the 300 and 700 example,
                                        // uploadAddLength is 300 when the second body starts.
                                        imageUpload(itemSeq);
                                    } else {
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                        goneProgress();
                                    }
                                }
                                @Override
                                public void errorApi(String message) {
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                    goneProgress();
                                }

                                @Override
                                public void progress(long bytesWritten, long totalSize) {

                                    // The ProgressBar is updated inside runOnUiThread, so the
                                    // change is made on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With 300 bytes done and 350 of the second body
                                            // written, this gives (350 + 300) * 100 / 1000 = 65.
                                            float per = ((bytesWritten + uploadAddLength) * 100.0F) / uploadTotalLength;
                                            if (progresView != null) {
                                                ProgressBar progressBar = (ProgressBar) progresView.findViewById(R.id.channel_insert_upload_progressBar);
                                                progressBar.setProgress((int) per);
                                            }
                                        }
                                    });

                                }
                            });
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMimeType(String path) {
        String result = "";
        try {
            // URLEncoder turns spaces into "+", and these are changed to "%20". This lets
            // getFileExtensionFromUrl work on names with spaces or non-ASCII characters;
            // "/sdcard/my photo.jpg" becomes "%2Fsdcard%2Fmy%20photo.jpg", giving "jpg" and then
            // "image/jpeg".
            path = URLEncoder.encode(path, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // getMimeTypeFromExtension returns null for an extension it does not know, and result then
        // stays null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);

        if (StringUtil.isNotEmpty(extension)) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            // If no extension is found, the text after the last dot is returned as it is, for
            // example "heic". With no dot at all the result is "jpg", not a full MIME type.
            int p = path.lastIndexOf('.');
            if (p > 0) {
                extension = path.substring(p + 1);
                result = extension;
            } else {
                result = "jpg";
            }

        }
        return result;
    }


    public String pressImage(String srcPath) {

        File srcFile = new File(srcPath);
        String returnPath = srcFile.getPath();

        // Only .jpg, .jpeg and .png files are scaled and re-encoded. Any other file, and any
        // failure below, returns the original path unchanged.
        if (srcFile.getName().toLowerCase().endsWith(".jpg") || srcFile.getName().toLowerCase().endsWith(".jpeg") || srcFile.getName().toLowerCase().endsWith(".png")) {

            DisplayMetrics dispMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dispMetrics);

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the width and height, without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(returnPath, options);

                int photoW = options.outWidth;
                int photoH = options.outHeight;

                // Example: a 4000x3000 photo on a 1080x2340 screen gives resizeW 3 and resizeH 1,
                // so resize is 3. Both sides are at least the screen size, so inSampleSize is 3.
                // The decoder rounds that down to 2 and produces 2000x1500.
                int resizeW = photoW / dispMetrics.widthPixels;
                int resizeH = photoH / dispMetrics.heightPixels;

                int resize = Math.max(resizeW, resizeH);

                // If either side is smaller than the screen, inSampleSize is 0, which the decoder
                // treats as 1, so no subsampling happens.
                if (photoW < dispMetrics.widthPixels || photoH < dispMetrics.heightPixels) {
                    options.inSampleSize = 0;
                } else {
                    options.inSampleSize = Math.max(resize, 2);
                }

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                Bitmap resizeBitmap = BitmapFactory.decodeFile(returnPath, options);

                // The decoded bitmap is rotated by its EXIF orientation, which the re-encoded JPEG
                // would otherwise lose.
                Bitmap rotatedBitmap = BitmapUtil.GetRotatedBitmap(resizeBitmap, BitmapUtil.GetExifOrientation(returnPath));

                // If the rotated bitmap is still larger than the screen in either direction, its
                // shorter side is passed to BitmapUtil.resize. Otherwise 0 means it is not
                // resized.
                if (rotatedBitmap.getWidth() > dispMetrics.widthPixels || rotatedBitmap.getHeight() > dispMetrics.heightPixels) {
                    if (rotatedBitmap.getWidth() > rotatedBitmap.getHeight()) {
                        resize = rotatedBitmap.getHeight();
                    } else {
                        resize = rotatedBitmap.getWidth();
                    }
                } else {
                    resize = 0;
                }
                Bitmap returnBitmap = rotatedBitmap;
                if (resize != 0) {
                    returnBitmap = BitmapUtil.resize(rotatedBitmap, resize, true);
                }

                // The output goes to the app cache folder, named with the current millisecond
                // count plus the original extension. The content is always JPEG at quality 90,
                // even for a .png source.
                File f = new File(getCacheDir().getAbsolutePath(), System.currentTimeMillis() + srcFile.getName().substring(srcFile.getName().lastIndexOf(".")));
                FileOutputStream fos = new FileOutputStream(f);
                // The cache path is returned only if compress reports success; otherwise the
                // original path is kept.
                if (returnBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    returnPath = f.getPath();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnPath;
    }

    public Uri getUri(Context ct,String picName){
        Uri imageUri = null;

        // On Q and above a row is added to MediaStore Downloads with this display name and MIME
        // type, and its content Uri is returned. In this branch mCurrentPhotoPath is not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File picDir=new File(Environment.DIRECTORY_PICTURES + "/aca_images");
            if(!picDir.exists()){
                picDir.mkdirs();
            }

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Downloads.DISPLAY_NAME, picName);
            cv.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeTypes(picName));
            imageUri=ct.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,cv);

        }
        else{
            // Below Q the photo is a plain file in aca_images on external storage, and its
            // absolute path is kept in mCurrentPhotoPath.
            File picFile=new File(Environment.getExternalStorageDirectory() + "/aca_images/"+ picName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, the file is wrapped through FileProvider, using the app package name
                // as the authority. Older versions pass a plain file Uri.
                imageUri = FileProvider.getUriForFile(ct, NetworkConstants.getAppPackageName(), picFile);
            } else {
                imageUri = Uri.fromFile(picFile);
            }
            mCurrentPhotoPath = picFile.getAbsolutePath();
        }

        return imageUri;
    }


}
