/*
 * Shows one assignment received through intent extras, lets the student download the assignment's
 * attachment, and manages the student's own submitted files. initializeView reads the "TaskInfo"
 * and "UserInfo" extras and fills the labels, grade and comment panels. It then loads the
 * submitted-file list and, for an unread task, sends a read notice. The submit button opens a
 * camera/album chooser. The chosen image is copied to a temporary file and uploaded as a multipart
 * form, with progress and completion messages sent through attachUploadHandler. Each completion
 * triggers requestTaskAttachList, which rebuilds the file rows. The fields taskInfo, userInfo and
 * myEntUserSubInfo are shared by every request method and must be set before any request runs.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.IOUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.telvonix.bizlogic.Http.AcaFileEntity;
import kr.co.telvonix.bizlogic.Http.AcaFileManager;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonRequestUtil;
import kr.co.telvonix.network.http.GsonResponseListener;
import kr.co.telvonix.network.http.aca.register.HttpReadBadge;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskAttachDeleteInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskAttachUploadInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

/**
 * The activity is itself the listener for view clicks, popup item clicks, the list dialog and the
 * title bar, so every callback the screen registers comes back to this instance.
 */
public class AcaActivityTaskDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener, NvFragmentDialog.OnListSelectListener {
    /**
     * Section that wraps the submitted-file rows; shown whenever at least one row exists or an
     * upload starts.
     */
    private LinearLayout uploadAttachLayout;
    /**
     * Holds one inflated row per submitted or uploading file. Its child count enforces the
     * ten-file cap, and its last child is the row that upload progress updates.
     */
    private LinearLayout uploadAttachFileLayout;

    /**
     * Request codes that onActivityResult switches on; album and audio results share one branch
     * that resolves a file path through the media DATA column.
     */
    private final int REQUEST_ALBUM = 0x6210;
    private final int REQUEST_CAMERA = 0x6211;
    private final int REQUEST_AUDIO = 0x6212;

    /**
     * Assignment passed in as the "TaskInfo" extra. When it is null, initializeView only shows an
     * error toast. It is handed back to the caller as the result on back or title-left, carrying
     * any state change made by requestReadTask.
     */
    private HttpTaskInfo.TaskInfo taskInfo = null;
    /**
     * Student passed in as the "UserInfo" extra; its student id, mid and name are read directly by
     * every request and by imageUpload, so it must be present whenever taskInfo is.
     */
    private HttpRegisterUserInfo.StudentInfo userInfo = null;

