/*
 * Lets the user write a notice post with a title, a body and camera photos, registers the post on
 * the server, then uploads the photos one at a time against the returned item number. A settings
 * screen opened through channelSetLauncher returns three flags (pin to top, push, show writer);
 * they are stored in topYn, pushYn and showUser and shown as icon and text colours. The attach
 * button asks for camera permission through TedPermission, builds an output Uri with getUri and
 * starts the camera. onActivityResult then adds the photo path to imagePaths and shows a
 * thumbnail. Saving validates the input; requestNotiInsert sends the post, and imageUpload chains
 * the uploads from each success callback, while insertedItemSeq and uploadIndex let another save
 * resume without inserting the post again.
 */
package kr.co.telvonix.nim.view.activity.acaone.channel

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.MultipartBuilder
import com.squareup.okhttp.RequestBody

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kr.co.telvonix.bizlogic.Http.NioUrl
import kr.co.telvonix.bizlogic.network.RequestContents
import kr.co.telvonix.bizlogic.network.RequestHttpClient
import kr.co.telvonix.bizlogic.network.RequestUtil
import kr.co.telvonix.bizlogic.storage.AppConfigStorage
import kr.co.telvonix.bizlogic.util.ToastUtil
import kr.co.telvonix.network.common.LogUtil
import kr.co.telvonix.network.common.NetworkConstants
import kr.co.telvonix.network.common.StringUtil
import kr.co.telvonix.network.http.GsonRequestUtil
import kr.co.telvonix.network.http.GsonResponseListener
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemBase
import kr.co.telvonix.network.http.domain.HttpErrorDomain
import kr.co.telvonix.nim.R
import kr.co.telvonix.nim.util.FileUtils
import kr.co.telvonix.nim.view.base.NvActivityBase
import kr.co.telvonix.nim.view.base.NvViewTitle
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle
import kr.co.telvonix.nim.view.navigation.Navigator

/**
 * 어카원 채널 글 등록 화면
 */
class AcaOneChannelInsertActivity : NvActivityBase(), NvImplementTitle, View.OnClickListener {
    private val REQUEST_GALLERY = 27016
    /**
     * Request code given to startActivityForResult for the camera intent; onActivityResult ignores
     * any other request code.
     */
    private val REQUEST_CAMERA = 27017

    /**
     * Tapping this opens the settings screen through channelSetLauncher.
     */
    private var optionLayout: RelativeLayout? = null
    /**
     * Icon and label pairs for the three settings; the launcher callback restyles them from the
     * returned flags.
     */
    private var fixImage: ImageView? = null
    private var fixText: TextView? = null
    private var pushImage: ImageView? = null
    private var pushText: TextView? = null
    private var writerImage: ImageView? = null
    private var writerText: TextView? = null

    /**
     * Tapping this starts AcaOneChannelTargetActivity without waiting for a result.
     */
    private var targetLayout: RelativeLayout? = null
    private var targetContentLayout: LinearLayout? = null
    private var target1Text: TextView? = null
    private var target2Text: TextView? = null
    private var targetSubText: TextView? = null
    private var titleEditText: EditText? = null
    private var contentEditText: EditText? = null
    private var attachLayout: LinearLayout? = null
    /**
     * Container that gets one thumbnail ImageView per captured photo.
     */
    private var imageLayout: LinearLayout? = null
    /**
     * Shows how many photos are queued, which is imagePaths.size.
     */
    private var imageCountText: TextView? = null
    private var attachBtn: ImageButton? = null

    /**
     * Assigned in onCreate and used by onClick to start the settings screen; onClick skips the
     * navigation while it is null.
     */
    private var channelSetLauncher: ActivityResultLauncher<Intent>? = null

    // 알림글 설정 화면의 값 (상단 고정, 푸시 알림, 작성자 공개)
    private var topYn = false
    /**
     * These defaults match the initial toggles in AcaOneChannelSetActivity (false, true, true), so
     * the request sends the same values whether or not the settings screen was opened.
     */
    private var pushYn = true
    private var showUser = true

    // 카메라로 첨부한 사진 경로, 글 등록 후 업로드
    private val imagePaths = ArrayList<String>()

    // 이미 등록된 글 번호와 다음에 올릴 사진 순서
    private var insertedItemSeq: String? = null
    /**
     * Set at the start of every imageUpload call, so after a failed upload it still holds the
     * index of the photo that failed.
     */
    private var uploadIndex = 0

    /**
     * File path of the last capture; only getUri's pre-Q branch sets it, and onActivityResult
     * prefers it over photoURI.
     */
    var mCurrentPhotoPath: String? = null
    /**
     * Output Uri of the camera intent on Android N and above; onActivityResult falls back to it
     * when no file path is known.
     */
    var photoURI: Uri? = null
    /**
     * Output Uri of the camera intent below Android N; only its path string is saved across
     * recreation.
     */
    var mImageCaptureUri: Uri? = null // 사진 고유 주소
    /**
     * Path of mImageCaptureUri restored from saved state and used as the fallback for
     * mCurrentPhotoPath.
     */
    var uriString: String? = null //onCreate에서 사용되는 매개변수.


