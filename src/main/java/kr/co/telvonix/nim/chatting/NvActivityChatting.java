/*
 * Runs the screen for one chat room: an editor bar for text, stickers and attachments, a message
 * list fragment, a side drawer with room settings, and a floating banner for events from other
 * rooms. NvChattingController owns the room, the message ids and the request and response helpers.
 * Its results come back through the ImplResult callbacks here, and packets reach it through
 * resData and error. When a room exists, a text, sticker, file or video message gets a message id,
 * an unsent record in the database and a list row, and resEventInfo deletes that record once the
 * server echoes the event. Without a room, sending asks the server to open one and parks the
 * message until resEventInfos drains the pending items; long texts and image files wait in queues
 * that upload one item at a time, each HTTP result starting the next.
 */
package kr.co.telvonix.nim.chatting;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.vincent.videocompressor.VideoCompress;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.FileManager;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.domain.NioFileEntity;
import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.AlertUtil;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoGroupInfo;
import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntBizTimeInfo;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUnSendInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.network.util.NetworkUtil;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.chatting.impl.ImplResult;
import kr.co.telvonix.nim.chatting.process.ImageUtil;
import kr.co.telvonix.nim.util.BitmapUtil;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.util.KeyboardHeightObserver;
import kr.co.telvonix.nim.util.KeyboardHeightProvider;
import kr.co.telvonix.nim.view.activity.NvActivityGallery;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.fragment.profile.NvFragmentUserProfile;
import kr.co.telvonix.nim.view.view.emoji.StickerProvider;
import kr.co.telvonix.nim.view.view.emoji.VwStickerView;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.io.FilenameUtils;

/**
 * The activity is itself the listener for editor actions, clicks, focus changes, list dialog
 * choices, keyboard height changes, emoji picks, network packets and controller results. Most
 * behaviour therefore enters through the overridden methods below rather than through separate
 * listener objects.
 */
public class NvActivityChatting extends NvActivityBase implements TextView.OnEditorActionListener, View.OnClickListener, OnActivityPacketResultListener, NvFragmentDialog.OnListSelectListener, ImplResult, KeyboardHeightObserver, OnEmojiClickListener, View.OnFocusChangeListener {
    private static final String LOG_TAG = NvActivityChatting.class.getSimpleName();

    private InputMethodManager imm;
    /**
     * Created in initializeView before any view setup, because initUi, the title provider and
     * timeNoticeLayoutCheck all read the room from it; resData and error check it for null before
     * forwarding.
     */
    private NvChattingController chattingController;
    public EditText editEditor;
    public RelativeLayout editEditorLayout, editSendLayout, editFileLayout;
    public ImageButton editEmoticonBtn, editFileBtn;
    public Button stickerBtn;

    public RelativeLayout editMainLayout, editUnableLayout;
    public TextView editUnableText;

    /**
     * Tag under which the message list fragment is placed into chat_list_frame.
     */
    private final String TAG_MAIN_CHATTING_LIST = "ROOM_CHATTING_TAG";

    private DrawerLayout drawerLayout;
    private NvFragmentMainChattingList chattingListFragment;
    private View drawerView;
    private NvFragmentChatSetSlide nvFragment_chatSetSlide;
    /**
     * Floating banner for events from other rooms. The view is inflated once in
     * showCustomToastView and added to mWindowManager, and mTimerHandler runs mTimerRunnable to
     * remove it five seconds after the latest event.
     */
    private View mNotificationView = null;
    private WindowManager mWindowManager = null;
    private TimerRunnable mTimerRunnable = null;
    private Handler mTimerHandler = null;
    private ImageUtil mImageUtil;
    /**
     * Cached greenDAO queries, built on first use and then reused by changing their positional
     * parameters with setParameter before each run; entRoomInfoQuery below is cached the same way.
     */
    private Query<EntUserSubInfo> groupMemberCheckQuery;
    private Query<EntUserSubInfo> myEntUserSubInfoQuery;
    Query<EntRoomInfo> entRoomInfoQuery;
    /**
     * Request codes matched in onActivityResult. REQUEST_CAMERA, REQUEST_GALLERY,
     * REQUEST_VIDEO_GALLERY and CREATE_FILE each have their own branch there, and any other code
     * with RESULT_OK only reloads the list.
     */
    private final int REQUEST_CAMERA = 21;
    private final int REQUEST_GALLERY = 18;
    public final int REQUEST_VIDEO_GALLERY = 86;
    /**
     * These flags are static, so every instance of this activity shares them; onDestroy resets
     * isVideoDown to false.
     */
    public static boolean isVideoDown = false;
    public static boolean isVideoUpload = false;
    public static boolean isVideoCompress = false;
    public final int ROOMNAME_EDIT = 19;
    public final int ADD_CHAT = 20;
    public final int REQUEST_ALBUM = 85;
    /**
     * Camera output location used below API 24, cleared after the camera result is handled.
     * uriString holds the same path as read back from saved state when the activity was recreated
     * while the camera was open.
     */
    public Uri mImageCaptureUri = null;
    public String uriString = null;
    public HashMap<String, Boolean> videoCompressMap = new HashMap<>();
    public RelativeLayout timeNoticeCloseLayout;
    private LinearLayout editTotalLayout;
    public LinearLayout timeNoticeLayout;
    private Handler mActionTimerHandler;
    /**
     * The one video waiting to be posted to the list. requestVideoMessage consumes it and sets it
     * back to null; while no room exists it stays here so requestNonTransMissionList can post it
     * later, and a second pick before that replaces it.
     */
    private VideoMessage videoMessage;
    /**
     * Pending image files and long texts. Each queue is created lazily on first use and drained
     * one item per upload by sendImage and sendMassMessage.
     */
    private Queue<FileMessage> fileQueue;
    private Queue<MassMessage> massQueue;
    private KeyboardHeightProvider keyboardHeightProvider;
    private NvViewTitle vwTitle;

    /**
     * File to export: createFile stores it here and launches the document picker, and the
     * CREATE_FILE result copies its bytes into the picked document.
     */
    public File docuFile = null;
    public static final int CREATE_FILE = 37495;
    File photoFile;
    /**
     * Camera target from API 24. photoURI is passed to the camera app, and mCurrentPhotoPath is
     * the matching file path, which getUri sets only below API 29; both survive recreation through
     * onSaveInstanceState.
     */
    Uri photoURI;
    Uri albumURI;
    String mCurrentPhotoPath;

    /**
     * Current search term. Only a non-empty search sets it, and it is reset to empty whenever the
     * search bar opens, is cancelled or has its keyword deleted.
     */
    private String keyword = "";
    /**
     * Last busy flag from resCheckBusyYN, read again by checkBusyLayout.
     */
    private boolean busyYN = false;
    /**
     * True while one long-text upload is in flight. sendMassMessage returns without polling while
     * it is set, and the upload's onResult clears it before starting the next one.
     */
    private volatile boolean massUploading = false;

    /**
     * Configuration handed to the title bar: a back button on the left, a menu button on the
     * right, search mode on, and no button texts or barcode mode. Its click listener routes each
     * title area to the drawer, the search bar or the list fragment's search.
     */
    NvImplementTitle nvImplementTitle = new NvImplementTitle() {
        @Override
        public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
            return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
        }