    /**
     * Parses the server's eight-digit year-month-day strings for due and start dates; sdf3 and
     * sdf5 reformat the parsed value for display, with sdf3 adding the Korean weekday name.
     */
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E요일", Locale.KOREA);
    /**
     * Timestamp prefix of uploaded file names, so two uploads in different seconds get different
     * names.
     */
    private final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);    // 과제 제출
    private final SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);

    private LinearLayout attachLayout;
    private ListPopupWindow listPopupWindow;
    /**
     * Set only on the pre-N camera path; after a camera result the file at its path is deleted and
     * the field reset to null.
     */
    public Uri mImageCaptureUri = null;       // 사진 업로드 Uri
    /**
     * Filled only from saved state in onCreate; the file at this path is deleted and the field
     * cleared after the next camera result.
     */
    public String uriString = null;
    /**
     * Absolute path of the camera output, set by getUri on pre-Q devices or by createImageFile. It
     * is the first choice for the camera result on N and later, and it is saved across activity
     * recreation.
     */
    String mCurrentPhotoPath;

    private ProgressBar uploadProgress;

    /**
     * Fills the screen from taskInfo and decides which panels and buttons are visible. It then
     * fetches the submitted files and, when the task's state is "0", marks it read.
     */
    @Override
    public void initializeView() {
        setTitle("과제 상세");

        taskInfo = (HttpTaskInfo.TaskInfo) getIntent().getSerializableExtra("TaskInfo");
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("UserInfo");

        try {
            // The user record key is the company code, EntityUtil.DELIMITER and the login user
            // sequence joined together. Any failure is swallowed, which leaves myEntUserSubInfo
            // null: the submit button then follows only the grade rules, and every delete button
            // stays hidden.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadAttachLayout = (LinearLayout) findViewById(R.id.task_detail_attach_upload_layout);
        uploadAttachFileLayout = (LinearLayout) findViewById(R.id.task_detail_submit_file_layout);

        // Every view update and request below depends on taskInfo; without it the screen stays
        // empty apart from the toast.
        if (taskInfo != null) {
            //과정 명칭
            if (StringUtil.isNotEmpty(taskInfo.getClassname())) {
                ((TextView) findViewById(R.id.task_detail_class_text)).setText(taskInfo.getClassname());
            }

            //과목 명칭
            if (StringUtil.isNotEmpty(taskInfo.getSubject())) {
                ((TextView) findViewById(R.id.task_detail_subject_text)).setText(taskInfo.getSubject());
                ((TextView) findViewById(R.id.task_detail_subject_text)).setTextColor(ContextCompat.getColor(this, R.color.task_subject));
            } else {
                ((TextView) findViewById(R.id.task_detail_subject_text)).setText("(미지정 과목)");
                ((TextView) findViewById(R.id.task_detail_subject_text)).setTextColor(ContextCompat.getColor(this, R.color.task_non_subject));
            }

            //과제 기간
            if (StringUtil.isNotEmpty(taskInfo.getDuedate())) {
                // The due date is parsed with sdf2 and shown through sdf3; a value that does not
                // parse blanks the label rather than leaving layout placeholder text.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(sdf2.parse(taskInfo.getDuedate()));
                    ((TextView) findViewById(R.id.task_detail_period_text)).setText(sdf3.format(calendar.getTime()));
                } catch (ParseException e) {
                    ((TextView) findViewById(R.id.task_detail_period_text)).setText("");
                    e.printStackTrace();
                }
            }

            //과제 시작일
            if (StringUtil.isNotEmpty(taskInfo.getStartdate())) {
                // The start date uses the same parse but the shorter sdf5 format; a parse failure
                // also blanks the label, without logging.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(sdf2.parse(taskInfo.getStartdate()));
                    ((TextView) findViewById(R.id.task_detail_top_day_text)).setText(sdf5.format(calendar.getTime()));
                } catch (ParseException e) {
                    ((TextView) findViewById(R.id.task_detail_top_day_text)).setText("");
                }
            }

            //과제 명
            if (StringUtil.isNotEmpty(taskInfo.getTitle())) {
                ((TextView) findViewById(R.id.task_detail_title_text)).setText(taskInfo.getTitle());

                ((TextView) findViewById(R.id.task_detail_top_title_text)).setText(taskInfo.getTitle());
            }

            //과제 내용
            if (StringUtil.isNotEmpty(taskInfo.getContent())) {
                ((TextView) findViewById(R.id.task_detail_content_text)).setText(taskInfo.getContent());
            }

            //제출버튼 event
            ((TextView) findViewById(R.id.task_detail_submit_btn)).setOnClickListener(this);

            // The assessment panel is shown when kubun holds anything other than "selectCalendar",
            // or when a comment exists. Otherwise the panel is hidden and the submit button is
            // shown.
            if ((StringUtil.isNotEmpty(taskInfo.getKubun()) && !taskInfo.getKubun().equals("selectCalendar")) || StringUtil.isNotEmpty(taskInfo.getComment())) {
                ((LinearLayout) findViewById(R.id.task_detail_assessment_layout)).setVisibility(View.VISIBLE);

                //등급처리
                if (StringUtil.isNotEmpty(taskInfo.getKubun()) && !taskInfo.getKubun().equals("제출전")) {
                    ((TextView) findViewById(R.id.task_detail_submit_btn)).setVisibility(View.GONE);

                    ((TextView) findViewById(R.id.task_detail_assessment_score_text)).setText(taskInfo.getKubun());
                } else {
                    ((TextView) findViewById(R.id.task_detail_submit_btn)).setVisibility(View.VISIBLE);
                }

                //평어처리
                if (StringUtil.isNotEmpty(taskInfo.getComment())) {
                    ((TextView) findViewById(R.id.task_detail_assessment_plain_text)).setText(taskInfo.getComment());

                    ((LinearLayout) findViewById(R.id.task_detail_assessment_bottom_layout2)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.task_detail_assessment_bottom_layout)).setVisibility(View.VISIBLE);
                } else {
                    // Without a comment, the score row appears only for a real grade. For example,
                    // kubun "A" with no comment shows the score layout and bottom_layout2, while
                    // kubun "제출전" hides both and leaves only the panel header.
                    if (StringUtil.isNotEmpty(taskInfo.getKubun()) && !taskInfo.getKubun().equals("제출전")) {
                        ((LinearLayout) findViewById(R.id.task_detail_assessment_score_layout)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.task_detail_assessment_bottom_layout2)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) findViewById(R.id.task_detail_assessment_score_layout)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.task_detail_assessment_bottom_layout2)).setVisibility(View.GONE);
                    }

                    ((LinearLayout) findViewById(R.id.task_detail_assessment_bottom_layout)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) findViewById(R.id.task_detail_assessment_layout)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.task_detail_submit_btn)).setVisibility(View.VISIBLE);
            }

            // Applied after the grade rules, so a role number above 36 hides the submit button in
            // every case. The role string must parse as an integer.
            if (myEntUserSubInfo != null && Integer.parseInt(myEntUserSubInfo.getRole()) > 36) {
                ((TextView) findViewById(R.id.task_detail_submit_btn)).setVisibility(View.GONE);
            }

            //첨부파일명
            attachLayout = (LinearLayout) findViewById(R.id.task_detail_attach_layout);
            // The listener is attached even when there is no attachment. In that case the layout
            // is GONE and cannot be clicked, so onClick never reaches the uncreated
            // listPopupWindow.
            attachLayout.setOnClickListener(this);

            if (StringUtil.isNotEmpty(taskInfo.getFilename())) {
                attachLayout.setVisibility(View.VISIBLE);

                // The popup is built only when the task names a file. It lists a single entry, the
                // task itself, and clicking that entry calls onItemClick to start a type "A"
                // download.
                listPopupWindow = new ListPopupWindow(this);
                listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_popover));
                listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                listPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.task_detail_popup_row_width));
                listPopupWindow.setModal(true);

                List<HttpTaskInfo.TaskInfo> taskInfoList = new ArrayList<>();
                taskInfoList.add(taskInfo);

                PopupListAdapter listAdapter = new PopupListAdapter(this, taskInfoList);

                listPopupWindow.setAnchorView(attachLayout);
                // Both offsets come from dimension resources; the horizontal one is negated so the
                // popup shifts left of the anchor's left edge.
                listPopupWindow.setVerticalOffset(getResources().getDimensionPixelSize(R.dimen.task_detail_popup_vertical_offset));
                listPopupWindow.setHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.task_detail_popup_horizontal_offset));
                listPopupWindow.setAdapter(listAdapter);
                listPopupWindow.setOnItemClickListener(this);
            } else {
                attachLayout.setVisibility(View.GONE);
            }

            // Runs on every initialization, so the submitted-file rows always reflect the server
            // rather than any earlier screen state.
            requestTaskAttachList();

            // A state of "0" means unread. requestReadTask flips the in-memory state to "1" on
            // success, and that updated taskInfo is returned to the caller on back.
            if (Integer.parseInt(taskInfo.getState()) == 0) {
                requestReadTask();
            }
        } else {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
        }
    }

    /**
     * Posts a read-badge request for this student and the task's sid. On status 0 it sets state
     * "1"; a null reply, non-zero status or transport error only shows a toast and leaves the
     * state unchanged.
     */
    public void requestReadTask() {
        HttpContent content = RequestContents.getInstance().makeReadBadgeRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), String.valueOf(taskInfo.getSid()));
        LogUtil.e(LOG_TAG, "읽음 처리 전송");
        RequestHttpClient.getInstance().requestReadBadge(content, new RequestUtil.onCallbackListener<HttpReadBadge>() {
            @Override
            public void onResult(HttpReadBadge info) {
                if (info != null) {
                    if (info.getStatus() == 0) {
                        LogUtil.e(LOG_TAG, "읽음 처리 전송 완료");
                        taskInfo.setState("1");
                    } else {
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.task_detail_main;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    /**
     * Returns RESULT_OK with taskInfo as the "TaskInfo" extra, so the caller can refresh its list
     * entry with the read state.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("TaskInfo", taskInfo);
        setResult(RESULT_OK, intent);
        finish();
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
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public void onButtonClicked(boolean status) {

    }

    /**
     * The title bar's left button repeats onBackPressed's result handling; other title types are
     * ignored.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    Intent intent = new Intent();
                    intent.putExtra("TaskInfo", taskInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onSearch(TextView view) {

            }
        };
    }

    /**
     * Routes clicks by view id. The attachment popup toggle, submit chooser, file download and
     * file delete each have their own branch; the last two depend on tags set by
     * requestTaskAttachList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.task_detail_attach_layout) {
            if (taskInfo != null) {
                // Toggles the same popup instance, so a second tap on the anchor closes it instead
                // of stacking another.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else {
                    listPopupWindow.show();
                }
            } else {
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        } else if (v.getId() == R.id.task_detail_submit_btn) {
            // The count includes rows still uploading, so in-progress uploads also count toward
            // the ten-file limit.
            if (uploadAttachFileLayout.getChildCount() < 10) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                List<String> listString = new ArrayList<>();
                listString.add("카메라");
                listString.add("사진 앨범");
                NvFragmentDialog dialog = new NvFragmentDialog();
                Bundle bundle = new Bundle();
                // The chooser lists "카메라" at index 0 and "사진 앨범" at index 1, and onListSelected
                // maps those positions to camera and album.
                bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT,
                        (ArrayList<String>) listString);
                bundle.putString(NvFragmentDialog.TITLE_TYPE,
                        NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                bundle.putString(NvFragmentDialog.CONTENT_TYPE,
                        NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
                bundle.putString(NvFragmentDialog.BUTTON_TYPE,
                        NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                dialog.setArguments(bundle);
                dialog.setSelectListener(this);
                dialog.show(fragmentManager, AcaActivityTaskDetail.class.getName());
            } else {
                ToastUtil.showToast("과제물은 최대 10개까지 제출 가능합니다.");
            }
        } else if (v.getId() == R.id.task_detail_submit_file_text) {
            // Only rows built by requestTaskAttachList carry a tag. Rows added during an upload
            // have none, so tapping them does nothing until the list is refreshed.
            if (v.getTag() != null) {
                HttpTaskAttachUploadInfo.TaskAttachUploadInfo attachUploadInfo = (HttpTaskAttachUploadInfo.TaskAttachUploadInfo) v.getTag();
                LogUtil.e(LOG_TAG, attachUploadInfo.toString());

                // A submitted file is downloaded as type "B", using the task sid and the file's
                // student_file_id as mfid, unlike the type "A" task attachment in onItemClick.
                AcaFileEntity entity = new AcaFileEntity();
                entity.setAcanum(AppConfigStorage.getInstance().getCompanyCode());
                entity.setFileName(attachUploadInfo.getStudent_file());
                entity.setId(String.valueOf(taskInfo.getSid()));
                entity.setMid(userInfo.getMid());
                entity.setMfid(String.valueOf(attachUploadInfo.getStudent_file_id()));
                entity.setType("B");
                AcaFileManager.getInstance().download(entity);
            }
        } else if (v.getId() == R.id.task_attach_delete_layout) {
            if (v.getTag() != null) {
                HttpTaskAttachUploadInfo.TaskAttachUploadInfo attachUploadInfo = (HttpTaskAttachUploadInfo.TaskAttachUploadInfo) v.getTag();
                LogUtil.e(LOG_TAG, attachUploadInfo.toString());

                // The delete tag is the same record as the text tag, so deleteTaskAttach gets the
                // student_file_id it needs.
                deleteTaskAttach(attachUploadInfo);
            }
        }
    }

    /**
     * Handles a tap in the attachment popup. The adapter's item is a TaskInfo, and its filename
     * and id (not sid) build a type "A" download entity with no mfid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e(LOG_TAG, String.valueOf(parent.getAdapter().getItem(position)));
        HttpTaskInfo.TaskInfo taskInfo = (HttpTaskInfo.TaskInfo) parent.getAdapter().getItem(position);

        AcaFileEntity entity = new AcaFileEntity();
        entity.setAcanum(AppConfigStorage.getInstance().getCompanyCode());
        entity.setFileName(taskInfo.getFilename());
        entity.setId(String.valueOf(taskInfo.getId()));
        entity.setMid(userInfo.getMid());
        entity.setType("A");
        AcaFileManager.getInstance().download(entity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mImageCaptureUri != null) {
            // Stores the URI's path, not the URI. onCreate restores it into uriString, which is
            // later deleted (588); the camera fallback uses mCurrentPhotoPath, saved below.
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        }
        // Both values are saved unconditionally, so a null path or URI is restored as null rather
        // than being skipped.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Restores the camera paths after super.onCreate so that, after a process restart during the
     * camera intent, onActivityResult can still locate the captured file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            uriString = savedInstanceState.getString("mImageCaptureUri");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString);
        }
    }

    /**
     * Creates a uniquely named temporary JPEG in the external aca_images folder. createTempFile
     * appends random characters after the "JPEG_<timestamp>_" prefix, and the path is recorded in
     * mCurrentPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Runs once the CAMERA permission is granted. It names the output "IMG_<timestamp>.jpg",
     * obtains a target URI from getUri and starts the capture intent with EXTRA_OUTPUT; a denial
     * does nothing.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "IMG_" + timeStamp + ".jpg";

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //카메라 호출
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // On pre-Q devices getUri also sets photoURI and mCurrentPhotoPath as side
                // effects, which the camera result later relies on.
                mImageCaptureUri = getUri(AcaActivityTaskDetail.this, fileName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                // 외장 메모리 검사
                String state = Environment.getExternalStorageState();
                // Capture proceeds only when external storage is mounted and some app resolves
                // ACTION_IMAGE_CAPTURE; with no camera app nothing happens and no message is
                // shown.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        photoURI = getUri(AcaActivityTaskDetail.this, fileName);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else {
                    ToastUtil.showToast("외장 메모리 미 지원");
                }
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {

        }
    };

    /**
     * Position 0 requests the camera permission and continues in permissionlistener. Position 1
     * opens the image picker and position 2 an audio picker; all results arrive in
     * onActivityResult.
     */
    @Override
    public void onListSelected(int position, String value, String uid) {
        switch (position) {
            case 0:
                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
                break;
            case 1:
                //사진앨범으로 이동
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
            case 2:
                Intent audio = new Intent(Intent.ACTION_GET_CONTENT);
                audio.setType("audio/*");
                startActivityForResult(audio, REQUEST_AUDIO);
                break;
        }
    }

    /**
     * Any non-OK result returns early, so a cancelled picker or camera leaves the saved paths
     * untouched for the next attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ALBUM:
            case REQUEST_AUDIO: {
                //사진 앨범 or 오디오 선택시
                Uri uri = data.getData();
                // Resolves the picked content URI to a filesystem path through the DATA column of
                // its first row. A null cursor shows a toast and nothing is uploaded.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);
                    cursor.close();

                    LogUtil.e(LOG_TAG, "REQUEST_ path = {}", path);
                    imageUpload(path);
                } else {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
                break;
            }
            case REQUEST_CAMERA:
                //카메라 선택시
                String path = null;
                // Before N, a set mImageCaptureUri means getUri already recorded
                // mCurrentPhotoPath. Otherwise, a thumbnail bitmap in the "data" extra is saved to
                // MediaStore and resolved back to a path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (mImageCaptureUri != null) {
                        path = mCurrentPhotoPath;
                    } else if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        path = getRealPathFromURI(getImageUri(this, (Bitmap) data.getExtras().get("data")));
                    } else {
                        path = mCurrentPhotoPath;
                    }
                } else {
                    // On N and later, mCurrentPhotoPath wins, then photoURI, then
                    // mImageCaptureUri. The last two are converted to paths through
                    // FileUtils.getPath.
                    if (mCurrentPhotoPath != null) {
                        path = mCurrentPhotoPath;
                    } else if (photoURI != null) {
                        path = FileUtils.getPath(AcaActivityTaskDetail.this, photoURI);
                    } else if (mImageCaptureUri != null) {
                        path = FileUtils.getPath(AcaActivityTaskDetail.this, mImageCaptureUri);
                    }
                }

                // Called on the main thread, so runOnUiThread inside imageUpload runs the copy
                // immediately. The source file has therefore been copied before the deletions
                // below remove it.
                imageUpload(path);

                if (mImageCaptureUri != null) {
                    File deleteMoveFile = new File(mImageCaptureUri.getPath());
                    if (deleteMoveFile.exists()) {
                        deleteMoveFile.delete();
                    }

                    mImageCaptureUri = null;
                }

                if (uriString != null) {
                    File temp = new File(uriString);
                    if (temp.exists()) {
                        temp.delete();
                    }

                    uriString = null;
                }
                break;
        }
    }

    /**
     * Copies the chosen file under a new name, adds a placeholder row, and uploads the copy as
     * multipart form data. Progress and the result reach attachUploadHandler, and the copy is
     * deleted once the server answers.
     */
    public void imageUpload(String path) {
        try {
            final String finalFilePath = path;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(finalFilePath);
                        LogUtil.e(LOG_TAG, "파일 생성");

                        // The size is in whole megabytes from integer division, so a file of 20.9
                        // MB counts as 20 and passes, while 21 MB is rejected with a toast.
                        if ((file.length() / 1024 / 1024) > 20) {
                            LogUtil.e(LOG_TAG, "파일 사이즈 초과");
                            ToastUtil.showToast("파일사이즈가 너무 큽니다.");
                            return;
                        }

                        String fileNameFull = file.getName();
                        // The extension is the text after the last dot: "photo.jpeg" gives "jpeg".
                        // A name with no dot gives lastIndexOf -1, so the whole name becomes the
                        // extension.
                        String fileExtension = fileNameFull.substring(fileNameFull.lastIndexOf(".") + 1);
                        Calendar calendar = Calendar.getInstance();
                        // Upload names follow "<yyyyMMdd_HHmmss>_<student name>.<ext>". This name
                        // becomes both the temporary copy's name and the multipart filename.
                        String fileName = sdf4.format(calendar.getTime()) + "_" + userInfo.getName() + "." + fileExtension;

                        // The returned URI is discarded. On Q and later this inserts a Downloads
                        // entry named fileName; before Q it sets photoURI and mCurrentPhotoPath.
                        FileUtils.getUri(AcaActivityTaskDetail.this, fileName);

                        File selectFile;

                        LogUtil.e(LOG_TAG, "임시 파일 생성 name = {}", fileName);

                        // On Q and later the source is read through a content-resolver file
                        // descriptor and copied into the cache directory. Older versions copy the
                        // file directly into external aca_images.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri originalsUri = FileUtils.getUri(file);
                            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(originalsUri, "r", null);
                            if (parcelFileDescriptor == null) {
                                return;
                            } else {
                                try {
                                    FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                                    File outputFile = new File(AcaActivityTaskDetail.this.getCacheDir(), fileName);

                                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                                    try {
                                        IOUtils.copy(inputStream, outputStream);
                                    } finally {
                                        // The output stream is closed in finally, and the
                                        // descriptor in the outer finally, so both are released
                                        // even if the copy throws.
                                        outputStream.close();
                                    }

                                    selectFile = outputFile;
                                } finally {
                                    parcelFileDescriptor.close();
                                }
                            }
                        } else {
                            //외부 저장소
                            File storageStat = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
                            if (!storageStat.exists()) {
                                storageStat.mkdirs();
                            }
                            //임시 파일 복사를 위한 파일 생성
                            File tempFile = new File(storageStat, fileName);
                            LogUtil.e(LOG_TAG, "임시 파일 생성");
                            fileCopy(file, tempFile);
                            LogUtil.e(LOG_TAG, "파일 복사");
                            selectFile = tempFile;
                        }

                        // Resolves the MIME type from the copy's path. A null result sends the
                        // file part without a content type.
                        String strMimeType = getMimeType(selectFile.getPath());

                        LogUtil.e(LOG_TAG, "파일 사이즈 file.mb = {}", (selectFile.length() / 1024 / 1024));

                        try {
                            // The form carries the company code, student id and the task sid,
                            // matching the keys deleteTaskAttach uses to identify the same
                            // submission.
                            RequestBody body = new MultipartBuilder()
                                    .type(MultipartBuilder.FORM)
                                    .addFormDataPart("acanum", AppConfigStorage.getInstance().getCompanyCode())
                                    .addFormDataPart("studentid", userInfo.getStudentid())
                                    .addFormDataPart("sid", String.valueOf(taskInfo.getSid()))
                                    .addFormDataPart("file", selectFile.getName(),
                                            RequestBody.create(strMimeType != null ? MediaType.parse(strMimeType) : null, selectFile))
                                    .build();

                            GsonRequestUtil gsonRequest = new GsonRequestUtil(HttpTaskAttachUploadInfo.getType());
                            gsonRequest.setUrl(NioUrl.getTaskAttachUploadUrl());
                            gsonRequest.setRequestBody(body);

                            // Makes the section visible before the first upload, since an empty
                            // list earlier hid it.
                            if (uploadAttachLayout.getVisibility() == View.GONE) {
                                uploadAttachLayout.setVisibility(View.VISIBLE);
                            }
                            if (uploadAttachFileLayout.getVisibility() == View.GONE) {
                                uploadAttachFileLayout.setVisibility(View.VISIBLE);
                            }

                            // Placeholder row with the delete button hidden and no tag. Added
                            // last, it becomes the child whose progress bar attachUploadHandler
                            // updates.
                            View view = LayoutInflater.from(AcaActivityTaskDetail.this).inflate(R.layout.task_attach_file_view, null);
                            RelativeLayout deleteLayout = (RelativeLayout) view.findViewById(R.id.task_attach_delete_layout);
                            deleteLayout.setOnClickListener(AcaActivityTaskDetail.this);
                            deleteLayout.setVisibility(View.GONE);

                            TextView attachText = (TextView) view.findViewById(R.id.task_detail_submit_file_text);
                            attachText.setOnClickListener(AcaActivityTaskDetail.this);

                            ProgressBar uploadProgress = (ProgressBar) view.findViewById(R.id.task_attach_upload_progressBar);

                            uploadAttachFileLayout.addView(view, uploadAttachFileLayout.getChildCount());

                            final File uploadFile = selectFile;

                            gsonRequest.requestApi(new GsonResponseListener<HttpTaskAttachUploadInfo>() {
                                @Override
                                public void resultApi(HttpTaskAttachUploadInfo info) {
                                    LogUtil.e(LOG_TAG, info.toString());
                                    // On success the first returned record is posted. On failure
                                    // the whole reply is posted instead; either way obj is
                                    // non-null, so the handler refreshes the list, which replaces
                                    // the placeholder row.
                                    if (info.getStatus() == 0 && info.getStudentdata() != null && info.getStudentdata().get(0) != null) {
                                        Message message = attachUploadHandler.obtainMessage();
                                        message.obj = info.getStudentdata().get(0);
                                        attachUploadHandler.sendMessage(message);

                                        ToastUtil.showToast("업로드가 완료되었습니다.");

                                        // The temporary copy is removed after any server answer,
                                        // so cache and aca_images do not keep uploaded duplicates.
                                        if (uploadFile.exists()) {
                                            uploadFile.delete();
                                        }
                                    } else {
                                        if (uploadFile.exists()) {
                                            uploadFile.delete();
                                        }
                                        Message message = attachUploadHandler.obtainMessage();
                                        message.obj = info;
                                        attachUploadHandler.sendMessage(message);
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                    }
                                }

                                @Override
                                public void errorApi(String errMsg) {
                                    if (uploadFile.exists()) {
                                        uploadFile.delete();
                                    }
                                    // On a transport error the placeholder's own progress bar is
                                    // hidden directly, since no list refresh follows this path.
                                    uploadProgress.setVisibility(View.GONE);
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                    // Removes the row added for this upload, if it is still
                                    // present.
                                    uploadAttachFileLayout.removeView(view);
                                }

                                @Override
                                public void progress(long current, long total) {
                                    Message message = attachUploadHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    // Percent is a float ratio truncated to an int, for example
                                    // 512 of 2048 bytes gives 25. The message carries only the
                                    // bundle, which routes it to the progress branch.
                                    bundle.putInt("percent", (int) ((current * 100.0F / total)));
                                    message.setData(bundle);

                                    attachUploadHandler.sendMessage(message);
                                }
                            });
                        } catch (Exception e) {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        ToastUtil.showToast("에러가 발생했습니다.");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the files this student submitted for the task, keyed by contentid (the task id), and
     * rebuilds every row from the reply. A non-success reply shows a toast, while a transport
     * error is ignored.
     */
    public void requestTaskAttachList() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("acanum", AppConfigStorage.getInstance().getCompanyCode());
        bodyMap.put("studentid", userInfo.getStudentid());
        bodyMap.put("contentid", String.valueOf(taskInfo.getId()));

        UrlEncodedContent body = new UrlEncodedContent(bodyMap);

        RequestHttpClient.getInstance().requestTaskAttachUploadedList(body, new RequestUtil.onCallbackListener<HttpTaskAttachUploadInfo>() {
            @Override
            public void onResult(HttpTaskAttachUploadInfo info) {
                // An empty list hides both the section and the file container, so a task with no
                // submissions shows no empty header.
                if (info != null && info.getStatus() == 0 && info.getStudentdata() != null) {
                    if (info.getStudentdata().size() > 0) {
                        if (uploadAttachLayout.getVisibility() == View.GONE) {
                            uploadAttachLayout.setVisibility(View.VISIBLE);
                        }
                        if (uploadAttachFileLayout.getVisibility() == View.GONE) {
                            uploadAttachFileLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (uploadAttachLayout.getVisibility() == View.VISIBLE) {
                            uploadAttachLayout.setVisibility(View.GONE);
                        }

                        if (uploadAttachFileLayout.getVisibility() == View.VISIBLE) {
                            uploadAttachFileLayout.setVisibility(View.GONE);
                        }
                    }

                    // All rows, including upload placeholders, are removed before rebuilding, so
                    // repeated refreshes never duplicate entries.
                    if (uploadAttachFileLayout.getChildCount() > 0) {
                        uploadAttachFileLayout.removeAllViews();
                    }

                    for (HttpTaskAttachUploadInfo.TaskAttachUploadInfo attachUploadInfo : info.getStudentdata()) {
                        View view = LayoutInflater.from(AcaActivityTaskDetail.this).inflate(R.layout.task_attach_file_view, null);
                        RelativeLayout deleteLayout = (RelativeLayout) view.findViewById(R.id.task_attach_delete_layout);
                        deleteLayout.setOnClickListener(AcaActivityTaskDetail.this);
                        deleteLayout.setTag(attachUploadInfo);

                        if (myEntUserSubInfo != null) {
                            // 0x24 is 36, the same role threshold that hides the submit button, so
                            // users who cannot submit also cannot delete.
                            if (Integer.parseInt(myEntUserSubInfo.getRole()) > 0x24) {
                                deleteLayout.setVisibility(View.GONE);
                            } else {
                                deleteLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            deleteLayout.setVisibility(View.GONE);
                        }

                        TextView attachText = (TextView) view.findViewById(R.id.task_detail_submit_file_text);
                        attachText.setOnClickListener(AcaActivityTaskDetail.this);
                        attachText.setText(attachUploadInfo.getStudent_file());
                        // Both the text and the delete button carry the record, and onClick reads
                        // it back to download or delete that file.
                        attachText.setTag(attachUploadInfo);

                        ProgressBar uploadProgress = (ProgressBar) view.findViewById(R.id.task_attach_upload_progressBar);
                        uploadProgress.setVisibility(View.GONE);
                        uploadAttachFileLayout.addView(view);
                    }
                } else {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
            }
        }
        );
    }

    /**
     * Deletes one submission by company code, student id, task sid and student_file_id. The list
     * is refreshed only when status is 0 and the reply carries at least one record; other replies
     * and errors change nothing on screen.
     */
    public void deleteTaskAttach(HttpTaskAttachUploadInfo.TaskAttachUploadInfo info) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("acanum", AppConfigStorage.getInstance().getCompanyCode());
        bodyMap.put("studentid", userInfo.getStudentid());
        bodyMap.put("sid", String.valueOf(taskInfo.getSid()));
        bodyMap.put("student_file_id", String.valueOf(info.getStudent_file_id()));

        UrlEncodedContent body = new UrlEncodedContent(bodyMap);

        RequestHttpClient.getInstance().deleteTaskAttach(body, new RequestUtil.onCallbackListener<HttpTaskAttachDeleteInfo>() {
            @Override
            public void onResult(HttpTaskAttachDeleteInfo info) {
                if (info != null) {
                    LogUtil.e(LOG_TAG, info.toString());

                    if (info.getStatus() == 0) {
                        if (info.getStudentdata() != null && info.getStudentdata().size() > 0) {
                            requestTaskAttachList();
                        }
                    }
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {

            }
        });
    }

    /**
     * Bound to the main looper so network callbacks can post UI changes. A non-null obj means an
     * upload finished and triggers a list refresh; otherwise the bundle's percent updates the last
     * row's progress bar.
     */
    Handler attachUploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message.getData() creates an empty Bundle rather than returning null, so this check
            // always passes and obj alone picks the branch.
            if (msg.obj != null || msg.getData() != null) {
                if (uploadAttachLayout.getVisibility() == View.GONE) {
                    uploadAttachLayout.setVisibility(View.VISIBLE);
                }
                if (uploadAttachFileLayout.getVisibility() == View.GONE) {
                    uploadAttachFileLayout.setVisibility(View.VISIBLE);
                }

                if (msg.obj != null) {
                    LogUtil.e(LOG_TAG, "handler4444 ");
                    requestTaskAttachList();
                } else if (msg.getData() != null) {
                    int percent = msg.getData().getInt("percent");

                    // The last child is the most recent placeholder from imageUpload. A message
                    // without "percent" reads the default 0.
                    if (uploadAttachFileLayout.getChildAt(uploadAttachFileLayout.getChildCount() - 1) != null) {
                        ProgressBar uploadProgress = (ProgressBar) uploadAttachFileLayout.getChildAt(uploadAttachFileLayout.getChildCount() - 1).findViewById(R.id.task_attach_upload_progressBar);
                        if (uploadProgress.getVisibility() == View.GONE) {
                            uploadProgress.setVisibility(View.VISIBLE);
                        }
                        uploadProgress.setProgress(percent);
                    }
                }
            }
        }
    };

    /**
     * Copies bytes in 1 KB chunks until read returns a non-positive count, then closes both
     * streams.
     */
    public void fileCopy(File inFile, File outFile) throws IOException {
        InputStream in = new FileInputStream(inFile);
        OutputStream out = new FileOutputStream(outFile);

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * User record loaded in initializeView; its role decides the submit and delete button
     * visibility, and it stays null when loading fails.
     */
    private EntUserSubInfo myEntUserSubInfo;

    /**
     * Saves the bitmap to the shared image store under the title "Title" and returns the URI
     * string that insertImage produced, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for the URI; the camera fallback uses it to turn the
     * stored thumbnail into a path.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        cursor.close();
        return path;
    }

    /**
     * The path is URL-encoded, with "+" turned into "%20", so spaces and Korean characters do not
     * stop getFileExtensionFromUrl. For example, "a b.jpg" becomes "a%20b.jpg", whose extension
     * "jpg" maps to image/jpeg.
     */
    public String getMimeType(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String type = null;

        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtil.isNotEmpty(fileExtension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(fileExtension);
        } else {
            // When no extension is recognised, the text after the last dot is returned as is, or
            // "jpg" when there is no dot past the first character.
            int i = url.lastIndexOf('.');
            if (i > 0) {
                type = url.substring(i + 1);
            } else {
                type = "jpg";
            }
        }

        return type;
    }

    /**
     * photoURI receives the capture target on N and later and is saved across recreation; the
     * camera result tries it after mCurrentPhotoPath.
     */
    Uri photoURI, albumURI;

    /**
     * Gives the camera a writable target. On Q and later it inserts a MediaStore Downloads row
     * with the name and MIME type and returns its content URI. Earlier versions return a
     * FileProvider URI for a file in external aca_images, with the app package name as authority.
     */
    public Uri getUri(Context context, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //external file create
            File storageStat = new File(Environment.DIRECTORY_PICTURES + "/aca_images");
            if (!storageStat.exists()) {
                storageStat.mkdirs();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, FileUtils.getMimeTypes(fileName));

            return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            //create external file
            File storageStat = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
            if (!storageStat.exists()) {
                storageStat.mkdirs();
            }
            // The FileProvider authority must match the provider the app declares. The same file's
            // absolute path is kept so the camera result can upload it without resolving the URI.
            photoURI = FileProvider.getUriForFile(this, NetworkConstants.getAppPackageName(), new File(storageStat, fileName));
            mCurrentPhotoPath = new File(storageStat, fileName).getAbsolutePath();
            return photoURI;
        }
    }

    /**
     * Adapter for the attachment popup; each row shows a task's filename and reuses its views
     * through the ViewHolder stored as the row tag.
     */
    public class PopupListAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<HttpTaskInfo.TaskInfo> taskInfos;

        public PopupListAdapter(Context context, List<HttpTaskInfo.TaskInfo> infos) {
            mContext = context;
            taskInfos = infos;

            inflater = (LayoutInflater) AcaActivityTaskDetail.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        private LayoutInflater inflater = null;
        private ViewHolder viewHolder = null;

        @Override
        public int getCount() {
            return taskInfos.size();
        }

        @Override
        public HttpTaskInfo.TaskInfo getItem(int position) {
            return taskInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a ViewHolder only when no recycled view is offered;
            // otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.task_list_popup_row, null);
                viewHolder.attachRowLayout = (LinearLayout) convertView.findViewById(R.id.task_detail_attach_row_layout);
                viewHolder.attachText = (TextView) convertView.findViewById(R.id.task_detail_attach_row_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HttpTaskInfo.TaskInfo taskInfo = getItem(position);

            // Text is set only when a filename exists, so a recycled row keeps its previous text
            // for a task without one.
            if (StringUtil.isNotEmpty(taskInfo.getFilename())) {
                viewHolder.attachText.setText(taskInfo.getFilename());
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout attachRowLayout;
            TextView attachText;
        }
    }
}