    override fun getSearchMode(): Boolean = false

    override fun getBarcodeMode(): Boolean = false


    /**
     * Restores the capture state written by onSaveInstanceState, so onActivityResult can still
     * find the photo if the activity was recreated while the camera app was open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            uriString = savedInstanceState.getString("mImageCaptureUri")
            // With no saved file path, the restored path of mImageCaptureUri takes its place.
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath") ?: uriString
            photoURI = savedInstanceState.getParcelable<Uri>("photoURI")
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString)
        }

        // Registered here in onCreate, before the activity starts. The callback acts only on
        // RESULT_OK with data and reads three booleans from the bundle stored under
        // Navigator.EXTRA_BUNDLE.
        channelSetLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast("AcaOneChannelSetActivity!!!!")

                if (result.data != null) {

                    val extras = result.data?.getBundleExtra(Navigator.EXTRA_BUNDLE)
                    val isFixTop = extras?.getBoolean(Navigator.BUNDLE_CHANNEL_FIX_TOP)!!
                    val isAppPush = extras?.getBoolean(Navigator.BUNDLE_CHANNEL_IS_PUSH)!!
                    val isOpenWriter = extras?.getBoolean(Navigator.BUNDLE_CHANNEL_IS_OPEN_WRITER)!!

                    LogUtil.e(LOG_TAG, "isFixTop = {}", isFixTop)
                    LogUtil.e(LOG_TAG, "isAppPush = {}", isAppPush)
                    LogUtil.e(LOG_TAG, "isOpenWriter = {}", isOpenWriter)
                    // Stored here so that requestNotiInsert later sends them as "Y"/"N".
                    topYn = isFixTop
                    pushYn = isAppPush
                    showUser = isOpenWriter

                    // Each flag works the same way: when on, it uses the _p drawable and
                    // acaone_color1; when off, it uses the plain drawable and acaone_color5.
                    if (isFixTop) {
                        if (fixImage != null) fixImage?.setBackgroundResource(R.drawable.channel_fixed_p)
                        if (fixText != null) fixText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color1
                            )
                        )
                    } else {
                        if (fixImage != null) fixImage?.setBackgroundResource(R.drawable.channel_fixed)
                        if (fixText != null) fixText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color5
                            )
                        )
                    }

                    if (isAppPush) {
                        if (pushImage != null) pushImage?.setBackgroundResource(R.drawable.channel_push_p)
                        if (pushText != null) pushText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color1
                            )
                        )
                    } else {
                        if (pushImage != null) pushImage?.setBackgroundResource(R.drawable.channel_push)
                        if (pushText != null) pushText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color5
                            )
                        )
                    }

                    if (isOpenWriter) {
                        if (writerImage != null) writerImage?.setBackgroundResource(R.drawable.channel_writer_p)
                        if (writerText != null) writerText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color1
                            )
                        )
                    } else {
                        if (writerImage != null) writerImage?.setBackgroundResource(R.drawable.channel_writer)
                        if (writerText != null) writerText?.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.acaone_color5
                            )
                        )
                    }
                }
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.acaone_channel_insert_main
    }

    /**
     * Only the path string of mImageCaptureUri is kept; onCreate reads it back into uriString, not
     * into a Uri.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (mImageCaptureUri != null) {
            outState.putString("mImageCaptureUri", mImageCaptureUri!!.path)
        }
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath)
        outState.putParcelable("photoURI", photoURI)
    }

    /**
     * Only the option layout, the target layout and the attach button get this activity as click
     * listener; the other views are looked up for later use.
     */
    override fun initializeView() {
        optionLayout = findViewById(R.id.acaone_channel_insert_option_layout)
        optionLayout?.setOnClickListener(this)

        fixImage = findViewById(R.id.acaone_channel_insert_fix_image)
        fixText = findViewById(R.id.acaone_channel_insert_fix_text)

        pushImage = findViewById(R.id.acaone_channel_insert_push_image)
        pushText = findViewById(R.id.acaone_channel_insert_push_text)

        writerImage = findViewById(R.id.acaone_channel_insert_writer_image)
        writerText = findViewById(R.id.acaone_channel_insert_writer_text)

        targetLayout = findViewById(R.id.acaone_channel_insert_main_target_layout)
        targetLayout?.setOnClickListener(this)

        targetContentLayout = findViewById(R.id.acaone_channel_insert_target_layout)

        target1Text = findViewById(R.id.acaone_channel_insert_target1_type_text)
        target2Text = findViewById(R.id.acaone_channel_insert_target2_type_text)
        targetSubText = findViewById(R.id.acaone_channel_insert_tartget_sub_type_text)


        titleEditText = findViewById(R.id.acaone_channel_insert_title_edit)
        contentEditText = findViewById(R.id.acaone_channel_insert_content_edit)


        attachLayout = findViewById(R.id.acaone_channel_insert_image_main_layout)

        imageLayout = findViewById(R.id.acaone_channel_insert_image_layout)
        imageCountText = findViewById(R.id.acaone_channel_insert_image_upload_count_text)

        attachBtn = findViewById(R.id.acaone_channel_insert_attach_btn)
        attachBtn?.setOnClickListener(this)
    }