        @Override
        public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
            // Both branches return MENU, so the right button looks the same before and after a
            // room exists; the click handler decides what a press does.
            if (chattingController.getRoomInfo() != null) {
                return NvImplementTitle.SIDE_BTN_IMG_TYPE.MENU;
            }
            return NvImplementTitle.SIDE_BTN_IMG_TYPE.MENU;
        }

        @Override
        public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
            return new NvViewTitle.onTitleClickListener() {
                @Override
                public void onClick(NvViewTitle.TYPE type) {
                    if (type == NvViewTitle.TYPE.LEFT) {
                        onBackPressed();
                    } else if (type == NvViewTitle.TYPE.RIGHT) {
                        // The drawer toggles only when it exists and is enabled; otherwise a toast
                        // asks the user to create a room. In every case the keyboard and sticker
                        // panel are closed afterwards.
                        if (drawerLayout != null && drawerLayout.isEnabled()) {
                            if (drawerLayout.isDrawerOpen(drawerView)) {
                                drawerLayout.closeDrawer(drawerView);
                            } else {
                                // The slide is refreshed before opening so it shows the current
                                // room state; onDrawerOpened refreshes it again once fully open.
                                refreshChatSlide();
                                drawerLayout.openDrawer(drawerView);
                            }
                        } else {
                            ToastUtil.showToast("대화방을 생성해주세요.");
                        }
                        hideKeyboard();
                        hideStickerLayout();
                    } else if (type == NvViewTitle.TYPE.SUB_RIGHT) {
                        // Opening search hides the whole editor bar; SEARCH_CANCEL and
                        // onBackPressed make it visible again.
                        vwTitle.visibleSearchLayout();
                        keyword = "";
                        if (editTotalLayout.getVisibility() == View.VISIBLE) {
                            editTotalLayout.setVisibility(View.GONE);
                        }
                    } else if (type == NvViewTitle.TYPE.SEARCH_CANCEL) {
                        vwTitle.visibleMainLayout();
                        keyword = "";
                        if (editTotalLayout.getVisibility() == View.GONE) {
                            editTotalLayout.setVisibility(View.VISIBLE);
                        }
                        // cancelSearch lets the list fragment drop its search state, the same call
                        // onBackPressed makes when it closes the search bar.
                        chattingListFragment.cancelSearch();
                    } else if (type == NvViewTitle.TYPE.SEARCH_UP) {
                        LogUtil.e(LOG_TAG, "SEARCH_UP == ");
                        chattingListFragment.searchUp();
                    } else if (type == NvViewTitle.TYPE.SEARCH_DOWN) {
                        LogUtil.e(LOG_TAG, "SEARCH_DOWN == ");
                        chattingListFragment.searchDown();
                    } else if (type == NvViewTitle.TYPE.DELETE_KEYWORD) {
                        vwTitle.visibleSearchLayout();
                        keyword = "";
                        if (editTotalLayout.getVisibility() == View.VISIBLE) {
                            editTotalLayout.setVisibility(View.GONE);
                        }
                    } else if (type == NvViewTitle.TYPE.TITLE) {
                        LogUtil.e(LOG_TAG, "TITLE !!!");
                    }
                }

                @Override
                public void onSearch(TextView view) {
                    LogUtil.e(LOG_TAG, "검색어 = {}", view.getText().toString());
                    // An empty query leaves keyword and the list untouched; a non-empty one is
                    // stored and passed to the fragment's searchChatList.
                    if (StringUtil.isNotEmpty(view.getText().toString())) {
                        keyword = view.getText().toString();
                        chattingListFragment.searchChatList(view.getText().toString());
                    }
                }
            };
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
        public boolean getSearchMode() {
            return true;
        }
    };

    /**
     * Handler on the main looper that records and shows a picked video. Posting here puts the
     * database save and list update on the UI thread whichever thread calls requestVideoMessage,
     * such as the Glide callback in requestVideo.
     */
    Handler videoUploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message id travels both in the bundle and inside the VideoMessage; the bundle
            // copy keys the list row.
            short messageId = msg.getData().getShort("messageId");
            VideoMessage videoMsg = (VideoMessage) msg.obj;
            try {
                // A failed save is only logged, so the list row is still added. The saved event
                // message joins the thumbnail path and the original video path.
                saveUnsendVideoEventInfo(chattingController.getRoomInfo().getRoomSeq(), EntEventInfo.TYPE_EVENT.VIDEO.getValue(), videoMsg, (long) AppConfigStorage.getInstance().getNioLogin().UserSeq, videoMsg.messageId, new Date(System.currentTimeMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            chattingListFragment.addMessageView(messageId, videoMsg, EntEventInfo.TYPE_EVENT.VIDEO.getValue());
        }
    };

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    /**
     * Titles go to the custom title bar instead of the activity's own title; the Spanned overload
     * below does the same.
     */
    @Override
    public void setTitle(String title) {
        vwTitle.setTitle(title);
    }

    @Override
    public void setTitle(Spanned title) {
        vwTitle.setTitle(title);
    }

    /**
     * Keeps the capture path while the camera app is in front and the activity may be recreated.
     * onCreate restores it into uriString, which the camera result uses below API 24 when the
     * other sources are empty, and restores mCurrentPhotoPath and photoURI for API 24 and up.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mImageCaptureUri != null) {
            outState.putString("mImageCaptureUri", mImageCaptureUri.getPath());
        }
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putParcelable("photoURI", photoURI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera state kept by onSaveInstanceState so onActivityResult can still find
        // the capture after recreation.
        if(savedInstanceState != null){
            uriString = savedInstanceState.getString("mImageCaptureUri");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            photoURI = savedInstanceState.getParcelable("photoURI");
            LogUtil.e(LOG_TAG, "onCreate uriString = {}", uriString);
        }
        // The provider reports heights to onKeyboardHeightChanged once an observer is set in
        // onResume. start is posted to the root layout so it runs after that layout is attached to
        // a window.
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        findViewById(R.id.main_chat_parent_layout).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        // A saved keyboard height sizes the sticker panel and adds the sticker view now. With none
        // saved yet, the keyboard is shown so onKeyboardHeightChanged can measure it, size the
        // panel and add the view there instead.
        int height1 = AppConfigStorage.getInstance().getKeyboardHeight();
        if(height1 > 0) {
            LinearLayout stickerLayout =  findViewById(R.id.chat_sticker_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerLayout.getLayoutParams();
            LogUtil.e(LOG_TAG, "height  = {}", height1);
            params.height = height1;
            stickerLayout.setLayoutParams(params);
            stickerLayout.addView(new VwStickerView(this));
        } else {
            showKeyboard();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_main_activity;
    }

    @Override
    public void initializeView() {
        // Order matters: the controller reads the intent first, because initUi and loadTitle read
        // its room info and room names, and loadTitle needs vwTitle, which initUi assigns.
        chattingController = new NvChattingController(this);
        chattingController.initialize(getIntent());
        mImageUtil = new ImageUtil(this);
        initUi();

            loadTitle();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initializeDrawerLayout();
    }

    /**
     * Runs from initializeView and again from resRoom. The settings slide fragment is added only
     * when chat_set_frame is empty, so repeated calls do not stack fragments, and the drawer
     * listener is simply replaced.
     */
    private void initializeDrawerLayout(){
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setEnabled(true);

        drawerView = findViewById(R.id.drawer);
        // A new instance is created on every call but attached only when the frame is empty;
        // refreshChatSlide looks the attached fragment up by container id instead of using this
        // field.
        nvFragment_chatSetSlide = new NvFragmentChatSetSlide();

        // 설정 슬라이드 프래그먼트가 아직 없을 때만 추가
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentById(R.id.chat_set_frame) == null) {
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, at the cost of that change not being kept on recreation.
            fragmentManager.beginTransaction().add(R.id.chat_set_frame, nvFragment_chatSetSlide).commitAllowingStateLoss();
        }
        // Any drag of the drawer closes the keyboard and sticker panel, and opening refreshes the
        // slide's contents.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                hideKeyboard();
                hideStickerLayout();
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                refreshChatSlide();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * Back is consumed step by step: first the sticker panel, then an open search bar, then a
     * visible profile fragment, then an open drawer; only when none applies is RESULT_OK set and
     * the activity finished. Because the last three checks form an else-if chain, the drawer is
     * checked only when chat_profile_frame holds no profile fragment.
     */
    @Override
    public void onBackPressed() {
        final LinearLayout stickerLayout =  findViewById(R.id.chat_sticker_layout);
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);

            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.chat_profile_frame);
        if(vwTitle.getSearchLayout().getVisibility() == View.VISIBLE){
            keyword = "";
            vwTitle.visibleMainLayout();
            chattingListFragment.cancelSearch();
            if(editTotalLayout.getVisibility() == View.GONE) {
                editTotalLayout.setVisibility(View.VISIBLE);
            }

            return;
            // 프로필이미지 떴을 경우 처리
        }else if( fragment instanceof  NvFragmentUserProfile ){
            if(fragment.isVisible()){
                ((NvFragmentUserProfile)fragment).close(null);
                return;
            }
        }else if (drawerLayout != null && drawerLayout.isEnabled() ){
            // 대화상대를 보는 화면일경우 처리
            if (drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);
                return;
            }
        }

        setResult(RESULT_OK);
        finish();
    }

    /**
     * The title is rebuilt from the controller's room member names; resInvite and resExitUser do
     * the same after membership changes.
     */
    public void loadTitle(){
        setTitle(chattingController.getChatRoomNames());
    }

    /**
     * Closes the sticker panel, resets the emoticon button icon and drops any chosen sticker, so a
     * sticker picked before closing is not sent with the next message.
     */
    public void hideStickerLayout() {
        final LinearLayout stickerLayout =  findViewById(R.id.chat_sticker_layout);
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);

        clearEmoji();
    }

    /**
     * The InputMethodManager is fetched lazily and cached in imm, which showKeyboard shares.
     */
    public void hideKeyboard(){
        if(imm == null){
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(editEditor.getWindowToken(), 0);

    }
    /**
     * Focus is cleared and requested again so the editor ends up focused, and onFocusChange then
     * hides the sticker panel. SHOW_FORCED opens the keyboard even without a user touch.
     */
    public void showKeyboard(){
        editEditor.clearFocus();
        editEditor.requestFocus();
        if(imm == null){
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Automatically Show the Keyboard
        imm.showSoftInput(editEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Looks up the editor views, chooses between the normal editor and the disabled bar, wires the
     * listeners, places the list fragment and runs timeNoticeLayoutCheck, which may switch to the
     * disabled bar later. BOT rooms start with the disabled bar and a receive-only text; other
     * rooms and a room not yet created start with the normal editor.
     */
    public void initUi() {
        editTotalLayout = (LinearLayout) findViewById(R.id.chat_edit_main_layout);
        editMainLayout = (RelativeLayout) findViewById(R.id.editor_main_layout);
        editUnableLayout = (RelativeLayout) findViewById(R.id.editor_unable_layout);
        editUnableText = (TextView) findViewById(R.id.editor_unable_text);
        if(getChattingController().getRoomInfo() != null){
            if(getChattingController().getRoomInfo().getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT){
                editUnableLayout.setVisibility(View.VISIBLE);
                editUnableText.setText("현재 대화방은 수신 전용으로 메시지 발신이 되지 않습니다.");
                editMainLayout.setVisibility(View.GONE);
            }else {
                editUnableLayout.setVisibility(View.GONE);
                editMainLayout.setVisibility(View.VISIBLE);
            }
        }else {
            editUnableLayout.setVisibility(View.GONE);
            editMainLayout.setVisibility(View.VISIBLE);
        }
        editEditor = (EditText) findViewById(R.id.editor_editor);
        editEditor.setOnClickListener(this);
        editEditor.setOnFocusChangeListener(this);

        editEditorLayout = (RelativeLayout) findViewById(R.id.editor_edit_layout);
        editEditorLayout.setOnClickListener(this);
        findViewById(R.id.sticker_content).setOnClickListener(this);

        // With the enter-to-send option, the editor is single-line and Enter raises
        // IME_ACTION_SEND, which onEditorAction turns into a send. Otherwise Enter adds a line and
        // only the send button sends.
        if(OptionStorage.getInstance().isEnter()){
            editEditor.setSingleLine();
            editEditor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        }else {
            editEditor.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        editEditor.setOnClickListener(this);
        editEditor.setOnEditorActionListener(this);

        editEmoticonBtn = (ImageButton) findViewById(R.id.editor_emoticon_btn);
        editEmoticonBtn.setOnClickListener(this);

        editSendLayout = (RelativeLayout) findViewById(R.id.editor_send_btn_layout);
        editSendLayout.setOnClickListener(this);

        editFileLayout = (RelativeLayout) findViewById(R.id.editor_file_btn_layout);
        editFileLayout.setOnClickListener(this);
        editFileBtn = (ImageButton) findViewById(R.id.editor_file_btn);
        editFileBtn.setOnClickListener(this);

            // Replaces any list fragment restored into chat_list_frame, so only this one is shown.
            // All list calls in this class go through this field.
            chattingListFragment = new NvFragmentMainChattingList();
            getSupportFragmentManager().beginTransaction().replace(R.id.chat_list_frame, chattingListFragment, TAG_MAIN_CHATTING_LIST).show(chattingListFragment).commit();
        // The notice bar starts with the layout's own visibility. timeNoticeLayoutCheck and
        // resCheckBusyYN may show it, and its close button hides it.
        timeNoticeLayout = findViewById(R.id.chat_notice_layout);
        timeNoticeCloseLayout = findViewById(R.id.chat_notice_close_layout);
        timeNoticeCloseLayout.setOnClickListener(this);
        // Runs after editMainLayout, editUnableLayout and editUnableText are set, because its
        // checks may disable the editor and change that text.
        timeNoticeLayoutCheck();

        //vwTitle
        vwTitle = (NvViewTitle) findViewById(R.id.chat_title_layout);
        vwTitle.setImplTitle(nvImplementTitle);
        vwTitle.initialize();



    }

    public NvChattingController getChattingController() {
        return chattingController;
    }

    /**
     * Only IME_ACTION_SEND is handled and consumed. Trailing whitespace is stripped before
     * sending, so "hi  \n" becomes "hi" while leading spaces stay. Other actions return false so
     * the default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND: {
                String text = editEditor.getText().toString().replaceFirst("\\s+$", "");
                messageEditorAction(text);
                return true;

            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Tapping the editor or its layout closes the sticker panel and restores the emoticon
        // icon, and the keyboard is left to the system.
        switch (view.getId()) {
            case R.id.editor_edit_layout:
                findViewById(R.id.chat_sticker_layout).setVisibility(View.GONE);
                findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);

                break;
            case R.id.editor_editor:
                findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);
                findViewById(R.id.chat_sticker_layout).setVisibility(View.GONE);
                break;
            // The emoticon button toggles between keyboard and sticker panel, and its icon shows
            // which one the next tap brings back: editor_key_btn while the panel is open,
            // editor_emoticon_btn otherwise.
            case R.id.editor_emoticon_btn:
                final LinearLayout stickerLayout =  findViewById(R.id.chat_sticker_layout);
                if(isKeyboardShowing()){
                    if (stickerLayout.getVisibility() == View.VISIBLE) {
                        showKeyboard();
                        findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);
                        stickerLayout.setVisibility(View.GONE);
                    } else {

                        hideKeyboard();

                        findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_key_btn);
                        // 키보드가 내려간 뒤 스티커 영역을 표시
                        stickerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerLayout.setVisibility(View.VISIBLE);
                            }
                        }, 150);
                    }
                }else {
                    // With no keyboard up, the panel is shown at once, without the 150 ms wait
                    // used while the keyboard is still collapsing.
                    if (stickerLayout.getVisibility() == View.VISIBLE) {
                        showKeyboard();
                        findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);
                        stickerLayout.setVisibility(View.GONE);
                    } else {
                        hideKeyboard();
                        findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_key_btn);
                        stickerLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The attachment menu lists its items in the order onListSelected expects: position 0
            // camera, 1 photo album, 2 video album.
            case R.id.editor_file_btn:
                hideKeyboard();
                hideStickerLayout();
                FragmentManager fragmentManager = getSupportFragmentManager();
                ArrayList<String> contentArray = new ArrayList<>();
                contentArray.add("카메라");
                contentArray.add("사진 앨범");
                contentArray.add("동영상 앨범");


                NvFragmentDialog nvDialog = new NvFragmentDialog();
                Bundle args = new Bundle();
                args.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, contentArray);
                args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
                args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                nvDialog.setSelectListener(this);
                nvDialog.setArguments(args);
                nvDialog.show(fragmentManager, NvActivityChatting.class.getName());
                break;
            // The send button trims the text the same way as the IME send action and shares
            // messageEditorAction with it.
            case R.id.editor_send_btn_layout:
                String text = editEditor.getText().toString().replaceFirst("\\s+$", "");
                messageEditorAction(text);
                break;
            case R.id.chat_notice_close_layout:
                if(timeNoticeLayout.getVisibility() == View.VISIBLE){
                    timeNoticeLayout.setVisibility(View.GONE);
                }
                break;
            // Tapping the sticker preview removes the chosen sticker; with nothing chosen, the tag
            // is null and the tap does nothing.
            case R.id.sticker_content:
                if(view.getTag() != null) {
                    clearEmoji();
                }
                break;
        }
    }

    /**
     * Sends whatever the editor holds: a chosen sticker, whose key sits in sticker_content's tag
     * and which carries any typed text as an extra message, or plain text. Nothing happens when
     * there is neither. Text longer than 255 characters after removing emojis goes out as a
     * long-text upload through massQueue, while a sticker with such text is refused with a toast.
     * With a room, the message is sent, saved as unsent and shown; without one, the room is
     * requested and the message waits in the controller.
     */
    public void messageEditorAction(String text){

        Object tag = findViewById(R.id.sticker_content).getTag();

        if(tag != null || !StringUtil.isEmpty(text)){
            EntRoomInfo roomInfo = chattingController.getRoomInfo();
            // One id from the controller is used for the request, the unsent record and the list
            // row, so the server's echo can find and delete the record in resEventInfo.
            short messageId = chattingController.getMessageId();
            // Before sending, every single quote is replaced by a backquote, so it's becomes it`s;
            // the branch without a room does the same.
            if (roomInfo != null) {
                // roomseq 있을경우
                text = text.replace("'", "`");
                LogUtil.e(LOG_TAG, "이벤트 길이 : {}", text.length());

                if(tag != null) {
                    // Length is counted after erasing emojis, so emojis do not count toward the
                    // limit. 255 characters pass, while 256 are refused and nothing is sent or
                    // cleared.
                    int msgLength = EmoticonUtil.getInstance().eraseEmojis(text).length();
                    if(msgLength > 255) {
                        ToastUtil.showToast("스티커 메시지는 255자 이상 글자를\n첨부할 수 없습니다.");
                        return;
                    }

                    // StickerProvider maps the tag to resource info, whose message becomes the
                    // sticker's third field.
                    StickerProvider.ResInfo resInfo = StickerProvider.getInstance().getResInfo(tag.toString());

                    Sticker sticker = new Sticker("", tag.toString(), resInfo.getMessage());
                    // The request JSON is built before setChat, so it carries no chat text and the
                    // text goes as the separate extra message. The saved record and the list row
                    // use JSON built after setChat, which includes the text.
                    chattingController.getMessageReqUtil().reqMessage(roomInfo.getRoomSeq(), sticker.toJson(), messageId, EntEventInfo.TYPE_EVENT.IMOTICON.getValue(), text);

                    // The sticker is remembered as the latest one before the selection is cleared.
                    StickerProvider.getInstance().SavedLatestSticker(tag.toString());
                    clearEmoji();
                    sticker.setChat(text);

                    try {
                        saveUnSendEventInfo(roomInfo.getRoomSeq(), EntEventInfo.TYPE_EVENT.IMOTICON.getValue(), sticker.toJson(), (long) AppConfigStorage.getInstance().getNioLogin().UserSeq, messageId, new Date(System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chattingListFragment.addMessageView(messageId, sticker.toJson(), EntEventInfo.TYPE_EVENT.IMOTICON.getValue());
                } else {

                    //텍스트 길이 예외처리..
                    if (EmoticonUtil.getInstance().eraseEmojis(text).length() > 255) {
                        // The full text, emojis included, is queued for upload, while the unsent
                        // record and the list row keep the emoji-erased text. sendMassMessage then
                        // starts an upload unless one is already running.
                        if(massQueue == null){
                            massQueue = new LinkedBlockingQueue<>();
                        }
                        synchronized (massQueue) {
                            MassMessage massMessage = new MassMessage(messageId, text);
                            massQueue.offer(massMessage);
                            try {
                                saveUnSendEventInfo(roomInfo.getRoomSeq(), EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue(), EmoticonUtil.getInstance().eraseEmojis(text), (long) AppConfigStorage.getInstance().getNioLogin().UserSeq, messageId, new Date(System.currentTimeMillis()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chattingListFragment.addMessageView(messageId, EmoticonUtil.getInstance().eraseEmojis(text), EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue());
                        }
                        sendMassMessage();
                    } else {
                        // Short text is sent at once as a SEND event with an empty extra message.
                        chattingController.getMessageReqUtil().reqMessage(roomInfo.getRoomSeq(), text, messageId, EntEventInfo.TYPE_EVENT.SEND.getValue(), "");
                        try {
                            saveUnSendEventInfo(roomInfo.getRoomSeq(), EntEventInfo.TYPE_EVENT.SEND.getValue(), text, (long) AppConfigStorage.getInstance().getNioLogin().UserSeq, messageId, new Date(System.currentTimeMillis()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        chattingListFragment.addMessageView(messageId, text);
                    }
                }
                // Reached by every branch with a room except the refused sticker, which returns
                // earlier and keeps the text in the editor.
                editEditor.setText("");
                chattingListFragment.scrollToBottom(true);
            } else {
                // roomseq 없을경우
                chattingController.getMessageReqUtil().reqOpenRoom(AppConfigStorage.getInstance().getCompanyCode(), chattingController.getInitializeUser());
                // Without a room, every send asks for a room to be opened. No unsent record is
                // saved on this path, and the message waits as a Transmission until resEventInfos
                // calls requestNonTransMissionList.
                text = text.replace("'", "`");
                NvChattingController.Transmission transmission = chattingController.new Transmission();

                if(tag != null) {
                    int msgLength = EmoticonUtil.getInstance().eraseEmojis(text).length();
                    if(msgLength > 255) {
                        ToastUtil.showToast("스티커 메시지는 255자 이상 글자를\n첨부할 수 없습니다.");
                        return;
                    }

                    StickerProvider.ResInfo resInfo = StickerProvider.getInstance().getResInfo(tag.toString());

                    Sticker sticker = new Sticker("", tag.toString(), resInfo.getMessage());
                    transmission.type = EntEventInfo.TYPE_EVENT.IMOTICON.getValue();
                    // With typed text, the sticker's own chat field is emptied and the text
                    // travels only in addMessage.
                    if(StringUtil.isNotEmpty(text)) {
                        sticker.setChat("");
                    }
                    transmission.message = sticker.toJson();
                    transmission.addMessage = text;
                    clearEmoji();
                } else {
                    //텍스트 길이 예외처리..
                    if (EmoticonUtil.getInstance().eraseEmojis(text).length() > 255) {
                        // A long text skips the Transmission queue: it goes to massQueue, gets a
                        // list row, and the method returns after clearing the editor.
                        // sendMassMessage asks for the room again, and the text is uploaded once
                        // requestNonTransMissionList calls sendMassMessage with a room.
                        if(massQueue == null){
                            massQueue = new LinkedBlockingQueue<>();
                        }
                        synchronized (massQueue) {
                            MassMessage massMessage = new MassMessage(messageId, text);
                            massQueue.offer(massMessage);
                            chattingListFragment.addMessageView(messageId, EmoticonUtil.getInstance().eraseEmojis(text), EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue());
                        }
                        sendMassMessage();
                        editEditor.setText("");
                        return;
                    }else {
                        transmission.type = EntEventInfo.TYPE_EVENT.SEND.getValue();
                        transmission.message = text;
                        transmission.addMessage = "";
                    }
                }
                editEditor.setText("");

                // The id is set last, so the Transmission carries the same id as the list row
                // added below.
                transmission.messageId = messageId;

                //전송못한 메시지 roomseq 없는경우 room open 응답 후 처리 위해 queue 에 저장
                chattingController.addNonTransmissionList(transmission);
                chattingListFragment.addMessageView(transmission.messageId, transmission.message, transmission.type);
            }
        }
    }


    /**
     * Stores a message as unsent before the server confirms it, and insertOrReplace overwrites any
     * record with the same key. resEventInfo later loads the record by room sequence,
     * EntityUtil.DELIMITER and message id and deletes it, so a record that stays behind belongs to
     * a message the server never echoed.
     */
    public void saveUnSendEventInfo(long room_seq, String eventType, String eventMessage, Long user_sequence, long send_seq, Date eventDate) {
        // 전송 전 이벤트 메시지를 미전송으로 임시 디비저장한다.
        EntUnSendInfo info = new EntUnSendInfo();
        info.setRoomSeq(room_seq);
        info.setEventType(eventType);
        info.setEventMessage(eventMessage);
        info.setUserSeq(user_sequence);
        info.setSEND_SEQ(send_seq);
        info.setEventDate(eventDate);
        LogUtil.e(LOG_TAG, "전송하기전 미전송으로 임시 저장 !!  = {}", info.toString());

        DatabaseManager.getDao().getDaoUnSendInfo().insertOrReplace(info);
    }

    /**
     * Works like saveUnSendEventInfo for a video, except the stored message joins two paths with
     * EntityUtil.DELIMITER. If the video path cannot be resolved, the event message is left unset
     * but the record is still stored.
     */
    public void saveUnsendVideoEventInfo(long room_seq, String eventType, VideoMessage videoMsg, Long user_sequence, long send_seq, Date eventDate) {
        EntUnSendInfo info = new EntUnSendInfo();
        info.setRoomSeq(room_seq);
        info.setEventType(eventType);
        try {
            // 썸네일이미지와 원본파일의 경로를 EntityUtil.DELIMITER 로 구분해 같은 필드에 저장
            info.setEventMessage(videoMsg.thumnailImagePath + EntityUtil.DELIMITER + FileUtils.getFilePath(getActivity(), videoMsg.originalVideoUri));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        info.setUserSeq(user_sequence);
        info.setSEND_SEQ(send_seq);
        info.setEventDate(eventDate);
        LogUtil.e(LOG_TAG, "전송하기전 미전송으로 임시 저장 !!  = {}", info.toString());

        DatabaseManager.getDao().getDaoUnSendInfo().insertOrReplace(info);
    }

    @Override
    public void resData(ResponseResult result) {
        // Packets go to the controller's response helper, which calls back into the ImplResult
        // methods here; before initializeView has made the controller they are dropped.
        if(chattingController != null) {
            chattingController.getMessageResUtil().resData(result);
        }
    }

    /**
     * Lists the packet service types this listener reports to the network layer: events, rooms,
     * room sync and info.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_ROOM
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO
        );
    }

    @Override
    public void error(NioError error) {
        if(chattingController != null) {
            chattingController.getMessageResUtil().error(error);
        }
    }

    /**
     * Only RESULT_OK results are acted on. Gallery and camera images are queued, saved as unsent,
     * listed and uploaded; a video is checked for network consent first; CREATE_FILE writes an
     * export. Any other request code, and any cancelled or failed result, makes the list fragment
     * reload through restartChangedList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY : {
                    try {

                            // NvActivityGallery returns the chosen paths under GALLERY_LIST. Each
                            // file ends up in fileQueue in one of three ways: re-encoded as JPEG
                            // when over 10 MB, converted to JPEG when it has a .heic extension, or
                            // queued as is.
                            ArrayList<String> pathList = data.getStringArrayListExtra("GALLERY_LIST");
                            if(fileQueue == null){
                                fileQueue = new LinkedBlockingQueue<>();
                            }
                            for (final String path : pathList
                            ) {
                                FileMessage msg = null;
                                File file2 = new File(path);
                                LogUtil.e(LOG_TAG, "파일 사이즈 file2.mb = {}", file2.length() / 1024 / 1024);
                                // Size is compared in whole megabytes after integer division, so a
                                // 10.9 MB file counts as 10 and is queued unchanged; re-encoding
                                // starts at 11 MB, that is 11,534,336 bytes.
                                if (file2.length() / 1024 / 1024 > 10) {
                                    LogUtil.e(LOG_TAG, "파일 사이즈 초과");

                                    FileOutputStream out = null;
                                    try {
                                        Bitmap b = BitmapFactory.decodeFile(path);
                                        // size starts at the limit so the loop body runs at least
                                        // once. Each pass writes the whole bitmap again at 5
                                        // points lower quality (100, 95, 90, and so on) and stops
                                        // at the first pass whose output is below 10,485,760
                                        // bytes.
                                        long size = 10*1024*1024;
                                        int compressQuality = 100;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                                            // Below API 29 the JPEG goes to a new file named by
                                            // the current time under FileManager's result path,
                                            // reopened on each pass.
                                            File file = new File(FileManager.getInstance().getResultPath(System.currentTimeMillis() + ".jpg"));
                                            while(size >= (10*1024*1024)) {
                                                if (out != null) {
                                                    out.close();
                                                }
                                                out = new FileOutputStream(file);
                                                b.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                                                size = (int) file.length();
                                                compressQuality -= 5;
                                            }
                                            out.flush();
                                            LogUtil.e(LOG_TAG,"파일 사이즈 file.mb = {}", file.length() / 1024 / 1024);
                                            msg = new FileMessage(chattingController.getMessageId(), file.getPath());
                                            fileQueue.offer(msg);
                                        } else {
                                            // From API 29 the JPEG is written into a new
                                            // MediaStore Downloads entry. The "wt" mode truncates
                                            // it on each pass, and the size is read back through
                                            // the file FileUtils resolves for that Uri.
                                            final ContentValues values = new ContentValues();
                                            values.put(MediaStore.Downloads.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                                            values.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeTypes(System.currentTimeMillis() + ".jpg"));

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                Uri uri = getActivity().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                                while (size >= (10 * 1024 * 1024)) {
                                                    LogUtil.e(LOG_TAG, "compressQuality = {}", compressQuality);
                                                    OutputStream outStream = getActivity().getContentResolver().openOutputStream(uri, "wt");
                                                    b.compress(Bitmap.CompressFormat.JPEG, compressQuality, outStream);
                                                    outStream.close();
                                                    getActivity().getContentResolver().update(uri, values, null, null);
                                                    size = (int) FileUtils.getFile(getActivity(), uri).length();
                                                    LogUtil.e(LOG_TAG, "파일 사이즈1 getFile(getActivity(), uri).mb = {}", size/1024/1024);
                                                    compressQuality -= 5;

                                                }
                                                if (uri != null) {
                                                    LogUtil.e(LOG_TAG, "파일 사이즈 getFile(getActivity(), uri).mb = {}", FileUtils.getFile(getActivity(), uri).length() / 1024 / 1024);
                                                    msg = new FileMessage(chattingController.getMessageId(), FileUtils.getFile(getActivity(), uri).getPath());
                                                    fileQueue.offer(msg);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                        // On failure the file is skipped with a toast, so it gets
                                        // no unsent record and no list row.
                                        continue;
                                    } finally {
                                        try {
                                            if (out != null) {
                                                out.close();
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                } else if(!istHeicType(path) ) {
                                    // Files of 10 MB or less without a lower-case .heic extension
                                    // are queued with their original path.
                                    msg = new FileMessage(chattingController.getMessageId(), path);
                                    fileQueue.offer(msg);
                                }else {
                                    // HEIC files are decoded and re-encoded as JPEG with the same
                                    // shrinking-quality loop, into MediaStore Downloads from API
                                    // 29 or into aca_images on external storage below that.
                                    Bitmap b = null;
                                    FileOutputStream out = null;
                                    try {
                                        b = BitmapFactory.decodeFile(path);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            final ContentValues values = new ContentValues();
                                            values.put(MediaStore.Downloads.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                                            values.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeTypes(System.currentTimeMillis() + ".jpg"));

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                long size = 10 * 1024 * 1024;
                                                int compressQuality = 100;
                                                Uri uri = getActivity().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                                while (size >= (10 * 1024 * 1024)) {
                                                    LogUtil.e(LOG_TAG, "compressQuality = {}", compressQuality);
                                                    OutputStream outStream = getActivity().getContentResolver().openOutputStream(uri, "wt");
                                                    b.compress(Bitmap.CompressFormat.JPEG, compressQuality, outStream);
                                                    outStream.close();
                                                    getActivity().getContentResolver().update(uri, values, null, null);
                                                    size = (int) FileUtils.getFile(getActivity(), uri).length();
                                                    LogUtil.e(LOG_TAG, "파일 사이즈1 getFile(getActivity(), uri).mb = {}", size/1024/1024);
                                                    compressQuality -= 5;

                                                }
                                                if (uri != null) {
                                                    LogUtil.e(LOG_TAG, "파일 사이즈 getFile(getActivity(), uri).mb = {}", FileUtils.getFile(getActivity(), uri).length() / 1024 / 1024);
                                                    msg = new FileMessage(chattingController.getMessageId(), FileUtils.getFile(getActivity(), uri).getPath());
                                                    fileQueue.offer(msg);
                                                }
                                            }
                                        } else {
                                            File filePath = new File( Environment.getExternalStorageDirectory() + "/aca_images/");
                                            if (!filePath.exists()) {
                                                filePath.mkdirs();
                                            }
                                            File file = new File(filePath, System.currentTimeMillis() + ".jpg");
                                            long size = 10 * 1024 * 1024;
                                            int compressQuality = 100;
                                            while(size >= (10 * 1024 * 1024)){
                                                if (out != null) {
                                                    out.close();
                                                }
                                                out = new FileOutputStream(file);
                                                b.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                                                size = (int) file.length();
                                                compressQuality -= 5;
                                            }
                                            out.flush();
                                            LogUtil.e(LOG_TAG,"파일 사이즈 file.mb = {}", file.length() / 1024 / 1024);
                                            msg = new FileMessage(chattingController.getMessageId(), file.getPath());
                                            fileQueue.offer(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                        continue;
                                    } finally {
                                        try {
                                            if (out != null) {
                                                out.close();
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                                // The unsent record stores the path that will be uploaded, which
                                // may be the re-encoded copy. Database errors are ignored and the
                                // list row is still added.
                                try {
                                    saveUnSendEventInfo(chattingController.getRoomInfo().getRoomSeq(), EntEventInfo.TYPE_EVENT.FILE.getValue(), msg.path, (long)AppConfigStorage.getInstance().getNioLogin().UserSeq, msg.messageId, new Date(System.currentTimeMillis()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                chattingListFragment.addMessageView(msg.messageId, msg.path, EntEventInfo.TYPE_EVENT.FILE.getValue());
                            }
                            // Only one upload is started here; sendImage then chains through the
                            // queue from its own callback.
                            sendImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Finds the photo the camera wrote. From API 24 the sources are tried in order:
                // mCurrentPhotoPath, then photoURI resolved to a path, then mImageCaptureUri;
                // getUri sets mCurrentPhotoPath only below API 29, so from API 29 the MediaStore
                // photoURI is used. Below API 24 the order is mImageCaptureUri's path, then the
                // thumbnail bitmap in the "data" extra saved through ImageUtil, then uriString
                // restored after recreation.
                case REQUEST_CAMERA : {
                    String path = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (mCurrentPhotoPath != null) {
                                path = mCurrentPhotoPath;
                            }else if(photoURI != null){
                                path =  FileUtils.getPath(getActivity(), photoURI);
                            } else if (mImageCaptureUri != null) {
                                path =  FileUtils.getPath(getActivity(), mImageCaptureUri);

                            }
                        } else {
                            if (mImageCaptureUri != null) {
                                path = mImageCaptureUri.getPath();
                            }else if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                                Bitmap photo = (Bitmap) data.getExtras().get("data");
                                Uri tempUri = mImageUtil.getImageUri(getApplicationContext(), photo);
                                path = mImageUtil.getRealPathFromURI(tempUri);
                            } else if(uriString != null){
                                path = uriString;
                            }
                        }

                        File file = new File(path);

                        LogUtil.e(LOG_TAG, "파일 사이즈 file.mb = {}", file.length() / 1024 / 1024);
                        LogUtil.e(LOG_TAG, "파일 사이즈 file.kb = {}", file.length() / 1024);
                        if(fileQueue == null){
                            fileQueue = new LinkedBlockingQueue<>();
                        }
                        FileMessage msg = null;
                        // The gallery's whole-megabyte rule applies here too, and an oversized
                        // photo is re-encoded with the shrinking-quality loop under a timestamped
                        // IMG_ name.
                        if(file.length() / 1024 / 1024 > 10){
                            LogUtil.e(LOG_TAG, "파일 사이즈 초과");

                            FileOutputStream out = null;
                            try {
                                //비트맵 사이즈 처리
                                Bitmap photo = BitmapFactory.decodeFile(file.getPath());
                                String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +".jpg";

                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                    final ContentValues values = new ContentValues();
                                    values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                                    values.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeTypes(fileName));

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                        long size = 10*1024*1024;
                                        int compressQuality = 100;
                                        Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                        while(size >= (10*1024*1024)) {
                                            LogUtil.e(LOG_TAG, "compressQuality = {}", compressQuality);
                                            OutputStream outStream = getContentResolver().openOutputStream(uri, "wt");
                                            photo.compress(Bitmap.CompressFormat.JPEG, compressQuality, outStream);
                                            outStream.close();
                                            getContentResolver().update(uri, values, null, null);
                                            size = (int) FileUtils.getFile(getActivity(), uri).length();
                                            LogUtil.e(LOG_TAG, "파일 사이즈1 getFile(getActivity(), uri).mb = {}", size/1024/1024);
                                            compressQuality -= 5;

                                        }
                                        if(uri != null) {
                                            LogUtil.e(LOG_TAG,"파일 사이즈 file.mb = {}", FileUtils.getFile(getActivity(), uri).length() / 1024 / 1024);
                                            LogUtil.e(LOG_TAG,"파일 사이즈 file.kb = {}", FileUtils.getFile(getActivity(), uri).length() / 1024);
                                            msg = new FileMessage(chattingController.getMessageId(), FileUtils.getFile(getActivity(), uri).getPath());
                                            fileQueue.offer(msg);
                                        }
                                    }
                                } else {
                                    File filePath = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
                                    if (!filePath.exists()) {
                                        filePath.mkdirs();
                                    }
                                    File resultFile = new File(filePath, fileName);

                                    long size = 10 * 1024 * 1024;
                                    int compressQuality = 100;
                                    while (size >= (10 * 1024 * 1024)) {
                                        if (out != null) {
                                            out.close();
                                        }
                                        out = new FileOutputStream(resultFile);
                                        photo.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                                        size = (int) resultFile.length();
                                        compressQuality -= 5;
                                    }
                                    out.flush();
                                    LogUtil.e(LOG_TAG, "파일 사이즈 file.mb = {}", resultFile.length() / 1024 / 1024);
                                    LogUtil.e(LOG_TAG, "파일 사이즈 file.kb = {}", resultFile.length() / 1024);

                                    msg = new FileMessage(chattingController.getMessageId(), resultFile.getPath());
                                    fileQueue.offer(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                                // A failed re-encode shows a toast and returns, so nothing is
                                // queued or listed for this photo.
                                return;
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (Exception e) {
                                }

                            }
                        } else {
                            msg = new FileMessage(chattingController.getMessageId(), file.getPath());
                            fileQueue.offer(msg);
                        }
                        try {
                        saveUnSendEventInfo(chattingController.getRoomInfo().getRoomSeq(), EntEventInfo.TYPE_EVENT.FILE.getValue(), msg.path, (long)AppConfigStorage.getInstance().getNioLogin().UserSeq, msg.messageId, new Date(System.currentTimeMillis()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        chattingListFragment.addMessageView(msg.messageId, msg.path, EntEventInfo.TYPE_EVENT.FILE.getValue());
                        sendImage();
                        // The capture Uri and the restored path are cleared so a later camera
                        // result cannot pick them up again.
                        if(mImageCaptureUri != null){
                            mImageCaptureUri = null;
                        }
                        if(uriString != null){
                            uriString = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // The video is sent straight away on Wi-Fi or once the user has agreed to use
                // mobile data. Confirming the dialog stores that consent in OptionStorage so later
                // picks skip it, and cancelling drops the picked video.
                case REQUEST_VIDEO_GALLERY : {
                    // 와이파이가 아닌 네트워크에서 동영상 첨부 시 경고 창 표시
                    if(OptionStorage.getInstance().isNetworkDataforTransVideo() || NetworkUtil.isWifi()) {
                        requestVideo(data);
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                        builder.setTitle("알림");
                        builder.setMessage(getString(R.string.network_data_trans_for_video));
                        builder.setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        OptionStorage.getInstance().setNetworkDataforTransVideo(true);
                                        dialog.dismiss();
                                        requestVideo(data);
                                    }
                                });
                        builder.setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                    break;
                }
                // Copies the file chosen in createFile into the document the user created. The
                // whole file is read into memory and written through a descriptor opened in "w"
                // mode. Missing files and I/O errors are rethrown as RuntimeException, and other
                // exceptions are only logged.
                case CREATE_FILE: {
                    if (data != null && docuFile != null) {
                        try {
                            Uri uri = data.getData();

                            ParcelFileDescriptor pfd =
                                    getContentResolver().openFileDescriptor(uri, "w", null);
                            InputStream is = new FileInputStream(docuFile);
                            byte[] imageBytes = FileUtils.getBytes(is);
                            FileOutputStream fos =
                                    new FileOutputStream(pfd.getFileDescriptor());
                            // Write the data
                            fos.write(imageBytes);

                            fos.close();
                            is.close();
                            pfd.close();
                        } catch (FileNotFoundException e) {
                            LogUtil.e(LOG_TAG, "FileNotFoundException!!!");
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            LogUtil.e(LOG_TAG, "IOException!!!");
                            throw new RuntimeException(e);
                        } catch (Exception e) {
                            LogUtil.e(LOG_TAG, "Exception!!!");

                        }
                    }
                    break;
                }
                default:
                    chattingListFragment.restartChangedList();
                    break;
            }

        } else {
            chattingListFragment.restartChangedList();
        }
    }

    /**
     * Launches the system create-document picker for a file. The MIME type comes from the content
     * resolver for the file's Uri, the suggested title is the file name, and the result arrives
     * under CREATE_FILE.
     */
    public void createFile(File docuFileTmp) {
        docuFile = docuFileTmp;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        LogUtil.e(LOG_TAG, getContentResolver().getType(Uri.fromFile(docuFileTmp)));
        LogUtil.e(LOG_TAG, docuFileTmp.getName());
        intent.setType(getContentResolver().getType(Uri.fromFile(docuFileTmp)));
        intent.putExtra(Intent.EXTRA_TITLE, docuFileTmp.getName());
        startActivityForResult(intent, CREATE_FILE);
    }


    /**
     * A picked video ready to be posted: its message id, the path of the saved thumbnail, the Uri
     * of the original video and its name without extension.
     */
    public class VideoMessage {
        private short messageId = 0;
        public String thumnailImagePath = null;
        public Uri originalVideoUri = null;
        public String originalVideoName =null;
        public VideoMessage(short messageId, String thumnailImagePath, Uri originalVideoUri, String originalVideoName){
            this.messageId = messageId;
            this.thumnailImagePath = thumnailImagePath;
            this.originalVideoUri = originalVideoUri;
            this.originalVideoName = originalVideoName;

        }
    }

    /**
     * A queued image upload: the message id shown in the list and the path of the file to upload.
     */
    public class FileMessage {
        private short messageId = 0;
        private String path = null;

        public FileMessage(short messageId, String path) {
            this.messageId = messageId;
            this.path = path;
        }
    }

    /**
     * A queued long text: its message id and the full text, emojis included.
     */
    public class MassMessage {
        private short messageId = 0;
        private String message = null;

        public MassMessage(short messageId, String message) {
            this.messageId = messageId;
            this.message = message;
        }
    }

    /**
     * Posts the pending video to the list through videoUploadHandler. Without a room it only asks
     * for one and leaves videoMessage in place, and requestNonTransMissionList calls this again
     * once the room's events arrive.
     */
    public void requestVideoMessage() {
        if(chattingController.getRoomInfo() == null){
            chattingController.getMessageReqUtil().reqOpenRoom(AppConfigStorage.getInstance().getCompanyCode(), chattingController.getInitializeUser());
        } else {
            if (videoMessage == null) {
                return;
            }

            Message msg = videoUploadHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putShort("messageId", videoMessage.messageId);
            msg.obj = videoMessage;
            msg.setData(bundle);
            videoUploadHandler.sendMessage(msg);

            videoMessage = null;
        }
    }

    /**
     * Turns a picked video into a pending VideoMessage; with several clip items, the last one
     * wins. Content the file helper cannot map to a file is copied into the app's Downloads folder
     * under a timestamped name. An unreadable duration, more than 314,572,800 bytes (300 MB) or
     * more than 240 seconds is refused with a toast, so 200,000 ms passes and 250,000 ms is
     * refused. A frame decoded by Glide becomes the thumbnail before requestVideoMessage is
     * called.
     */
    public void requestVideo(Intent data) {

        Uri videoUri = null;
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                videoUri = item.getUri();
            }
        } else if(data != null && data.getData() != null) {
            videoUri = data.getData();
        }

        if(videoUri != null) {

            File file = FileUtils.getFile(getActivity(), videoUri);
            if(file == null){
                try {
                    file = new File(BizApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date())
                                    + "." + FileManager.getMimeType(this, videoUri));

                    InputStream inputStream = getContentResolver().openInputStream(videoUri);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] fileBytes = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((read = inputStream.read(fileBytes)) > 0) {
                        outputStream.write(fileBytes, 0, read);
                    }
                    inputStream.close();
                    outputStream.close();

                    // From here on, the copy's file Uri stands for the video.
                    videoUri = Uri.fromFile(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(file != null){
                // Only the duration is read. The retriever is released right after, and a release
                // failure is just logged.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(file.getPath());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.e(LOG_TAG, "동영상 사이즈 file2.mb = {}", file.length() / 1024 / 1024);
                LogUtil.e(LOG_TAG, "동영상 시간 = {} 초 ", duration == null ? null : TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)));

                if (duration == null) {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                } else if(file.length() > 300*1024*1024) {
                    ToastUtil.showToast("300MB 이상의 동영상은 전송할 수 없습니다.");
                } else if (TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) > 240){
                    ToastUtil.showToast("3분 이상의 동영상은 전송할 수 없습니다.");
                }else {

                    // The name without extension names the thumbnail file, thumb_<name>.jpg, and
                    // is stored in the VideoMessage.
                    String filename = FilenameUtils.removeExtension(file.getName());
                    final Uri finalVideoUri = videoUri;

                    // Glide loads the video Uri as a bitmap, and submit() starts the load without
                    // a view target, so the listener does the work. A failed load only returns
                    // false, so no toast is shown and nothing is posted.
                    Glide.with(this)
                            .asBitmap()
                            .load(videoUri)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    String saveFilenName = saveImageFromBitMap(resource, filename);
                                    if (saveFilenName != null) {
                                        // The message id is taken only once the thumbnail is
                                        // saved, so a failed thumbnail uses no id.
                                        short messageId = chattingController.getMessageId();
                                        videoMessage = new VideoMessage(messageId, saveFilenName, finalVideoUri, filename);
                                        requestVideoMessage();
                                    } else {
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");

                                    }
                                    return false;
                                }
                            }).submit();
                }
            }else {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        }
    }

    /**
     * Looks the slide up by container id, so it works on whichever slide fragment is attached,
     * including one restored after recreation.
     */
    public void refreshChatSlide(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.chat_set_frame);
        if (fragment != null) {
            ((NvFragmentChatSetSlide) fragment).refreshChatSetSlide();
        }
    }

    /**
     * Returns true only when the text after the last dot is exactly "heic". The test is
     * case-sensitive, so "/x/IMG_1.heic" is true and "/x/IMG_1.HEIC" is false. A path without a
     * dot is compared as a whole, and an empty path returns false.
     */
    public static boolean istHeicType(String path){
        if( StringUtil.isNotEmpty(path) ){
            int lastIndex = path.lastIndexOf(".");
            int lastLength = path.length();

            LogUtil.e(LOG_TAG, "ext = {}", path.substring(lastIndex+1, lastLength) );
            String ext = path.substring(lastIndex+1, lastLength);

            if( ext.equals("heic") ){
                return true;
            }
        }
        return false;
    }

    /**
     * On pause, the keyboard observer is detached and the keyboard and panel are closed. The
     * room's summary is then rewritten: its last event date, message and type come from the newest
     * active event not of type OUT or JOIN, and its unread count is set to zero. For MASS_TEXT the
     * short preview in addMessage becomes the last message instead of the event message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(LOG_TAG, "onPause === ");
        keyboardHeightProvider.setKeyboardHeightObserver(null);
        hideKeyboard();
        hideStickerLayout();

        // getRoomInfo() reloads the room from the database, so the changes below go through one
        // reference and are not lost before update().
        EntRoomInfo pausedRoomInfo = getChattingController().getRoomInfo();
        if(pausedRoomInfo != null) {

            QueryBuilder<EntEventInfo> roomQueryBuilder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
            // Sorting by descending EventSeq with limit 1 makes unique() return the newest
            // matching event, or null when there is none.
            roomQueryBuilder.orderDesc(DaoEventInfo.Properties.EventSeq);
            roomQueryBuilder.where(DaoEventInfo.Properties.RoomSeq.eq(pausedRoomInfo.getRoomSeq()));
            roomQueryBuilder.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.OUT.getValue()));
            roomQueryBuilder.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.JOIN.getValue()));
            roomQueryBuilder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
            roomQueryBuilder.limit(1);
            EntEventInfo info = roomQueryBuilder.unique();
            if (info != null) {
                pausedRoomInfo.setLastEventDate(info.getEventDate());
                if(info.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())){
                    pausedRoomInfo.setLastEventMessage(info.getAddMessage());
                }else {
                    pausedRoomInfo.setLastEventMessage(info.getEventMessage());
                }

                pausedRoomInfo.setLastEventType(info.getEventType());
            }
            // Unread is zeroed even when the room has no matching event, and an SQLException from
            // update is ignored.
            pausedRoomInfo.setRoomUnReadCount(0);
            try {

                pausedRoomInfo.update();
                pausedRoomInfo.refresh();
            } catch (SQLException e) {
            }

        }
    }

    /**
     * A new intent finishes this instance and starts a fresh one with it, so the room and its
     * state are built from the new extras rather than patched in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.e(LOG_TAG, "onNewIntent == {}" , intent);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(LOG_TAG, "onResume === ");
        // Badge and notifications are recomputed on each resume, and the keyboard observer is
        // reattached after onPause removed it.
        changeBadgeCount();
        keyboardHeightProvider.setKeyboardHeightObserver(this);



    }


    /**
     * Brings the launcher badge and the notifications in line with unread counts. With a room, the
     * badge is the sum of unread counts over active rooms with a non-zero count, so rooms with 3
     * and 2 unread give 5. Below API 26 ShortcutBadger applies it where supported. From API 26 a
     * zero count cancels all notifications; otherwise the notifications of rooms now read are
     * cancelled and a badge broadcast is sent. Without a room, only the shared NOTIFY_ID
     * notification is cancelled.
     */
    private void changeBadgeCount() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(getChattingController().getRoomInfo() != null) {
            if(nm!=null){
                // The room's notification is cancelled under NOTIFY_TAG with the room sequence as
                // id, the same id the loop below uses to look rooms up from active notifications.
                nm.cancel(AppNotification.NOTIFY_TAG, getChattingController().getRoomInfo().getRoomSeq().intValue());
            }
            Boolean active = true;
            // The unread-room query is built once per instance, but list() still runs it against
            // the current data on each call.
            if (entRoomInfoQuery == null) {
                QueryBuilder<EntRoomInfo> roomQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                roomQueryBuilder.where(DaoRoomInfo.Properties.RoomUnReadCount.notEq(0), DaoRoomInfo.Properties.ActiveYN.eq(active));
                entRoomInfoQuery = roomQueryBuilder.build();
            }
            List<EntRoomInfo> unReadRoomlist = entRoomInfoQuery.list();

            int BadgeCount = 0;
            for (EntRoomInfo room :
                    unReadRoomlist) {
                BadgeCount += room.getRoomUnReadCount();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                if (ShortcutBadger.isBadgeCounterSupported(getActivity())) {
                    ShortcutBadger.applyCount(NvActivityChatting.this.getActivity(), BadgeCount);
                }
            } else {
                LogUtil.e(LOG_TAG, "changeBadgeCount BadgeCount = {}", BadgeCount);

                if (nm != null) {

                    if (BadgeCount == 0) {
                        nm.cancelAll();
                    } else {
                        QueryBuilder<EntRoomInfo> roomInfoQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                        // eq(null) is only a placeholder; each notification's id is set as
                        // parameter 0 before unique().
                        roomInfoQueryBuilder.where(DaoRoomInfo.Properties.RoomSeq.eq(null), DaoRoomInfo.Properties.ActiveYN.eq(active));
                        Query<EntRoomInfo> roomQuery = roomInfoQueryBuilder.build();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            for (final StatusBarNotification sbn : nm.getActiveNotifications()) {
                                if (sbn.getPackageName().equals(getActivity().getPackageName())) {
                                    LogUtil.e(LOG_TAG, "sbn.get = {}", sbn.getId());
                                    LogUtil.e(LOG_TAG, "sbn.number = {}", sbn.getNotification().number);

                                    roomQuery.setParameter(0, sbn.getId());
                                    EntRoomInfo room = roomQuery.unique();
                                    if (room != null) {
                                        LogUtil.e(LOG_TAG, "room into {}", room.toString());
                                        if (room.getRoomUnReadCount() == 0) {
                                            LogUtil.e(LOG_TAG, "noti cancel !!");
                                            nm.cancel(AppNotification.NOTIFY_TAG, sbn.getId());
                                        }
                                    }
                                }
                            }
                        }
                        // Broadcasts the badge count, this package and its launcher activity for
                        // launchers that listen for this action.
                        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                        intent.putExtra("badge_count", BadgeCount);
                        intent.putExtra("badge_count_package_name", getPackageName());
                        intent.putExtra("badge_count_class_name", getLauncherClassName(this));
                        sendBroadcast(intent);
                    }

                }
            }
        }else {
            if(nm!= null) {
                LogUtil.e(LOG_TAG, "방 seq {} noti clear!! AppNotification.NOTIFY_ID", AppNotification.NOTIFY_ID);
                nm.cancel(AppNotification.NOTIFY_TAG, AppNotification.NOTIFY_ID);
            }

        }
    }

    /**
     * Returns the class name of the first launcher activity found in the given context's package,
     * or null if that package has none.
     */
    public String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create intent with category
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //retrieve all launcher activities and return the one of this package
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {

            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName()) ) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Scheduled by showCustomToastView five seconds after the latest event to take the banner
     * down.
     */
    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            removeNotificationView();
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap without copying. Any other drawable is drawn at its
     * intrinsic size into a new bitmap, using RGB_565 when it is opaque and ARGB_8888 otherwise,
     * and a null drawable gives null.
     */
    private Bitmap drawableToBitMap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        //创建对应的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //创建对应的bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Cancels the banner timer and removes the banner, which was added to the window manager
     * directly and so is not removed along with the activity's views; then stops the keyboard
     * height provider.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVideoDown = false;
        removeNotificationTimer();
        removeNotificationView();
        keyboardHeightProvider.close();


    }

    /**
     * Button clicks from the attachment dialog are not used; only its list selections matter.
     */
    @Override
    public void onButtonClicked(boolean checked) {
    }



    /**
     * Handles the attachment menu built in onClick. Position 0 asks for the camera permission and
     * continues in permissionlistener, 1 opens the in-app gallery and 2 opens a system video
     * picker; each result comes back through onActivityResult.
     */
    @Override
    public void onListSelected(int position, String title, String value) {
        switch (position) {
            case 0: {
                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("카메라 권한을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();


                break;
            }
            case 1: {
                Intent intent = new Intent(NvActivityChatting.this, NvActivityGallery.class);
                startActivityForResult(intent, REQUEST_GALLERY);
                break;
            }
            case 2: {
                Intent intent = new Intent();
                // Before API 19 the picker uses ACTION_GET_CONTENT; from API 19 it uses
                // ACTION_PICK with multiple selection off. Both are wrapped in a chooser.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                }

                startActivityForResult(Intent.createChooser(intent, "Select video"), REQUEST_VIDEO_GALLERY);
                break;
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void refreshTitle() {
    }

    public void requestLoadEvent(long roomSeq) {
    }

    /**
     * Forwards the room data to the list adapter.
     */
    @Override
    public void initializeRoomInfo(final EntRoomInfo room) {
        chattingListFragment.mainChattingListAdapter.initializeRoomList(room);
    }



    /**
     * Called when the room's events have loaded. Messages queued without a room are sent first,
     * then the list is redrawn.
     */
    @Override
    public void resEventInfos() {
        requestNonTransMissionList();
        adapterNotifyDataSet();
    }

    /**
     * The server's echo of this user's message. The sender's read position moves to this event,
     * and the unsent record keyed by room sequence, EntityUtil.DELIMITER and message id is
     * deleted; room 12 with id 5 gives "12", the delimiter, then "5". Errors while updating the
     * read position are ignored.
     */
    @Override
    public void resEventInfo(final EntEventInfo eventInfo) {
        try {
            EntRoomUser readUser = chattingListFragment.mainChattingListAdapter.getRoomUserInfo(eventInfo.getUserSeq());
            if (readUser != null) {
                readUser.setEventSeq(eventInfo.getEventSeq());
            }
        } catch (Exception ignore) { }

        // 미전송 메시지 DB 삭제
        EntUnSendInfo info = DatabaseManager.getDao().getDaoUnSendInfo().load(eventInfo.getRoomSeq() +  EntityUtil.DELIMITER + (int) eventInfo.getMSG_ID());
        if (info != null) {
            info.delete();
            LogUtil.e(LOG_TAG, "전송 성공으로 임시저장이벤트 삭제 !!  = {}", info.toString());
        }
        adapterNotifyDataSet();
    }

    /**
     * An incoming message. The sender's read position is updated and, unless the list is at the
     * bottom with the app in front, a banner offers to scroll down; errors there are ignored so
     * the list still redraws.
     */
    @Override
    public void resNotiEventInfo(final EntEventInfo eventInfo) {
        LogUtil.e(LOG_TAG, "메시지 받음 NOTI !!");
        try {
            EntRoomUser readUser = chattingListFragment.mainChattingListAdapter.getRoomUserInfo(eventInfo.getUserSeq());
            if (readUser != null) {
                readUser.setEventSeq(eventInfo.getEventSeq());
            }
            scrollEventMessage(eventInfo);

        } catch (Exception ignore) {}
        adapterNotifyDataSet();

    }

    /**
     * A read receipt redraws the list only when it is scrolled to the bottom, and the badge is
     * recomputed either way.
     */
    @Override
    public void resReadEvent() {
        LogUtil.e(LOG_TAG, "resReadEvent");
        if (chattingListFragment.isBottom()){
            LogUtil.e(LOG_TAG, "바닥..!!");
            adapterNotifyDataSet();
        }
        changeBadgeCount();
    }

    @Override
    public void resNotiReadEvent() {
        LogUtil.e(LOG_TAG, "resNotiReadEvent");
        // TRANSCRIPT_MODE_NORMAL makes the list follow new items only when its last item is
        // already visible.
        chattingListFragment.v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        adapterNotifyDataSet();
    }


    @Override
    public void resRoomOpen(long newRoomSeq) {

        LogUtil.e(LOG_TAG, "resRoomOpen() = {} ", newRoomSeq);


    }

    /**
     * Room data arrived: the list fragment reloads its room and the drawer is set up again,
     * without adding the slide fragment twice.
     */
    @Override
    public void resRoom(long roomSeq) {
        LogUtil.e(LOG_TAG, "resRoom() = {} ", roomSeq);
        chattingListFragment.initializeRoomInfo();
        initializeDrawerLayout();
    }

    @Override
    public void resInvite() {
        // Membership changes rebuild the title from the current names and refresh the slide;
        // resExitUser does the same.
        setTitle(getChattingController().getChatRoomNames());
        refreshChatSlide();
    }

    @Override
    public void resExitUser(final EntRoomUser user) {
        if (user != null) {
            LogUtil.e(LOG_TAG, "퇴장한 사람 = {} ", user.toString());

        }
        setTitle(getChattingController().getChatRoomNames());
        refreshChatSlide();

    }


    @Override
    public void resExitChat() {
        finish();
    }

    @Override
    public void resDeleteEvent(EntEventInfo info) {
        chattingListFragment.mainChattingListAdapter.deleteEventItem(info);
    }

    @Override
    public void unsendDeleteEvent(short messageId) {
        chattingListFragment.mainChattingListAdapter.notifyDataSetChanged();
    }

    /**
     * Deleting a locked event failed. The list is redrawn, the server's message is shown unless
     * another alert is already up, and the keyboard and panel are closed.
     */
    @Override
    public void resDeleteLockEvent(NioError error) {

        chattingListFragment.mainChattingListAdapter.notifyDataSetChanged();
        if(!AlertUtil.isShown()) {
            AlertUtil.showBasicAlert(getActivity(), "DeleteLockEvent", error.getErrorMessage());
        }
        hideKeyboard();
        hideStickerLayout();
    }

    /**
     * Events from other rooms show the floating banner.
     */
    @Override
    public void resOtherRoomEvent(EntEventInfo eventInfo) {
        showCustomToastView(eventInfo);
    }

    public void adapterNotifyDataSet(){
        chattingListFragment.mainChattingListAdapter.notifyDataSetChanged();

    }



    /**
     * Sends an invitation for the given user ids to the current room and closes the drawer if it
     * is open.
     */
    public void requestInvite(ArrayList<Integer> userArry){
        getChattingController().getMessageReqUtil().reqInviteUsers(getChattingController().getRoomInfo(), userArry);
        if(drawerLayout.isDrawerOpen(drawerView)){
            drawerLayout.closeDrawer(drawerView);
        }
    }

    /**
     * Sends everything that waited for a room. Each Transmission is polled until the queue is
     * empty and sent with the now known room sequence and its original message id. The pending
     * video, long texts and images then get their turn, and each of those asks for a room again if
     * there is still none.
     */
    public void requestNonTransMissionList(){
        Queue<NvChattingController.Transmission> list = chattingController.getNonTransmissionList();
        if(list != null && !list.isEmpty()) {
            while (true) {
                NvChattingController.Transmission obj = list.poll();
                if (obj == null) {
                    break;
                } else {
                    LogUtil.e(LOG_TAG, "미전송 메시지 전송 ... {}", obj.toString());
                    chattingController.getMessageReqUtil().reqMessage(chattingController.getRoomInfo().getRoomSeq(), obj.message, obj.messageId, obj.type, obj.addMessage);
                }
            }
        }

        requestVideoMessage();
        sendMassMessage();
        sendImage();
    }

    /**
     * Without a room it asks for one. Otherwise it reads the video's dimensions and compresses it
     * with VideoCompress.compressVideoLow only when the shorter side is over 720 pixels, into the
     * app's files folder as VID_<room>_<timestamp>.mp4. 1920x1080 is compressed since 1080 > 720,
     * while 1280x720 is not; the callbacks only log.
     */
    public void sendVideo(String filePath, Uri uri, VideoMessage videoMessage) {
        if(chattingController.getRoomInfo() == null){
            chattingController.getMessageReqUtil().reqOpenRoom(AppConfigStorage.getInstance().getCompanyCode(), chattingController.getInitializeUser());
        } else {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(FileUtils.getFilePath(this, uri));
                int videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int compareWidth = Math.min(videoWidth, videoHeight);
                if (compareWidth > 720) {
                    String desPath = getFilesDir().getPath() + File.separator + "VID_" + chattingController.getRoomInfo().getRoomSeq() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()) + ".mp4";
                    VideoCompress.compressVideoLow(FileUtils.getFilePath(this, uri), desPath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            LogUtil.e(LOG_TAG, "onStart!!! ");
                        }

                        @Override
                        public void onFail() {
                            LogUtil.e(LOG_TAG, "onFail!!! ");
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(float v) {
                        }

                    });
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uploads the head of fileQueue, and the HTTP callback calls sendImage again for the next
     * file. A response whose JSON status is "200" is followed by reqFile with the server's result
     * and the file's message id. Any non-null response, even one that failed to parse, moves on to
     * the next file.
     */
    public void sendImage() {


        if(chattingController.getRoomInfo() == null){
            chattingController.getMessageReqUtil().reqOpenRoom(AppConfigStorage.getInstance().getCompanyCode(), chattingController.getInitializeUser());
        } else {

            if (fileQueue == null) {
                fileQueue = new LinkedBlockingQueue<>();
            }
            if (fileQueue.isEmpty()) {
                return;
            }
            FileMessage fileMgs = fileQueue.poll();

            NioFileEntity fileEntity = new NioFileEntity();
            fileEntity.setFilePath(fileMgs.path);
            if(getChattingController().getRoomInfo() != null) {
                fileEntity.setRoomSeq(String.valueOf(getChattingController().getRoomInfo().getRoomSeq()));
            }

            try {
                fileEntity.setUserSeq(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                fileEntity.setUserToken(AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestHttpClient.getInstance().requestFileUploadApi(fileEntity, AppConfigStorage.getInstance().getAppVersionInfo().getUploadURL(), new RequestUtil.onCallbackListener<HttpBaseDomain>() {
                @Override
                public void onResult(HttpBaseDomain response) {
                    if (response != null) {

                        if(StringUtil.isNotEmpty(response.result)) {
                            try {
                                GsonBuilder builder = GsonUtil.getGSonBuilder();

                                Gson gSon = builder.create();
                                EntFileInfo info = gSon.fromJson(response.result, EntFileInfo.class);
                                if ("200".equals(info.getStatusCode())) {
                                    LogUtil.e(LOG_TAG, "result = {}", response.result);
                                    chattingController.getMessageReqUtil().reqFile(chattingController.getRoomInfo().getRoomSeq(), response.result, fileMgs.messageId);
                                    chattingListFragment.scrollToBottom(true);
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                            }
                        }
                        sendImage();
                    }
                }

                @Override
                public void onError(HttpErrorDomain error) {

                }
            });
        }
    }

    /**
     * Uploads long texts one at a time, with massUploading keeping a second upload from starting.
     * The text is sent with emojis erased and converted by stringByReplacingWithEmoticon. On a
     * "200" status, a MASS_TEXT message goes out with the server's result and a preview of the
     * first 250 characters plus "...", so a 300-character text gives a 253-character preview. Only
     * texts over 255 characters after erasing emojis are queued, so the substring always has 250
     * characters to take.
     */
    public void sendMassMessage() {

        if(chattingController.getRoomInfo() == null){
            chattingController.getMessageReqUtil().reqOpenRoom(AppConfigStorage.getInstance().getCompanyCode(), chattingController.getInitializeUser());
        } else {

            if (massQueue == null) {
                massQueue = new LinkedBlockingQueue<>();
            }
            if (massQueue.isEmpty() || massUploading) {
                return;
            }
            MassMessage massMessage = massQueue.poll();
            massUploading = true;

            NioFileEntity fileEntity = new NioFileEntity();
            fileEntity.setRoomSeq(String.valueOf(getChattingController().getRoomInfo().getRoomSeq()));
            try {
                fileEntity.setUserSeq(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                fileEntity.setUserToken(AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String finalMessage = massMessage.message;
            RequestHttpClient.getInstance().requestMassTextUploadApi(fileEntity, AppConfigStorage.getInstance().getAppVersionInfo().getUploadURL(), EmoticonUtil.getInstance().stringByReplacingWithEmoticon(EmoticonUtil.getInstance().eraseEmojis(finalMessage).getBytes()), new RequestUtil.onCallbackListener<HttpBaseDomain>() {
                @Override
                public void onResult(HttpBaseDomain response) {
                    // The flag is cleared first so the recursive call below can start the next
                    // upload.
                    massUploading = false;
                    if (response != null) {

                        if(StringUtil.isNotEmpty(response.result)) {
                            GsonBuilder builder = GsonUtil.getGSonBuilder();

                            Gson gSon = builder.create();
                            EntFileInfo info = gSon.fromJson(response.result, EntFileInfo.class);
                            if("200".equals(info.getStatusCode())){
                                LogUtil.e(LOG_TAG, "result = {}", response.result);
                                chattingController.getMessageReqUtil().reqMessage(chattingController.getRoomInfo().getRoomSeq(), response.result, massMessage.messageId, EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue(), EmoticonUtil.getInstance().eraseEmojis(finalMessage).substring(0,250) + "...");

                            }
                        }
                        sendMassMessage();
                    }
                }

                @Override
                public void onError(HttpErrorDomain error) {

                }
            });
        }
    }



    /**
     * Asks the root window insets whether the input method is visible, and returns false without
     * an activity.
     */
    public boolean isKeyboardShowing(){
        if(getActivity() != null) {
            boolean	result = ViewCompat.getRootWindowInsets(getActivity().getWindow().getDecorView()).isVisible(WindowInsetsCompat.Type.ime());
            return result;
        }else {
            return false;
        }
    }


    /**
     * Turns a reported keyboard height into the sticker panel height: 800 px with
     * getNavigationBarSizeP().y of 126 and getNavigationbarSize() of 0 gives 926. Only positive
     * results are used. The first time, with no saved height, the panel is sized and the sticker
     * view added, which onCreate skipped. After that, each change resizes the panel and is saved
     * for the next onCreate.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        LogUtil.e(LOG_TAG, "onKeyboardHeightChanged in pixels: " + height + " " + orientationString );
        // 키보드 높이에 내비게이션 바 보정값을 더해 스티커 영역 높이로 사용
        int heightForsave = height + (keyboardHeightProvider.getNavigationBarSizeP().y - keyboardHeightProvider.getNavigationbarSize());
        if(heightForsave > 0) {
            if(AppConfigStorage.getInstance().getKeyboardHeight() <= 0) {
                LinearLayout stickerLayout = (LinearLayout) findViewById(R.id.chat_sticker_layout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerLayout.getLayoutParams();
                LogUtil.e(LOG_TAG, "height  = {}", heightForsave);
                params.height = heightForsave;
                stickerLayout.setLayoutParams(params);
                stickerLayout.addView(new VwStickerView(NvActivityChatting.this));
            }
            AppConfigStorage.getInstance().setKeyboardHeight(heightForsave);
            LinearLayout stickerLayout = (LinearLayout) findViewById(R.id.chat_sticker_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerLayout.getLayoutParams();
            params.height = heightForsave;
            stickerLayout.setLayoutParams(params);
        }
    }

    /**
     * Shows the chosen sticker in the preview and stores its key as the tag, which
     * messageEditorAction reads and clearEmoji removes.
     */
    @Override
    public void onEmojiSelected(String emoji) {

        ((ImageView) findViewById(R.id.sticker_content)).setImageResource(StickerProvider.getInstance().getRes(emoji));
        findViewById(R.id.sticker_content).setTag(emoji);

    }

    /**
     * Clears the preview image and tag, so messageEditorAction sees no sticker; the icon is reset
     * only while the panel is visible.
     */
    public void clearEmoji(){
        ((ImageView) findViewById(R.id.sticker_content)).setImageDrawable(null);
        findViewById(R.id.sticker_content).setTag(null);
        if(((LinearLayout) findViewById(R.id.chat_sticker_layout)).getVisibility() == View.VISIBLE) {
            findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);
        }
    }

    /**
     * When the editor gains focus, the sticker panel is hidden and the emoticon icon restored;
     * losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        LogUtil.e(LOG_TAG, "onFocusChange = {}", hasFocus);

        if(hasFocus == true){

            LogUtil.e(LOG_TAG, "asdadad9");
            LinearLayout layout = (LinearLayout) findViewById(R.id.chat_sticker_layout);
            if(layout.getVisibility() == View.VISIBLE){
                layout.setVisibility(View.GONE);
            }
            findViewById(R.id.editor_emoticon_btn).setBackgroundResource(R.drawable.editor_emoticon_btn);
        }
    }

    /**
     * Removes the banner only while it is attached, because removeView on a view the window
     * manager does not hold throws.
     */
    public void removeNotificationView() {
        if( mWindowManager != null) {
            if (mNotificationView != null && mNotificationView.getParent() != null) {
                mWindowManager.removeView(mNotificationView);
            }
        }
    }

    /**
     * Cancels the pending removal, and does nothing when no banner was ever inflated.
     */
    public void removeNotificationTimer() {

            if(mNotificationView != null) {
                if(mTimerHandler != null){
                    mTimerHandler.removeCallbacks(mTimerRunnable);
                }

                // Stop the timer
            }

    }

    /**
     * Shows a banner for an event in another room, on the main thread. It stops silently if the
     * room is unknown, notices are off for it, the room's company is unknown, inactive or not in
     * YES status, or the sender lacks exactly one active sub-info row in that company. The reused
     * banner view is filled with the sender's image, name and message, placed under the status
     * bar, and removed five seconds after the latest event.
     */
    public void showCustomToastView(EntEventInfo entEventInfo) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             // Any earlier removal is cancelled first, so a burst of events keeps
                             // the banner up until five seconds after the last one.
                             removeNotificationTimer();

        EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(entEventInfo.getRoomSeq());
        if (entRoomInfo == null) {
            return;
        }
        // A null notice flag counts as on; only an explicit false suppresses the banner. The
        // company's active flag below is treated the same way.
        if (entRoomInfo.getNoticeYN() != null && !entRoomInfo.getNoticeYN()) {
            return;
        }
        EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(entRoomInfo.getCompanyCode());
        if (entCompanyInfo == null) {
            return;
        }

        if (entCompanyInfo.getActive_YN() != null && !entCompanyInfo.getActive_YN()) {
            return;
        }

        if (!entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
            return;
        }
                                 QueryBuilder<EntUserSubInfo> myEntUserSubInfoQuery = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                 myEntUserSubInfoQuery.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                                 myEntUserSubInfoQuery.where(DaoUserSubInfo.Properties.UserSeq.eq(entEventInfo.getUserSeq()));
                                 myEntUserSubInfoQuery.where(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()));

                                 List<EntUserSubInfo> userSubInfoList = myEntUserSubInfoQuery.list();
                                 // Zero or several matching rows both end here, so a sender who
                                 // cannot be identified uniquely gets no banner.
                                 if(userSubInfoList == null || userSubInfoList.size() != 1) return;

                                 EntUserSubInfo userSubInfo = userSubInfoList.get(0);

                                 if(userSubInfo == null ){
                                     return;
                                 }


                                     if (mWindowManager == null) {
                                 mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                             }

        // The banner view is inflated once and reused. Later events rewrite its image, click
        // target, name and message.
        if (mNotificationView == null) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mNotificationView = inflater.inflate(R.layout.chat_toast_layout, null);
        }

            final CircleImageView squareImageView =
                    (CircleImageView) mNotificationView.findViewById(R.id.toast_user_image);
            // A profile image is loaded with Glide from the profile root plus the image name,
            // unless the activity is finishing; without one the default picture is used.
            if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getProfileImage())) {

                if(!getActivity().isFinishing()) {
                    Glide
                            .with(getActivity())
                            .load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + userSubInfo.getEntUserInfo().getProfileImage())
                            .placeholder(R.drawable.img_nophoto_35)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    squareImageView.setImageDrawable(resource);
                                    return false;
                                }

                            }).into(squareImageView);
                }

            } else {
                squareImageView.setImageResource(R.drawable.img_nophoto_35);
            }

            // Tapping the banner removes it, switches the stored company to the room's company and
            // opens the main tabs with the room sequence, clearing activities above them.
            mNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeNotificationView();
                    removeNotificationTimer();
                    EntCompanyInfo compInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(entRoomInfo.getCompanyCode());
                    Intent intent = new Intent(getActivity(), NvActivityMainTabs.class);
                    AppConfigStorage.getInstance().saveCompanyCode(compInfo.getCompanyCode());
                    AppConfigStorage.getInstance().saveCompanyName(compInfo.getCompanyName());
                    intent.putExtra(AppNotification.GCM_ROOM_SEQ, String.valueOf(entEventInfo.getRoomSeq()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }
            });

        if(userSubInfo != null) {
            TextView tv_name = (TextView) mNotificationView.findViewById(R.id.toast_user_name);
            tv_name.setText(userSubInfo.getUserName());
        } else {
            TextView tv_name = (TextView) mNotificationView.findViewById(R.id.toast_user_name);
            tv_name.setText("알수 없음");
        }

        // The extra message is preferred when present, which for long texts is the short preview.
        // Files, stickers and videos show fixed labels instead of their content.
        String msg = null;
        if (StringUtil.isNotEmpty(entEventInfo.getAddMessage())) {
            msg = entEventInfo.getAddMessage();
        } else {
            msg = entEventInfo.getEventMessage();
        }
        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
            TextView tv_msg = (TextView) mNotificationView.findViewById(R.id.toast_message);
            tv_msg.setText("첨부파일");
        } else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.IMOTICON.getValue())) {
            TextView tv_msg = (TextView) mNotificationView.findViewById(R.id.toast_message);
            tv_msg.setText("스티커");

        }else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
            TextView tv_msg = (TextView) mNotificationView.findViewById(R.id.toast_message);
            tv_msg.setText(msg);

        }else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.VIDEO.getValue())) {
            TextView tv_msg = (TextView) mNotificationView.findViewById(R.id.toast_message);
            tv_msg.setText("동영상");

        } else {
            TextView tv_msg = (TextView) mNotificationView.findViewById(R.id.toast_message);
            tv_msg.setText(msg);
        }

        // The banner is added only if not yet attached; an attached banner has just been updated
        // in place by the code above.
        if (mNotificationView.getParent() == null) {

            // 상태바 높이만큼 아래에 알림 뷰를 띄운다
            int statusBarHeight = 0;
            // The platform's status_bar_height dimension sets the banner's y offset, which stays 0
            // if the resource is not found.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    0, statusBarHeight,
                    1000,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP;
            // Nothing is added while the activity is finishing.
            if(!isFinishing()) {
                mWindowManager.addView(mNotificationView, params);
            }
        }
        if (mTimerHandler == null) {
            mTimerHandler = new Handler();
        }

        // A new runnable is made each time; removeNotificationTimer at the start has already
        // cancelled the previous one.
        mTimerRunnable = new TimerRunnable();
        mTimerHandler.postDelayed(mTimerRunnable, 5000);
    }
        });
    }

    /**
     * Shows the in-list banner for an incoming message unless the list is at the bottom with the
     * app in front. The sender is looked up among active users of the current company, and if none
     * is found the banner is hidden. Tapping the banner hides it and scrolls to the bottom.
     */
    public void scrollEventMessage(EntEventInfo eventInfo) {

        final RelativeLayout actionLayout = findViewById(R.id.chat_scrolling_action_layout);
        LogUtil.e(LOG_TAG, "chattingListFragment.isBottom() = {} , NimApplication.isBackground = {}", chattingListFragment.isBottom(), NimApplication.isBackground);
        if (chattingListFragment.isBottom() && !NimApplication.isBackground) {
            actionLayout.setVisibility(View.GONE);
            return;
        }
        QueryBuilder<EntUserSubInfo> myUserSubInfoQuery = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
        myUserSubInfoQuery.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
        myUserSubInfoQuery.where(DaoUserSubInfo.Properties.UserSeq.eq(eventInfo.getUserSeq()));
        myUserSubInfoQuery.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));

        EntUserSubInfo userSubInfo = myUserSubInfoQuery.unique();
        if (userSubInfo == null) {
            actionLayout.setVisibility(View.GONE);
            return;
        }

        actionLayout.setVisibility(View.VISIBLE);
        final CircleImageView squareImageView = (CircleImageView) findViewById(R.id.action_user_image);
        if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getProfileImage())) {
            Glide.with(getActivity())
                    .load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + userSubInfo.getEntUserInfo().getProfileImage())
                    .placeholder(R.drawable.img_nophoto_35)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            squareImageView.setImageDrawable(resource);
                            return false;
                        }
                    }).into(squareImageView);

        } else {
            squareImageView.setImageResource(R.drawable.img_nophoto_35);
        }


        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideActionView();
                chattingListFragment.scrollToBottom(true);
            }
        });

        ((TextView) findViewById(R.id.action_user_name)).setText(userSubInfo.getUserName());

        // Same text choice as the floating banner: the extra message when present, and fixed
        // labels for files, stickers and videos.
        String msg;
        if (StringUtil.isNotEmpty(eventInfo.getAddMessage())) {
            msg = eventInfo.getAddMessage();
        } else {
            msg = eventInfo.getEventMessage();
        }

        if (eventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
            ((TextView) findViewById(R.id.action_message)).setText("첨부파일");
        } else if (eventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.IMOTICON.getValue())) {
            ((TextView) findViewById(R.id.action_message)).setText("스티커");

        }else if (eventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
            ((TextView) findViewById(R.id.action_message)).setText(msg);

        } else if (eventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.VIDEO.getValue())) {
            ((TextView) findViewById(R.id.action_message)).setText("동영상");
        } else {
            ((TextView) findViewById(R.id.action_message)).setText(msg);
        }

        if (mActionTimerHandler == null) {
            mActionTimerHandler = new Handler();
        }

    }

    public void hideActionView() {

        RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.chat_scrolling_action_layout);
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Decides, for a one-to-one chat, whether to show the business-time notice and whether to
     * disable the editor. It returns early without the current company or the user's own active
     * sub-info. The groups visible to the user are collected, and the other participant counts as
     * reachable when they belong to any of them. Role rules then pick the block message, and the
     * forced-busy option, a participant who left and the offline popup are checked too. With a
     * room, participants come from the room; without one, from the controller's list when it holds
     * exactly one user.
     */
    public void timeNoticeLayoutCheck(){

        EntCompanyInfo companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());
        if(companyInfo == null) {
            return;
        }
        // 본인 권한 확인 쿼리
        if(myEntUserSubInfoQuery == null) {
            //MY 정보 쿼리생성
            QueryBuilder<EntUserSubInfo> myUserSubInfoQuery = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // Placeholders: parameter 0 takes the company code and parameter 1 the user's own
            // sequence before each run, and the join attaches the matching user info rows.
            myUserSubInfoQuery.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            myUserSubInfoQuery.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            myUserSubInfoQuery.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            myUserSubInfoQuery.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);

            myEntUserSubInfoQuery = myUserSubInfoQuery.build();

        }
        myEntUserSubInfoQuery.setParameter(0, companyInfo.getCompanyCode());
        try {
            myEntUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        EntUserSubInfo myUserSubInfo = myEntUserSubInfoQuery.unique();
        if(myUserSubInfo == null ) {
            return;
        }
        // Cached membership query whose parameters follow the order the conditions were added: 0
        // active, 1 company, 2 the receiver's user sequence, 3 join flag, 4 group sequence, 5
        // company. Only 2 and 4 are changed later, and the company code is fixed when the query is
        // first built.
        if(groupMemberCheckQuery == null) {
            QueryBuilder<EntUserSubInfo> myUserSubInfoQuery = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            myUserSubInfoQuery.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            myUserSubInfoQuery.where(DaoUserSubInfo.Properties.CompanyCode.eq(companyInfo.getCompanyCode()));
            myUserSubInfoQuery.join(DaoUserSubInfo.Properties.UserSeq, EntGroupUser.class, DaoGroupUser.Properties.UserSeq)
                    .where(DaoGroupUser.Properties.UserSeq.eq(null))
                    .where(DaoGroupUser.Properties.JoinYN.eq(true))
                    .where(DaoGroupUser.Properties.GroupSeq.eq(null))
                    .where(DaoGroupUser.Properties.CompanyCode.eq(companyInfo.getCompanyCode()));
            groupMemberCheckQuery = myUserSubInfoQuery.build();

        }
        //조직 그룹
        QueryBuilder<EntGroupInfo> myUserSubInfoQuery = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
        myUserSubInfoQuery.where(DaoGroupInfo.Properties.ActiveYN.eq(true));
        if(companyInfo.getGroupOpenOption().equals("N")){
            if(!myUserSubInfo.getEmployee_YN()){
                myUserSubInfoQuery.where(DaoGroupInfo.Properties.GroupType.eq("0"));

            } else if (!myUserSubInfo.getAdmin_YN()) {
                myUserSubInfoQuery.where(DaoGroupInfo.Properties.GroupType.notEq("1"));
                myUserSubInfoQuery.where(DaoGroupInfo.Properties.GroupType.notEq("2"));
                if(companyInfo.getEmployeeOpenOption().equals("N")){
                    myUserSubInfoQuery.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));

                }

            }
        } else {
            if (!myUserSubInfo.getAdmin_YN() && companyInfo.getEmployeeOpenOption().equals("N")) {
                myUserSubInfoQuery.where(DaoGroupInfo.Properties.GroupType.notEq("-1"));
            }
        }
        myUserSubInfoQuery.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()), DaoGroupInfo.Properties.CompanyCode.eq(""));
        List<EntGroupInfo> groupInfos = myUserSubInfoQuery.list();
        if(chattingController.getRoomInfo() != null){
            // roomseq 있을경우
            if(chattingController.getRoomInfo().getRoomType().equals(EntRoomInfo.ROOM_TYPE.SINGLE.getValue()) && chattingController.getRoomInfo().getEntRoomUserList() != null){
                // Each room user except the current user is checked; an error for one user is
                // logged and the loop goes on.
                for (EntRoomUser roomUser : chattingController.getRoomInfo().getEntRoomUserList()) {
                    try {
                        if (roomUser.getUserSeq().intValue() == AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                            continue;
                        }
                        EntUserSubInfo receiverInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(roomUser.getCompanyCode() + EntityUtil.DELIMITER + roomUser.getUserSeq());
                        if (receiverInfo != null) {
                            if (receiverInfo.getEmployee_YN()) {
                                // For an employee receiver, the notice shows when a business time
                                // is set and getTodayBizTime is true, and a busy check is sent
                                // whose answer arrives in resCheckBusyYN.
                                EntBizTimeInfo bizTimeInfo = DatabaseManager.getDao().getDaoBizTimeInfo().load(receiverInfo.getCompUserSeq());
                                if (bizTimeInfo != null && bizTimeInfo.getBizTime() != null && bizTimeInfo.getTodayBizTime()) {
                                    timeNoticeLayout.setVisibility(View.VISIBLE);
                                }
                                NetworkMaster.getInstance().requestBusyYn((int) receiverInfo.getUserSeq());
                            }
                            groupMemberCheckQuery.setParameter(2, receiverInfo.getUserSeq());
                            Boolean checkGroup = false;
                            // The receiver counts as reachable when the membership query finds
                            // them in any visible group, and the loop stops at the first hit. With
                            // no visible groups, the receiver counts as not reachable.
                            for (EntGroupInfo info :
                                    groupInfos) {
                                groupMemberCheckQuery.setParameter(4, info.getGroupSeq());

                                EntUserSubInfo subInfo = groupMemberCheckQuery.unique();
                                if(subInfo != null ) {
                                    checkGroup = true;
                                    break;
                                }

                            }
                            // An unreachable or inactive receiver is blocked by the user's role.
                            // An admin who is not front, and a front user, are blocked only from
                            // inactive receivers. An employee is blocked from receivers who are
                            // not admins or are front, with a message chosen by the receiver's
                            // employee and active flags. Anyone else is blocked from those same
                            // receivers with chat_block_msg_c_t or chat_block_msg_c_u.
                            if(!checkGroup || !receiverInfo.getActive_YN()){
                                //관리자
                                if(myUserSubInfo.getAdmin_YN() && !myUserSubInfo.getFront_YN()){
                                    if(!receiverInfo.getActive_YN()){
                                        // 퇴사자
                                        editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                        chatBlockLayoutON();
                                    }
                                    // 프런트
                                }else if(myUserSubInfo.getFront_YN()){
                                    // 퇴사자
                                    if(!receiverInfo.getActive_YN()){
                                        editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                        chatBlockLayoutON();
                                    }

                                } else if(myUserSubInfo.getEmployee_YN()){
                                    if(!receiverInfo.getAdmin_YN() || receiverInfo.getFront_YN()){
                                        if(receiverInfo.getEmployee_YN()){
                                            editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                            chatBlockLayoutON();
                                        }else {
                                            if(!receiverInfo.getActive_YN()){
                                                editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                                chatBlockLayoutON();
                                            } else {
                                                editUnableText.setText(getString(R.string.chat_block_msg_x_u));
                                                chatBlockLayoutON();
                                            }
                                        }

                                    }
                                }else{
                                    if(!receiverInfo.getAdmin_YN() || receiverInfo.getFront_YN()){
                                        if(receiverInfo.getEmployee_YN()){
                                            editUnableText.setText(getString(R.string.chat_block_msg_c_t));
                                            chatBlockLayoutON();
                                        }else {
                                            editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                            chatBlockLayoutON();
                                        }
                                    }
                                }
                            }
                            // A receiver who has left the room and is an admin but not front
                            // blocks a non-employee user with chat_block_msg_x_t.
                            if(roomUser!= null && !roomUser.getJoinYN()){
                                if(receiverInfo.getAdmin_YN() && !receiverInfo.getFront_YN()){
                                    if(!myUserSubInfo.getEmployee_YN()){
                                        editUnableText.setText(getString(R.string.chat_block_msg_x_t));
                                        chatBlockLayoutON();
                                    }
                                }
                            }
                            // offlinePopup runs when the receiver's getMobileYN is false and
                            // isStatusLogin is true.
                            if(!receiverInfo.getEntUserInfo().getMobileYN()){
                                if(receiverInfo.isStatusLogin()){
                                    offlinePopup();
                                }
                            }
                            // With AcaForceBusyOption "Y", a pair where either side is not an
                            // employee is blocked with chat_block_msg_single and the notice is
                            // hidden; this check runs last, so its message replaces any set
                            // earlier for this receiver.
                            if((!myUserSubInfo.getEmployee_YN() || !receiverInfo.getEmployee_YN() ) && companyInfo.getAcaForceBusyOption().equals("Y")){
                                editUnableText.setText(getString(R.string.chat_block_msg_single));
                                chatBlockLayoutON();
                                if(timeNoticeLayout.getVisibility() == View.VISIBLE){
                                    timeNoticeLayout.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(chattingController.getUserList() != null ) {

            // The receiver row is keyed by the current company code, EntityUtil.DELIMITER and the
            // selected user; the checks match the room branch except the left-room rule, which
            // needs a room user.
            if((chattingController.getUserList().size() == 1)){
                // 방이 아직 없으면 대화 상대 한 명의 정보로 확인
                EntUserSubInfo receiverInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + chattingController.getUserList().get(0));
                if (receiverInfo != null) {
                    if (receiverInfo.getEmployee_YN()) {
                        EntBizTimeInfo bizTimeInfo = DatabaseManager.getDao().getDaoBizTimeInfo().load(receiverInfo.getCompUserSeq());
                        if (bizTimeInfo != null && bizTimeInfo.getBizTime() != null && bizTimeInfo.getTodayBizTime()) {
                            timeNoticeLayout.setVisibility(View.VISIBLE);
                        }
                        NetworkMaster.getInstance().requestBusyYn((int) receiverInfo.getUserSeq());

                    }

                    groupMemberCheckQuery.setParameter(2, receiverInfo.getUserSeq());
                    Boolean checkGroup = false;
                    for (EntGroupInfo info :
                            groupInfos) {

                        groupMemberCheckQuery.setParameter(4, info.getGroupSeq());

                        EntUserSubInfo subInfo = groupMemberCheckQuery.unique();
                        if(subInfo != null ) {
                            checkGroup = true;
                            break;
                        }

                    }
                    if(!checkGroup || !receiverInfo.getActive_YN()){
                        //관리자
                        if(myUserSubInfo.getAdmin_YN() && !myUserSubInfo.getFront_YN()){
                            if(!receiverInfo.getActive_YN()){
                                // 퇴사자
                                editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                chatBlockLayoutON();
                            }
                            // 프런트
                        }else if(myUserSubInfo.getFront_YN()){
                            // 퇴사자
                            if(!receiverInfo.getActive_YN()){
                                editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                chatBlockLayoutON();
                            }

                        } else if(myUserSubInfo.getEmployee_YN()){
                            if(!receiverInfo.getAdmin_YN() || receiverInfo.getFront_YN()){
                                if(receiverInfo.getEmployee_YN()){
                                    editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                    chatBlockLayoutON();
                                }else {
                                    if(!receiverInfo.getActive_YN()){
                                        editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                        chatBlockLayoutON();
                                    } else {
                                        editUnableText.setText(getString(R.string.chat_block_msg_x_u));
                                        chatBlockLayoutON();
                                    }
                                }

                            }
                        }else{
                            if(!receiverInfo.getAdmin_YN() || receiverInfo.getFront_YN()){
                                if(receiverInfo.getEmployee_YN()){
                                    editUnableText.setText(getString(R.string.chat_block_msg_c_t));
                                    chatBlockLayoutON();
                                }else {
                                    editUnableText.setText(getString(R.string.chat_block_msg_c_u));
                                    chatBlockLayoutON();
                                }
                            }
                        }
                    }
                    if(!receiverInfo.getEntUserInfo().getMobileYN()){
                        if(receiverInfo.isStatusLogin()){
                            offlinePopup();
                        }
                    }
                    if((!myUserSubInfo.getEmployee_YN() || !receiverInfo.getEmployee_YN() ) && companyInfo.getAcaForceBusyOption().equals("Y")){
                        editUnableText.setText(getString(R.string.chat_block_msg_single));
                        chatBlockLayoutON();
                        if(timeNoticeLayout.getVisibility() == View.VISIBLE){
                            timeNoticeLayout.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }

    /**
     * Answer to requestBusyYn. The flag is kept for checkBusyLayout, and a busy receiver shows the
     * notice, while a not-busy answer leaves the notice as it is.
     */
    @Override
    public void resCheckBusyYN(boolean busyYN) {
        this.busyYN = busyYN;
        LogUtil.e(LOG_TAG, "resCheckBusyYN  !!! busyYN = {}", busyYN);

        if(busyYN && timeNoticeLayout.getVisibility() == View.GONE){
            timeNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the last busy answer again, showing the notice if the receiver was busy and the
     * notice is hidden.
     */
    public void checkBusyLayout(){
        LogUtil.e(LOG_TAG, "checkBusyLayout  !!! busyYN = {}", busyYN);

        if(busyYN && timeNoticeLayout.getVisibility() == View.GONE){
            timeNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the editor for the disabled bar; callers set its text first.
     */
    public void chatBlockLayoutON(){
        editUnableLayout.setVisibility(View.VISIBLE);
        editMainLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the offline dialog unless the flag stored by saveOfflineCheck is set. The confirm
     * button only closes it, while the cancel button closes it and stores the flag, so later calls
     * skip it.
     */
    public void offlinePopup(){
        if(!AppConfigStorage.getInstance().getOfflineCheck()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            NvFragmentDialog nvDialog = new NvFragmentDialog();
            Bundle args = new Bundle();

            args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
            args.putString("dialogTitle", "오프라인 상태");

            args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.IMAGE_CONTENT.getValue());

            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), "닫기");
            args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), "다시 열지 않음");

            nvDialog.setArguments(args);
            nvDialog.setCancelable(true);
            nvDialog.setSelectListener( new NvFragmentDialog.OnListSelectListener() {

                @Override
                public void onListSelected(int position, String title, String value) {

                }

                @Override
                public void onButtonClicked(boolean ok) {
                    nvDialog.dismiss();
                    if(!ok) {
                        AppConfigStorage.getInstance().saveOfflineCheck(true);
                    }
                }
            });
            nvDialog.show(supportFragmentManager, NvActivityChatting.class.getName());
        }
    }

    /**
     * Runs once the camera permission is granted, naming the photo IMG_ plus a timestamp. From API
     * 24 it needs mounted external storage and an app that handles ACTION_IMAGE_CAPTURE, and
     * passes photoURI as the output with read and write grants so the camera app can write there.
     * Below API 24 it passes mImageCaptureUri without those checks.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            final String imageFileName = "IMG_" + timeStamp + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        photoURI = getUri(getActivity(), imageFileName);
                        LogUtil.e("photoURI", photoURI.toString());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else {
                    ToastUtil.showToast("외장 메모리 미 지원");
                }
            }else{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mImageCaptureUri = getUri(getActivity(), imageFileName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }

        // Denial does nothing here beyond what TedPermission does with the denied message set in
        // onListSelected.
        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {

        }

    };

    /**
     * Writes the video thumbnail as thumb_<filename>.jpg at quality 100 into the app's files
     * folder and returns its path. Only an exception returns null, which requestVideo reports with
     * a toast.
     */
    private String saveImageFromBitMap(Bitmap photo, String filename) {
        File resultTmpFile = new File(getFilesDir().getPath(), "thumb_" + filename + ".jpg");
        try {
            resultTmpFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(resultTmpFile);

            if (photo.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.close();
            }
            return resultTmpFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the camera output target. From API 29 it inserts a MediaStore Downloads entry named
     * imageFileName with type image/jpeg and returns its content Uri, leaving mCurrentPhotoPath
     * unchanged. Below that it uses aca_images on external storage, wraps the file in a
     * FileProvider Uri whose authority is NetworkConstants.getAppPackageName(), and records the
     * file path in mCurrentPhotoPath for onActivityResult.
     */
    public Uri getUri(Context context, String imageFileName) {
        File path;
        File file;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            path  = new File(Environment.DIRECTORY_PICTURES + "/aca_images");
             if (!path.exists()) {
                path.mkdirs();
            }
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, imageFileName);
            values.put(MediaStore.Downloads.MIME_TYPE, "image/jpeg");
            return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {

            path = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
            if (!path.exists()) {
                path.mkdirs();
            }
            file = new File(path, imageFileName);

            Uri imageUri = FileProvider.getUriForFile(context, NetworkConstants.getAppPackageName(), file);
            mCurrentPhotoPath = file.getAbsolutePath();
            return imageUri;
        }
    }

    /**
     * Shrinks a JPEG or PNG to about screen size and returns the path of a JPEG copy in the cache
     * folder. Other files, and any failure including running out of memory, return the original
     * path. The copy keeps the original extension even for PNG input.
     */
    public String pressImage(String path){

        File file = new File(path);
        String result = file.getPath();
        if (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg") || file.getName().toLowerCase().endsWith(".png")) {
            int strongResize = 0;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            Bitmap bitmap = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(result, options);

                int ow = options.outWidth;
                int oh = options.outHeight;
                // Sample factor from integer division: a 4032x3024 photo on a 1080x1920 screen
                // gives max(3, 1) = 3. Images smaller than the screen in either dimension get 0,
                // which BitmapFactory treats as no subsampling, and larger ones get at least 2.
                // BitmapFactory rounds the factor down to a power of two, so 3 decodes as 2,
                // giving 2016x1512.
                int sample = Math.max(ow / displayMetrics.widthPixels, oh / displayMetrics.heightPixels);

                if (ow < displayMetrics.widthPixels || oh < displayMetrics.heightPixels) {
                    options.inSampleSize = 0;
                } else {
                    options.inSampleSize = Math.max(sample, 2);
                }

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(result, options);
                // The EXIF orientation is applied before measuring, so the width and height below
                // are those of the upright image.
                int exif = BitmapUtil.GetExifOrientation(result);
                bitmap = BitmapUtil.GetRotatedBitmap(bitmap, exif);

                // If the decoded image still exceeds the screen in either dimension, its shorter
                // side is passed to BitmapUtil.resize, which is 1512 for 2016x1512.
                if (bitmap.getWidth() > displayMetrics.widthPixels
                        || bitmap.getHeight() > displayMetrics.heightPixels) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        strongResize = bitmap.getHeight();
                    } else {
                        strongResize = bitmap.getWidth();
                    }
                }

                if (strongResize != 0) {
                    bitmap = BitmapUtil.resize(bitmap, strongResize, true);
                }

                String fileName = file.getName();
                File resultTmpFile = new File(getCacheDir().getAbsolutePath(), System.currentTimeMillis() + fileName.substring(fileName.lastIndexOf(".")));
                FileOutputStream fos = new FileOutputStream(resultTmpFile);

                // The result switches to the cache copy only when compress reports success.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    result = resultTmpFile.getPath();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