    override fun getLeftBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK
    }

    override fun getRightBtnType(): NvImplementTitle.SIDE_BTN_IMG_TYPE? {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE
    }

    override fun getLeftBtnText(): String? {
        return ""
    }

    override fun getRightBtnText(): String? {
        return "저장"
    }

    override fun getRightBtnText2(): String? {
        return ""
    }

    override fun getOnTitleClickListener(): NvViewTitle.onTitleClickListener? {
        return object : NvViewTitle.onTitleClickListener {
            override fun onSearch(v: TextView?) {
            }

            /**
             * LEFT closes without saving. RIGHT checks the trimmed title first, then the trimmed
             * content, and shows a toast for the first empty one; for example, a title of "   "
             * trims to empty and stops here. Only when both fields have text does it call
             * requestNotiInsert.
             */
            override fun onClick(type: NvViewTitle.TYPE?) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish()
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                    if (StringUtil.isEmpty(titleEditText?.text.toString().trim())) {
                        ToastUtil.showToast("제목을 입력하세요.")
                    } else if (StringUtil.isEmpty(contentEditText?.text.toString().trim())) {
                        ToastUtil.showToast("내용을 입력하세요.")
                    } else {
                        requestNotiInsert()
                    }
                }
            }
        }
    }

    //카메라, 갤러리 접근 권한
    var permissionlistener: PermissionListener = object : PermissionListener {
        // Builds a name of the form IMG_yyyyMMdd_HHmmss.jpg from the current time. On N and above
        // it needs mounted external storage and an app that resolves the capture intent, and it
        // keeps the Uri in photoURI; below N it keeps the Uri in mImageCaptureUri. Both branches
        // start the camera with REQUEST_CAMERA.
        override fun onPermissionGranted() {
            val fileName = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
            val activity: Activity = this@AcaOneChannelInsertActivity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                    ToastUtil.showToast("외장 메모리 미 지원")
                    return
                }
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (intent.resolveActivity(packageManager) != null) {
                    photoURI = getUri(activity, fileName)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(intent, REQUEST_CAMERA)
                }
            } else {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                mImageCaptureUri = getUri(activity, fileName)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)
                startActivityForResult(intent, REQUEST_CAMERA)
            }
        }

        // On denial nothing is started and no state changes.
        override fun onPermissionDenied(deniedPermissions: List<String>) {
        }


    }

    /**
     * On Q and above it inserts a MediaStore Downloads row with the file name and its MIME type
     * and returns that content Uri, leaving mCurrentPhotoPath alone. Below Q it creates
     * aca_images/fileName under external storage and records its absolute path in
     * mCurrentPhotoPath. It returns a FileProvider Uri, with the app package name as authority, on
     * N and above, or a file Uri on older versions. The result can be null if the insert yields no
     * row.
     */
    fun getUri(context: Context, fileName: String): Uri? {
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q 이상

            // 저장할 파일 위치
            val path =
                File(Environment.DIRECTORY_PICTURES + "/aca_images")
            if (!path.exists()) {
                path.mkdirs() // 디렉토리가 존재하지 않으면 디렉토리 생성
            }
            // 값저장할 파일  ContentValues
            val values = ContentValues()
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName) // 파일명 지정
            values.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeTypes(fileName)) // 파일타입 지정

            // 값 입력
            uri = context.getContentResolver()
                .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        } else {
            val file = File(
                Environment.getExternalStorageDirectory().toString() + "/aca_images/" + fileName
            )
            // Creates the aca_images folder so the camera app can write the file into it.
            file.parentFile?.mkdirs()
            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, NetworkConstants.getAppPackageName(), file)
            } else {
                Uri.fromFile(file)
            }

            mCurrentPhotoPath = file.absolutePath
        }

        return uri
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.acaone_channel_insert_option_layout -> {
                if (channelSetLauncher != null)
                    Navigator.navigateToChannelSet(this, channelSetLauncher!!)
            }
            R.id.acaone_channel_insert_main_target_layout -> {
                startActivity(Intent(this, AcaOneChannelTargetActivity::class.java))
            }
            R.id.acaone_channel_insert_attach_btn -> {
                TedPermission.with(this)
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                    .setPermissions(Manifest.permission.CAMERA)
                    .check()
            }
        }
    }

    /**
     * Only a successful camera result is handled; cancelled captures and other request codes
     * return at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) return

        // Android Q 이상은 저장된 경로가 없어 content Uri 에서 경로를 얻는다.
        val imagePath = mCurrentPhotoPath ?: photoURI?.let { FileUtils.getPath(this, it) } ?: return
        imagePaths.add(imagePath)

        // An 80dp square in pixels; for example, at density 2.0 the thumbnail is 160 by 160 px.
        val size = (80 * resources.displayMetrics.density).toInt()
        val imageView = ImageView(this)
        imageView.layoutParams = LinearLayout.LayoutParams(size, size)
        Glide.with(this).load(imagePath).centerCrop().into(imageView)
        imageLayout?.addView(imageView)
        imageCountText?.text = imagePaths.size.toString()
    }

    /**
     * 학원알림 등록 (대상 "0": 전체), 등록된 글에 첨부 사진을 올린다.
     */
    private fun requestNotiInsert() {
        // Once the post exists, for example after an upload failed, saving again resumes uploads
        // at uploadIndex instead of inserting a second post.
        val seq = insertedItemSeq
        if (seq != null) {
            imageUpload(seq, uploadIndex)
            return
        }
        // Arguments come from the login, the company code, the trimmed title and body, and the
        // three settings flags turned into "Y" or "N"; the other arguments are fixed literals.
        val httpContent = RequestContents.getInstance().makeAcaNotiInsert(
            AppConfigStorage.getInstance().nioLogin.UserSeq.toString(),
            "0",
            AppConfigStorage.getInstance().companyCode,
            titleEditText?.text.toString().trim(),
            contentEditText?.text.toString().trim(),
            "0",
            if (pushYn) "Y" else "N",
            "",
            "0",
            if (showUser) "Y" else "N",
            if (topYn) "Y" else "N"
        )
        RequestHttpClient.getInstance().requestAcaNotiInsert(httpContent,
            object : RequestUtil.onCallbackListener<HttpAcaNotiItemBase> {
                override fun onResult(result: HttpAcaNotiItemBase?) {
                    // Only status code "200" counts as success. The item number is stored before
                    // uploads begin, so a later save can resume from it.
                    if (result != null && result.statusCode == "200") {
                        insertedItemSeq = result.itemSEQ
                        imageUpload(result.itemSEQ, 0)
                    } else {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                    }
                }

                override fun onError(error: HttpErrorDomain?) {
                }
            })
    }

    /**
     * 사진을 하나씩 차례로 올리고, 다 올리면 RESULT_OK 로 닫는다.
     */
    private fun imageUpload(itemSeq: String, index: Int) {
        // With two photos, the calls run with index 0, 1 and 2, and the call with 2 sets RESULT_OK
        // and finishes. With no photos, the first call finishes at once.
        uploadIndex = index
        if (index >= imagePaths.size) {
            setResult(RESULT_OK)
            finish()
            return
        }
        val file = File(imagePaths[index])
        // Multipart form that carries the login fields, the post's item number and one file part,
        // whose MIME type comes from the file name.
        val requestBody = MultipartBuilder()
            .type(MultipartBuilder.FORM)
            .addFormDataPart("p_user_seq", AppConfigStorage.getInstance().nioLogin.UserSeq.toString())
            .addFormDataPart("p_device_type", "A")
            .addFormDataPart("p_app_type", "UC")
            .addFormDataPart("p_ttokick", AppConfigStorage.getInstance().ttokick)
            .addFormDataPart("p_token", AppConfigStorage.getInstance().nioLogin.Token)
            .addFormDataPart("p_item_seq", itemSeq)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse(FileUtils.getMimeTypes(file.name)), file))
            .build()

        val gsonRequestUtil = GsonRequestUtil<HttpAcaNotiAttInfo>(HttpAcaNotiAttInfo.getType())
        gsonRequestUtil.setUrl(NioUrl.getAcaNotiFileUploadUrl())
        gsonRequestUtil.setRequestBody(requestBody)
        gsonRequestUtil.requestApi(object : GsonResponseListener<HttpAcaNotiAttInfo> {
            override fun resultApi(result: HttpAcaNotiAttInfo?) {
                if (result != null) {
                    // The next upload starts only from this success callback, so uploads run one
                    // at a time and in order.
                    imageUpload(itemSeq, index + 1)
                } else {
                    // The chain stops here with uploadIndex still pointing at this photo, so
                    // saving again retries it.
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                }
            }

            override fun errorApi(message: String?) {
                // A network error also stops the chain, leaving uploadIndex on this photo.
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
            }

            override fun progress(bytesWritten: Long, totalSize: Long) {
            }
        })
    }
}
