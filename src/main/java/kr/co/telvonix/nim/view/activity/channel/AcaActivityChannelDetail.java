/*
 * Shows one notice item in full. It reads the item sequence from the launching intent, asks the
 * server for the detail, and fills the header, the class rows, the like row, the body and the
 * attachment views from the answer. The like row, the slide-in drawer fragment and the
 * favInfoArrayList field all share one like list, and after a like toggle requestFavInsert and
 * refreshFavList patch the row in place instead of reloading. Long presses open a list dialog
 * whose choice comes back through onListSelected to copy the body or save an image attachment. A
 * ProgressHandler message posted five seconds ahead uncovers the content if a request never
 * answers, and a local broadcast reloads the item after an edit made elsewhere.
 */
package kr.co.telvonix.nim.view.activity.channel;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.api.client.http.HttpContent;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.Http.channel.ChannelFileManager;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.util.DateUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiBase;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiFavInfo;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiFavRes;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfoDetail;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.ChattingView;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.util.HardwareUtil;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.fragment.channel.AcaFragmentChannelFavSlide;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class AcaActivityChannelDetail extends NvActivityBase implements DrawerLayout.DrawerListener, View.OnClickListener, View.OnLongClickListener, NvFragmentDialog.OnListSelectListener {
    /**
     * Intent extra key for the item sequence; initializeView reads it with -1 as the default when
     * the extra is absent.
     */
    public static String CHANNEL_ITEM_SEQ = "CHANNEL_ITEM_SEQ";
    /**
     * -1 means no item: the first load, the update receiver and the like toggle all skip their
     * request while it still holds -1.
     */
    private long itemSeq = -1L;
    /**
     * Posts the delayed what-0 message that acts as a five-second timeout for the detail and
     * delete requests; it is created in initializeView before the first request is sent.
     */
    public ProgressHandler mHandler = null;
    public NvViewTitle vwTitle;
    private LinearLayout mainLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout userImageLayout;
    private CircleImageView userImage;
    private ImageView userConnectImage;
    private TextView titleText;
    private TextView userNameText;
    private TextView dateText;
    private RelativeLayout favMainLayout;
    private LinearLayout favImageLayout;
    private TextView favCountText;
    private RelativeLayout classListLayout;
    private TextView classListText;
    private ImageView classListArrowImage;
    private RelativeLayout classTypeLayout;
    private TextView classTypeText;
    private LinearLayout contentLayout;
    private TextView contentText;
    private LinearLayout attachLayout;
    private LinearLayout filelayout;
    public DrawerLayout channelDrawerLayout;
    public View channelDrawerView;
    /**
     * Drawer fragment created in initializeView; requestChannelDetail hands it the like list after
     * each successful load.
     */
    private AcaFragmentChannelFavSlide acaFragmentChannelFavSlide;
    public DisplayMetrics dm;
    /**
     * Last successful detail answer; it is returned to the caller on back and passed to the edit
     * screen.
     */
    public HttpAcaNotiInfoDetail httpAcaNotiInfoDetail;
    /**
     * Item part of that answer; requestChannelDetail sets it, and refreshFavList raises or lowers
     * its FavCnt as avatars are added or removed.
     */
    public HttpAcaNotiItemInfo httpAcaNotiItemInfo;
    /**
     * Current like list, shared by the header row, the drawer fragment and requestFavInsert, which
     * adds or removes the user's own entry in it.
     */
    private ArrayList<HttpAcaNotiFavInfo> favInfoArrayList;
    /**
     * Attachments of the loaded item; onListSelected searches them when saving an image, and the
     * photo viewer receives the whole list.
     */
    private ArrayList<HttpAcaNotiAttInfo> attInfoArrayList;
    /**
     * The logged-in user's row for the current company, cached by getMyInfo; its user sequence
     * identifies the user's own like and avatar throughout the screen.
     */
    public EntUserSubInfo myEntUserSubInfo;
    private Query<EntUserSubInfo> profileInfoQuery;
    /**
     * Built once by getMyInfo and then reused, with the company-code parameter bound again on each
     * run.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;
    public EntCompanyInfo entCompanyInfo;
    /**
     * True while the user's sequence is in the like list. It picks the toggle icon, goes out with
     * the like request, and is then replaced by the server's answer.
     */
    private boolean isMe = false;
    private boolean isRefresh = false;
    /**
     * Prefix joined to the relative image paths of authors and likers; initializeView takes it
     * from the app version info.
     */
    private String profileBaseUrl;
    /**
     * Reloads the item when another screen reports an edit through a local broadcast. The guards
     * match the first load, so no request goes out before both an item sequence and a user row are
     * known.
     */
    private BroadcastReceiver channelDetailReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE.equals(action) && AcaActivityChannelDetail.this.itemSeq != -1L && AcaActivityChannelDetail.this.myEntUserSubInfo != null) {
                ToastUtil.showToast("알림이 수정되었습니다.");
                AcaActivityChannelDetail.this.requestChannelDetail(AcaActivityChannelDetail.this.itemSeq);
            }

        }
    };
    /**
     * Title bar behaviour. Only the left back button is declared here; requestChannelDetail sets
     * the right texts later, and only for the author or an admin, which is when RIGHT and RIGHT2
     * clicks can arrive.
     */
    NvImplementTitle nvImplementTitle = new NvImplementTitle() {
        public boolean getSearchMode() {
            return false;
        }

        public String getLeftBtnText() {
            return null;
        }

        public String getRightBtnText() {
            return null;
        }

        public String getRightBtnText2() {
            return null;
        }

        public SIDE_BTN_IMG_TYPE getRightBtnType() {
            return null;
        }

        public SIDE_BTN_IMG_TYPE getLeftBtnType() {
            return SIDE_BTN_IMG_TYPE.BACK;
        }

        public boolean getBarcodeMode() {
            return false;
        }

        @Override
        public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
            return new NvViewTitle.onTitleClickListener() {
                public void onClick(NvViewTitle.TYPE type) {
                    // Back button: gives the same result as onBackPressed when the drawer is
                    // closed.
                    if (type == NvViewTitle.TYPE.LEFT) {
                        Intent intent = new Intent();
                        intent.putExtra("NotiInfoDetail", AcaActivityChannelDetail.this.httpAcaNotiInfoDetail);
                        intent.putExtra("Refresh", AcaActivityChannelDetail.this.isRefresh);
                        // The caller receives the possibly updated detail and the Refresh flag.
                        AcaActivityChannelDetail.this.setResult(RESULT_OK, intent);
                        AcaActivityChannelDetail.this.finish();
                    } else if (type == NvViewTitle.TYPE.RIGHT) {
                        // Edit opens the insert screen with the current detail, so that screen can
                        // start from the loaded values.
                        Intent intent = new Intent(AcaActivityChannelDetail.this, AcaActivityChannelInsert.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("NotiInfoDetail", AcaActivityChannelDetail.this.httpAcaNotiInfoDetail);
                        // onActivityResult here only defers to the base class; the reload after an
                        // edit is driven by channelDetailReceiver.
                        AcaActivityChannelDetail.this.startActivityForResult(intent, NvActivityMainTabs.CHANNEL_INSERT);
                    } else if (type == NvViewTitle.TYPE.RIGHT2) {
                        // Delete first asks for confirmation in a two-button dialog; only the
                        // confirm button calls requestNotiDelete, and cancel just dismisses the
                        // dialog.
                        FragmentManager fm = AcaActivityChannelDetail.this.getSupportFragmentManager();
                        final NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString(NvFragmentDialog.CONTENT, "해당 학원알림을 삭제하시겠습니까?");
                        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
                        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
                        bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), "확인");
                        bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), "취소");
                        nvFragmentDialog.setArguments(bundle);
                        nvFragmentDialog.setCancelable(true);
                        nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                            public void onListSelected(int position, String title, String value) {
                            }

                            public void onButtonClicked(boolean confirm) {
                                if (confirm) {
                                    AcaActivityChannelDetail.this.requestNotiDelete();
                                } else {
                                    nvFragmentDialog.dismiss();
                                }

                            }
                        });
                        nvFragmentDialog.show(fm, AcaActivityChannelInsert.class.getName());
                    }

                }

                public void onSearch(TextView editText) {
                }
            };
        }
    };

    public AcaActivityChannelDetail() {
    }

    public int getLayoutResourceId() {
        return R.layout.channel_detail_main;
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
    }

    public void onDrawerStateChanged(int newState) {
    }

    /**
     * A press first closes an open drawer. Only a press made while the drawer is closed leaves the
     * screen, setting RESULT_OK with the detail and the refresh flag.
     */
    public void onBackPressed() {
        if (this.channelDrawerLayout != null && this.channelDrawerLayout.isEnabled() && this.channelDrawerLayout.isDrawerOpen(this.channelDrawerView)) {
            this.channelDrawerLayout.closeDrawer(this.channelDrawerView);
        } else {
            Intent intent = new Intent();
            intent.putExtra("NotiInfoDetail", this.httpAcaNotiInfoDetail);
            intent.putExtra("Refresh", this.isRefresh);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    /**
     * Button clicks need no action here; the list dialogs opened by onLongClick are created with
     * no buttons.
     */
    public void onButtonClicked(boolean isPositiveBtn) {
    }

    /**
     * Receives the choice from the list dialogs opened in onLongClick. Only the first row,
     * position 0, is handled, and the row title picks the action. The body-copy entry puts the
     * trimmed body text on the clipboard. The image-save entry looks up the attachment whose
     * sequence equals value and saves that image on a worker thread. A null or empty body gives a
     * toast instead of a copy.
     */
    public void onListSelected(int position, String title, String value) {
        ClipboardManager clipboard;
        ClipData clip;
        android.text.ClipboardManager clipboard1;
        if (position == 0) {
            String str;
            if (title.equals("본문 복사")) {
                if (this.contentText.getText() != null) {
                    str = this.contentText.getText().toString();
                    if (StringUtil.isNotEmpty(str)) {
                        // Newer devices use the content ClipboardManager with a plain-text clip;
                        // older ones fall back to the text-only clipboard class of the same name
                        // from android.text.
                        if (HardwareUtil.hasHoneycomb()) {
                            clipboard = (ClipboardManager) this.getSystemService("clipboard");
                            clip = ClipData.newPlainText("Clip", str.trim());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            clipboard1 = (android.text.ClipboardManager) this.getSystemService("clipboard");
                            clipboard1.setText(str.trim());
                        }

                        ToastUtil.showToast("클립보드에 복사되었습니다.");
                    } else {
                        ToastUtil.showToast("본문 내용이 없습니다.");
                    }
                } else {
                    ToastUtil.showToast("본문 내용이 없습니다.");
                }
            } else if (title.equals("이미지 저장") && StringUtil.isNotEmpty(value) && this.attInfoArrayList != null) {
                {
                    Iterator<HttpAcaNotiAttInfo> iterator = this.attInfoArrayList.iterator();
                    while(iterator.hasNext()) {
                        final HttpAcaNotiAttInfo attInfo = iterator.next();
                        if (String.valueOf(attInfo.getAttSEQ()).equals(value)) {
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        String fileName = attInfo.getFileName();
                                        // The full-size image is fetched. get() blocks until the
                                        // load finishes, which is why this runs on its own thread.
                                        Bitmap bitmap = mGlideRequestManager.asBitmap().load(NioUrl.getAcaNotiAttDownloadUrl() + "?p_att_seq=" + attInfo.getAttSEQ()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                        // From Android Q on, the image goes into the shared
                                        // Downloads collection through MediaStore; older releases
                                        // write a PNG straight into a folder on external storage.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("_display_name", fileName);
                                            contentValues.put("mime_type", FileUtils.getMimeTypes(fileName));
                                            // is_pending keeps the new entry hidden from other
                                            // apps while its bytes are written; it is reset to 0
                                            // below, and only after a successful write.
                                            contentValues.put("is_pending", 1);
                                            ContentResolver resolver = AcaActivityChannelDetail.this.getContentResolver();
                                            Uri contentUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                                            boolean saved = false;
                                            try {
                                                ParcelFileDescriptor pfd = resolver.openFileDescriptor(contentUri, "w", null);
                                                if (pfd != null) {
                                                    InputStream in = null;
                                                    FileOutputStream fos = null;
                                                    try {
                                                        in = FileUtils.getImageInputStream(bitmap);
                                                        // The bitmap is turned into a stream and then a byte
                                                        // array, so it reaches the descriptor in a single
                                                        // write.
                                                        byte[] strToByte = FileUtils.getBytes(in);
                                                        fos = new FileOutputStream(pfd.getFileDescriptor());
                                                        fos.write(strToByte);
                                                    } finally {
                                                        try {
                                                            if (fos != null) {
                                                                fos.close();
                                                            }
                                                        } finally {
                                                            try {
                                                                if (in != null) {
                                                                    in.close();
                                                                }
                                                            } finally {
                                                                pfd.close();
                                                            }
                                                        }
                                                    }
                                                    // clear() drops the name and type values, so this
                                                    // update changes only the pending flag.
                                                    contentValues.clear();
                                                    contentValues.put("is_pending", 0);
                                                    resolver.update(contentUri, contentValues, null, null);
                                                    saved = true;
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            // On any failure the partly made Downloads entry is
                                            // deleted, so no empty file stays listed, and a
                                            // failure toast follows.
                                            if (saved) {
                                                ToastUtil.showToast("사진 저장이 완료되었습니다.");
                                            } else {
                                                if (contentUri != null) {
                                                    resolver.delete(contentUri, null, null);
                                                }
                                                ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                            }
                                        } else {
                                            // Pre-Q path: the folder is created on first use.
                                            File storageDir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
                                            if (!storageDir.exists()) {
                                                storageDir.mkdirs();
                                            }

                                            File fileCacheItem = new File(storageDir, fileName);
                                            // The canonical-path prefix check keeps the write
                                            // inside the folder. A name such as "a.png" resolves
                                            // to .../aca_images/a.png and passes, while "../a.png"
                                            // resolves to the parent folder and the save stops
                                            // with the failure toast.
                                            String storageDirPath = storageDir.getCanonicalPath() + File.separator;
                                            if (!fileCacheItem.getCanonicalPath().startsWith(storageDirPath)) {
                                                ToastUtil.showToast("사진 저장이 실패하였습니다!!");
                                                return;
                                            }

                                            FileOutputStream out = new FileOutputStream(fileCacheItem);
                                            // PNG is lossless, so the quality argument 100 does
                                            // not change the output here.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            out.flush();
                                            out.close();
                                            ToastUtil.showToast("사진 저장이 완료되었습니다.");
                                            // The media-scanner broadcast asks the system to index
                                            // the new file, so galleries can list it.
                                            AcaActivityChannelDetail.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fileCacheItem)));
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // As a daemon thread it does not keep the process alive on its own.
                            thread.setDaemon(true);
                            thread.start();
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets up the screen in a fixed order. The title view must be initialized before setTitle uses
     * it, the handler must exist before requestChannelDetail schedules its timeout, and the user
     * and company rows are read before the first request and the class-type check use them. The
     * first load goes out only when both an item sequence and a user row are present.
     */
    public void initializeView() {
        dm = getResources().getDisplayMetrics();
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        vwTitle = (NvViewTitle)findViewById(R.id.channel_detail_title_layout);
        vwTitle.setImplTitle(nvImplementTitle);
        vwTitle.initialize();
        setTitle("학원알림");
        mHandler = new ProgressHandler();
        itemSeq = this.getIntent().getLongExtra(CHANNEL_ITEM_SEQ, -1L);
        myEntUserSubInfo = getMyInfo();
        entCompanyInfo = getMyCompInfo();
        mainLayout = (LinearLayout)findViewById(R.id.channel_detail_main_layout);
        // The content stays hidden behind the spinner until the detail arrives.
        mainLayout.setVisibility(View.GONE);
        progressLayout = (RelativeLayout)findViewById(R.id.channel_detail_main_progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        userImageLayout = (RelativeLayout)findViewById(R.id.channel_detail_main_user_image_layout);
        userImageLayout.setOnClickListener(this);
        userImage = (CircleImageView)findViewById(R.id.channel_detail_main_user_image);
        userConnectImage = (ImageView)findViewById(R.id.channel_detail_main_connect_image);
        titleText = (TextView)findViewById(R.id.channel_detail_main_title_text);
        userNameText = (TextView)findViewById(R.id.channel_detail_main_user_name_text);
        dateText = (TextView)findViewById(R.id.channel_detail_main_date_text);
        favMainLayout = (RelativeLayout)findViewById(R.id.channel_detail_main_fav_layout);
        favMainLayout.setOnClickListener(this);
        favImageLayout = (LinearLayout)findViewById(R.id.channel_detail_main_fav_image_layout);
        favCountText = (TextView)findViewById(R.id.channel_detail_main_fav_count_text);
        classListLayout = (RelativeLayout)findViewById(R.id.channel_detail_main_class_list_layout);
        classListText = (TextView)findViewById(R.id.channel_detail_main_class_list_text);
        classListArrowImage = (ImageView)findViewById(R.id.channel_detail_main_arrow_img);
        classTypeLayout = (RelativeLayout)findViewById(R.id.channel_detail_main_class_type_layout);
        classTypeText = (TextView)findViewById(R.id.channel_detail_main_class_type_text);
        // The posting-target row is for employees only; requestChannelDetail checks this again and
        // can hide the row for an unknown type.
        if (myEntUserSubInfo != null && myEntUserSubInfo.getEmployee_YN()) {
            classTypeLayout.setVisibility(View.VISIBLE);
        } else {
            classTypeLayout.setVisibility(View.GONE);
        }

        contentLayout = (LinearLayout)findViewById(R.id.channel_detail_main_content_layout);
        contentText = (TextView)findViewById(R.id.channel_detail_main_content_text);
        contentText.setOnLongClickListener(this);
        attachLayout = (LinearLayout)findViewById(R.id.channel_detail_main_attach_layout);
        filelayout = (LinearLayout)findViewById(R.id.channel_detail_main_attach_file_layout);
        // Empty lists rather than null, so the drawer and the attachment lookups work before any
        // answer arrives.
        favInfoArrayList = new ArrayList<>();
        attInfoArrayList = new ArrayList<>();
        channelDrawerLayout = (DrawerLayout)findViewById(R.id.channel_detail_drawer_layout);
        channelDrawerLayout.setFocusableInTouchMode(false);
        channelDrawerLayout.setEnabled(true);
        channelDrawerView = findViewById(R.id.channel_detail_drawer);
        channelDrawerLayout.addDrawerListener(this);
        acaFragmentChannelFavSlide = new AcaFragmentChannelFavSlide();
        FragmentManager fm = this.getSupportFragmentManager();
        // The drawer fragment is added only when the frame is empty; after a configuration change
        // the restored fragment stays. refreshFavList therefore finds the fragment by this
        // container id.
        if (fm.findFragmentById(R.id.channel_detail_slide_frame) == null) {
            fm.beginTransaction().add(R.id.channel_detail_slide_frame, acaFragmentChannelFavSlide).commit();
        }

        LogUtil.e(LOG_TAG, "requestChannelDetail myEntUserSubInfo = {}", String.valueOf(myEntUserSubInfo));
        LogUtil.e(LOG_TAG, "requestChannelDetail itemSeq = {}", itemSeq);
        if (itemSeq != -1L && myEntUserSubInfo != null) {
            requestChannelDetail(itemSeq);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_UPDATE);
        // Registered after the first request is sent; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(channelDetailReceiver, intentFilter);
    }

    /**
     * Loads the item from the server and rebuilds every content view from the answer. A what-0
     * message posted five seconds ahead acts as a timeout that uncovers the content if no callback
     * arrives, and both callbacks cancel it. The like, attachment and file rows are cleared before
     * they are refilled, so a reload through the update receiver does not duplicate views.
     */
    public void requestChannelDetail(long itemSeq) {
        mHandler.sendEmptyMessageDelayed(0, 5000L);
        HttpContent httpContent = RequestContents.getInstance().makeAcaNotiDetailRequestBody(String.valueOf(myEntUserSubInfo.getUserSeq()), itemSeq);
        RequestHttpClient.getInstance().requestAcaNotiDetail(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiInfoDetail>() {
            public void onResult(HttpAcaNotiInfoDetail detail) {
                // Only status code "200" fills the views. Any other answer, or null, falls through
                // to hide the spinner below and leaves the views as they were.
                if (detail != null && detail.getStatusCode().equals("200")) {
                    httpAcaNotiInfoDetail = detail;
                    String classNames;
                    if (httpAcaNotiInfoDetail.getItemInfo() != null) {
                        httpAcaNotiItemInfo = httpAcaNotiInfoDetail.getItemInfo();
                        // The edit and delete texts appear only for an admin or for the item's
                        // author; for anyone else the title bar shows no right buttons.
                        if (getMyInfo() != null && httpAcaNotiItemInfo != null && (getMyInfo().getAdmin_YN() || getMyInfo().getUserSeq() == httpAcaNotiItemInfo.getUserSEQ())) {
                            vwTitle.setRightTextView("수정");
                            vwTitle.setRightTextView2("삭제");
                        }

                        // The local copy is marked as read at the current time, in the server's
                        // date format, and travels back to the caller with the detail.
                        httpAcaNotiItemInfo.setReadDate(DateUtil.getDateToSvrFormat(new Date()));
                        // The author's sequence is stored on the tap target, so onClick can open
                        // that profile.
                        userImageLayout.setTag(httpAcaNotiItemInfo.getUserSEQ());
                        // With ShowUserYN "Y", the author's own photo is shown, or the no-photo
                        // drawable when no path is set. Any other value, or null, shows a fixed
                        // image under the profile root. Each load falls back to the no-photo
                        // drawable on error.
                        if (httpAcaNotiItemInfo.getShowUserYN() != null) {
                            if (httpAcaNotiItemInfo.getShowUserYN().equals("Y")) {
                                if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getUserImage())) {
                                    mGlideRequestManager.load(profileBaseUrl + httpAcaNotiItemInfo.getUserImage()).error(R.drawable.img_nophoto_50).into(userImage);
                                } else {
                                    userImage.setImageResource(R.drawable.img_nophoto_50);
                                }
                            } else {
                                mGlideRequestManager.load(profileBaseUrl + "/AcaTalk.png").error(R.drawable.img_nophoto_50).into(userImage);
                            }
                        } else {
                            mGlideRequestManager.load(profileBaseUrl + "/AcaTalk.png").error(R.drawable.img_nophoto_50).into(userImage);
                        }

                        // The connection badge appears only for a shown author with a non-empty
                        // UserM_YN: "Y" gives the on icon, and any other value gives the off icon.
                        if (httpAcaNotiItemInfo.getShowUserYN() != null) {
                            if (httpAcaNotiItemInfo.getShowUserYN().equals("Y")) {
                                if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getUserM_YN())) {
                                    userConnectImage.setVisibility(View.VISIBLE);
                                    if (httpAcaNotiItemInfo.getUserM_YN().equals("Y")) {
                                        userConnectImage.setImageResource(R.drawable.ic_connect_on);
                                    } else {
                                        userConnectImage.setImageResource(R.drawable.ic_connect_off);
                                    }
                                } else {
                                    userConnectImage.setVisibility(View.GONE);
                                }
                            } else {
                                userConnectImage.setVisibility(View.GONE);
                            }
                        } else {
                            userConnectImage.setVisibility(View.GONE);
                        }

                        if (httpAcaNotiItemInfo.getTitle() != null) {
                            if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getTitle())) {
                                titleText.setText(httpAcaNotiItemInfo.getTitle().trim());
                            } else {
                                titleText.setText("-");
                            }
                        } else {
                            titleText.setText("-");
                        }

                        // A hidden author, or a null ShowUserYN, is replaced by the company name
                        // from the local company row.
                        if (httpAcaNotiItemInfo.getShowUserYN() != null) {
                            if (httpAcaNotiItemInfo.getShowUserYN().equals("Y")) {
                                if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getUserName())) {
                                    userNameText.setText(httpAcaNotiItemInfo.getUserName());
                                } else {
                                    userNameText.setText("-");
                                }
                            } else {
                                userNameText.setText(entCompanyInfo.getCompanyName());
                            }
                        } else {
                            userNameText.setText(entCompanyInfo.getCompanyName());
                        }

                        // A non-empty registration date is parsed and reformatted for display; an
                        // empty one is shown as it came.
                        if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getRegDate())) {
                            dateText.setText(DateUtil.getRoomDateParse(DateUtil.convertDateParse(httpAcaNotiItemInfo.getRegDate())));
                        } else {
                            dateText.setText(httpAcaNotiItemInfo.getRegDate());
                        }

                        if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getContent())) {
                            contentText.setVisibility(View.VISIBLE);
                            contentText.setText(httpAcaNotiItemInfo.getContent().trim());
                        } else {
                            contentText.setVisibility(View.GONE);
                        }
                    }

                    // The target-class row is filled only when class names are present. The value
                    // "0" is replaced by a fixed label drawn with a foreground colour span, and
                    // any other value is shown as sent.
                    if (StringUtil.isNotEmpty(httpAcaNotiInfoDetail.getClassNames())) {
                        Spannable value = new SpannableString("알림대상반 : ");
                        // The bold covers the five-character label before " : ".
                        value.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (httpAcaNotiInfoDetail.getClassNames().equals("0")) {
                            classNames = "학원전체";
                            Spannable valueColorSpannable = new SpannableString(classNames);
                            valueColorSpannable.setSpan(new ForegroundColorSpan(-11107133), 0, classNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            classListText.setText(TextUtils.concat(new CharSequence[]{value, valueColorSpannable}));
                        } else {
                            classNames = httpAcaNotiInfoDetail.getClassNames();
                            classListText.setText(TextUtils.concat(new CharSequence[]{value, classNames}));
                        }
                    }

                    // Long class lists collapse to two lines; tapping the row toggles expansion
                    classListText.post(new Runnable() {
                        // Posted so it runs after layout, when getLineCount reflects the real
                        // wrapping of the text just set.
                        public void run() {
                            LogUtil.e(LOG_TAG, "classListText.getLineCount() = {}", classListText.getLineCount());
                            // Each tap checks the arrow for 90 degrees. At 90 it expands the text
                            // fully and turns the arrow to 270; at any other angle it collapses
                            // the text to two ellipsized lines and turns the arrow to 90.
                            if (classListText.getLineCount() > 2) {
                                classListText.setEllipsize(TextUtils.TruncateAt.END);
                                classListText.setMaxLines(2);
                                classListArrowImage.setVisibility(View.VISIBLE);
                                classListLayout.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (classListArrowImage.getRotation() == 90.0F) {
                                            classListArrowImage.setRotation(270.0F);
                                            classListText.setMaxLines(Integer.MAX_VALUE);
                                            classListText.setEllipsize(null);
                                        } else {
                                            classListArrowImage.setRotation(90.0F);
                                            classListText.setMaxLines(2);
                                            classListText.setEllipsize(TextUtils.TruncateAt.END);
                                        }

                                    }
                                });
                            } else {
                                classListArrowImage.setVisibility(View.GONE);
                            }

                        }
                    });
                    Spannable value;
                    // Shown to employees only, and only for the known types "0", "1" and "2". An
                    // empty or unknown type hides the row again.
                    if (myEntUserSubInfo.getEmployee_YN()) {
                        classTypeLayout.setVisibility(View.VISIBLE);
                        if (StringUtil.isNotEmpty(httpAcaNotiItemInfo.getClassType())) {
                            value = new SpannableString("게시 대상 : ");
                            // Here the bold range 0 to 8 spans the whole eight-character prefix,
                            // spaces and colon included.
                            value.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            String valueStr;
                            if (httpAcaNotiItemInfo.getClassType().equals("0")) {
                                valueStr = "전체";
                            } else if (httpAcaNotiItemInfo.getClassType().equals("1")) {
                                valueStr = "학생";
                            } else if (httpAcaNotiItemInfo.getClassType().equals("2")) {
                                valueStr = "학부모";
                            } else {
                                valueStr = "";
                                classTypeLayout.setVisibility(View.GONE);
                            }

                            classTypeText.setText(TextUtils.concat(new CharSequence[]{value, valueStr}));
                        } else {
                            classTypeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        classTypeLayout.setVisibility(View.GONE);
                    }

                    // Cleared before refilling, so a reload does not stack a second set of like
                    // views.
                    if (favImageLayout.getChildCount() > 0) {
                        favImageLayout.removeAllViews();
                    }

                    // The child order in the like row is relied on by requestFavInsert and
                    // refreshFavList. Index 0 holds the toggle button tagged -1, then come up to
                    // three liker avatars tagged with their user sequence, then an untagged more
                    // button when there are over three likes.
                    if (AcaActivityChannelDetail.this.httpAcaNotiInfoDetail.getFavList() != null) {
                        favInfoArrayList = httpAcaNotiInfoDetail.getFavList();
                        // isMe reflects whether the user appears anywhere in the like list.
                        isMe = false;
                        for (HttpAcaNotiFavInfo info : favInfoArrayList) {
                            if (myEntUserSubInfo.getUserSeq() == info.getUserSEQ()) {
                                isMe = true;
                            }
                        }

                        // Adds at most three avatars; the loop breaks after i reaches 2. The
                        // user's own avatar is inserted at the front.
                        for(int i = 0; i < AcaActivityChannelDetail.this.httpAcaNotiInfoDetail.getFavList().size(); ++i) {
                            HttpAcaNotiFavInfo favInfo = AcaActivityChannelDetail.this.httpAcaNotiInfoDetail.getFavList().get(i);
                            // Each avatar uses the shared like-view layout with its plain image
                            // hidden, its badge shown, and a tap routed to onClick.
                            View view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                            RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                            imageLayout.setOnClickListener(AcaActivityChannelDetail.this);
                            imageLayout.setTag(favInfo.getUserSEQ());
                            ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                            imageView.setVisibility(View.GONE);
                            CircleImageView userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                            if (StringUtil.isNotEmpty(favInfo.getUserImage())) {
                                mGlideRequestManager.load(profileBaseUrl + favInfo.getUserImage()).error(R.drawable.img_nophoto_35).into(userImage);
                            } else {
                                userImage.setImageResource(R.drawable.img_nophoto_35);
                            }

                            ImageView favBadgeImage = (ImageView)view.findViewById(R.id.channel_fav_image);
                            favBadgeImage.setVisibility(View.VISIBLE);
                            if (myEntUserSubInfo.getUserSeq() == favInfo.getUserSEQ()) {
                                isMe = true;
                                favImageLayout.addView(view, 0);
                            } else {
                                favImageLayout.addView(view);
                            }

                            if (i >= 2) {
                                break;
                            }
                        }

                        // For a list [A, me, C, D, E], the loop above adds A, puts me in front of
                        // it, adds C and stops. The more button is appended here, and the toggle
                        // is inserted first below, giving [toggle, me, A, C, more].
                        if (httpAcaNotiInfoDetail.getFavList().size() > 3) {
                            View view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                            RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                            imageLayout.setOnClickListener(AcaActivityChannelDetail.this);
                            ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.btn_goodmore);
                            CircleImageView userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                            userImage.setVisibility(View.GONE);
                            ImageView favBadgeImage = (ImageView)view.findViewById(R.id.channel_fav_image);
                            favBadgeImage.setVisibility(View.GONE);
                            favImageLayout.addView(view);
                        }

                        // The toggle button: tag -1 routes a tap to requestFavInsert, and isMe
                        // picks btn_goodoff when the user already likes the item, btn_goodon
                        // otherwise.
                        View view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                        ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                        CircleImageView userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                        userImage.setVisibility(View.GONE);
                        ImageView favBadgeImage = (ImageView)view.findViewById(R.id.channel_fav_image);
                        favBadgeImage.setVisibility(View.GONE);
                        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                        layout.setOnClickListener(AcaActivityChannelDetail.this);
                        layout.setTag(-1L);
                        imageView.setVisibility(View.VISIBLE);
                        if (isMe) {
                            imageView.setImageResource(R.drawable.btn_goodoff);
                        } else {
                            imageView.setImageResource(R.drawable.btn_goodon);
                        }

                        favImageLayout.addView(view, 0);
                        // The drawer fragment gets the list only when it is non-empty; the count
                        // text fills the channel_user_dept_text string with the list size.
                        if (httpAcaNotiInfoDetail.getFavList().size() > 0) {
                            acaFragmentChannelFavSlide.setFavList(httpAcaNotiInfoDetail.getFavList());
                            favCountText.setVisibility(View.VISIBLE);
                            favCountText.setText(getString(R.string.channel_user_dept_text, new Object[]{String.valueOf(httpAcaNotiInfoDetail.getFavList().size())}));
                        } else {
                            favCountText.setVisibility(View.GONE);
                        }
                    } else {
                        // With no like list at all, only the toggle is shown, always with
                        // btn_goodon, the count is hidden, and favInfoArrayList keeps its earlier
                        // contents.
                        View view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                        ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.btn_goodon);
                        CircleImageView userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                        userImage.setVisibility(View.GONE);
                        ImageView favBadgeImage = (ImageView)view.findViewById(R.id.channel_fav_image);
                        favBadgeImage.setVisibility(View.GONE);
                        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                        layout.setOnClickListener(AcaActivityChannelDetail.this);
                        layout.setTag(-1L);
                        favImageLayout.addView(view, 0);
                        favCountText.setVisibility(View.GONE);
                    }

                    // Attachment and file rows are cleared for the same reload reason as the like
                    // row.
                    if (attachLayout.getChildCount() > 0) {
                        attachLayout.removeAllViews();
                    }

                    if (filelayout.getChildCount() > 0) {
                        filelayout.removeAllViews();
                    }

                    if (httpAcaNotiInfoDetail.getAttList() != null) {
                        attInfoArrayList = httpAcaNotiInfoDetail.getAttList();
                        Iterator<HttpAcaNotiAttInfo> attIterator = attInfoArrayList.iterator();

                        while(attIterator.hasNext()) {
                            final HttpAcaNotiAttInfo attInfo = attIterator.next();
                            View view;
                            // Image attachments become tappable previews in attachLayout. Every
                            // other file type becomes a name row in filelayout, with its delete
                            // control hidden.
                            if (ChattingView.getFileType(attInfo.getFileExt()) == ChattingView.FILE_TYPE.IMG) {
                                view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_image_view, (ViewGroup)null);
                                RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.channel_image_view_layout);
                                imageLayout.setOnClickListener(AcaActivityChannelDetail.this);
                                imageLayout.setOnLongClickListener(AcaActivityChannelDetail.this);
                                // The attachment object itself is the tag, read back by onClick to
                                // open the viewer and by onLongClick to offer the save dialog.
                                imageLayout.setTag(attInfo);
                                final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.channel_image_view_progress);
                                progressBar.setVisibility(View.VISIBLE);
                                final ImageView damagedImageView = (ImageView)view.findViewById(R.id.channel_image_view_damaged_image);
                                final ImageView imageView = (ImageView)view.findViewById(R.id.channel_image_view_image);
                                if (dm != null) {
                                    // The preview is as wide as the screen, and its height keeps
                                    // the image's aspect ratio in integer math: an 800 x 600 image
                                    // on a 1080-pixel-wide screen gives 600 x 1080 / 800 = 810.
                                    // When ImgH or ImgW is not positive, the OImgH and OImgW pair
                                    // is used instead.
                                    ViewGroup.LayoutParams imageInfo = imageView.getLayoutParams();
                                    imageInfo.width = dm.widthPixels;
                                    imageInfo.height = attInfo.getImgH() > 0 && attInfo.getImgW() > 0 ? attInfo.getImgH() * dm.widthPixels / attInfo.getImgW() : attInfo.getOImgH() * dm.widthPixels / attInfo.getOImgW();
                                    imageView.setLayoutParams(imageInfo);
                                    // The thumbnail goes through Transformation. The listener
                                    // hides the spinner either way and shows the damaged-image
                                    // icon on failure; returning false leaves Glide to set the
                                    // result on the view as usual.
                                    mGlideRequestManager.load(attInfo.getThumbURL()).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().transform(new Transformation()).listener(new RequestListener<Drawable>() {
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            damagedImageView.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            damagedImageView.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(imageView);
                                } else {
                                    // The same load without resizing the view, used when no
                                    // display metrics were read.
                                    mGlideRequestManager.load(attInfo.getThumbURL()).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().transform(new Transformation()).listener(new RequestListener<Drawable>() {
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            damagedImageView.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            damagedImageView.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(imageView);
                                }

                                attachLayout.addView(view);
                            } else {
                                view = LayoutInflater.from(AcaActivityChannelDetail.this.getBaseContext()).inflate(R.layout.channel_file_view, (ViewGroup)null);
                                TextView fileNameText = (TextView)view.findViewById(R.id.channel_file_name_text);
                                RelativeLayout deleteLayout = (RelativeLayout)view.findViewById(R.id.channel_file_del_layout);
                                deleteLayout.setVisibility(View.GONE);
                                // The name row carries the attachment as its tag, so a tap can
                                // start the download.
                                fileNameText.setText(attInfo.getFileName());
                                fileNameText.setTag(attInfo);
                                fileNameText.setOnClickListener(AcaActivityChannelDetail.this);
                                filelayout.addView(view);
                            }
                        }
                    }
                }

                // Reached for every onResult, successful or not, so the spinner does not stay up
                // after a reply.
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                mHandler.removeMessages(0);
            }

            // On a network error the content is uncovered with an error toast, and the views keep
            // whatever an earlier load put there.
            public void onError(HttpErrorDomain errorDomain) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                mHandler.removeMessages(0);
            }
        });
    }

    private float pxToDp(float sizeDec) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return sizeDec / displayMetrics.density;
    }

    /**
     * Opens a list dialog for the pressed view and returns true in every case, so no click follows
     * the long press. The body text offers a single copy entry, and an image preview passes its
     * attachment to a dialog type that lists image actions. Either way the choice comes back
     * through onListSelected on this activity.
     */
    public boolean onLongClick(View v) {
        FragmentManager fm = this.getSupportFragmentManager();
        ArrayList<String> contentArray = new ArrayList<>();
        final NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
        Bundle bundle = new Bundle();
        switch(v.getId()) {
            case R.id.channel_detail_main_content_text:
                contentArray.add("본문 복사");
                bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, contentArray);
                bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
                bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                nvFragmentDialog.setArguments(bundle);
                nvFragmentDialog.setSelectListener(this);
                nvFragmentDialog.show(fm, AcaActivityChannelDetail.class.getName());
                break;
            case R.id.channel_image_view_layout:
                if (v.getTag() != null) {
                    HttpAcaNotiAttInfo attInfo = (HttpAcaNotiAttInfo)v.getTag();
                    if (attInfo != null) {
                        bundle.putSerializable(NvFragmentDialog.ACA_CHANNEL_ATT_ARRAY, attInfo);
                        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_CHANNEL_ATT_LIST.getValue());
                        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                        nvFragmentDialog.setArguments(bundle);
                        nvFragmentDialog.setSelectListener(this);
                        nvFragmentDialog.show(fm, AcaActivityChannelDetail.class.getName());
                    }
                }
        }

        return true;
    }

    /**
     * Routes taps by view id. The like row reuses one layout id for the avatars, the toggle and
     * the more button, so their tags tell them apart.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.channel_detail_main_fav_layout:
                this.moveDrawlayout();
                break;
            case R.id.channel_detail_main_user_image_layout:
                // A hidden author (ShowUserYN "N") does not open a profile; a null value does not
                // block it.
                if (this.httpAcaNotiItemInfo != null && "N".equals(this.httpAcaNotiItemInfo.getShowUserYN())) {
                    return;
                }

                if (v.getTag() != null) {
                    this.openProfile((Long)v.getTag());
                }
                break;
            case R.id.channel_fav_view_layout:
                // Tag -1 is the toggle, and any other tag is a liker whose profile is shown. The
                // untagged more button opens the drawer.
                if (v.getTag() != null) {
                    if ((Long)v.getTag() != -1L) {
                        this.openProfile((Long)v.getTag());
                    } else {
                        this.requestFavInsert();
                    }
                } else {
                    this.moveDrawlayout();
                }
                break;
            case R.id.channel_file_name_text:
                if (v.getTag() != null) {
                    HttpAcaNotiAttInfo attInfo = (HttpAcaNotiAttInfo)v.getTag();
                    // File attachments are handed to ChannelFileManager for download.
                    ChannelFileManager.getInstance().download(attInfo);
                }
                break;
            case R.id.channel_image_view_layout:
                if (v.getTag() != null) {
                    HttpAcaNotiAttInfo attInfo = (HttpAcaNotiAttInfo)v.getTag();
                    if (attInfo != null && this.attInfoArrayList != null) {
                        ArrayList<HttpAcaNotiAttInfo> imageUrlInfoArray = new ArrayList<>();
                        imageUrlInfoArray.add(attInfo);
                        // The viewer receives the tapped attachment, the whole attachment list,
                        // and intent.issave set to true.
                        Intent intent = new Intent(this, AcaActivityChannelPhoto.class);
                        intent.putExtra("intent.att.info", attInfo);
                        intent.putExtra("intent.att.list", this.attInfoArrayList);
                        intent.putExtra("intent.issave", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(intent);
                    }
                }
        }

    }

    /**
     * Shows a profile only for the user themself, or for someone CommonQuery.isMyGroup accepts for
     * the current company; anyone else gets a toast. Nothing happens without a local user row, or
     * without a company row when the target is another user, and any exception is only logged.
     */
    public void openProfile(long userSeq) {
        try {
            if (this.myEntUserSubInfo != null) {
                if (userSeq == this.myEntUserSubInfo.getUserSeq()) {
                    ProfileUtil.getInstance().showUserProfile(this, String.valueOf(userSeq));
                } else if (this.entCompanyInfo != null) {
                    if (CommonQuery.isMyGroup(this.entCompanyInfo, this.myEntUserSubInfo, userSeq)) {
                        ProfileUtil.getInstance().showUserProfile(this, String.valueOf(userSeq));
                    } else {
                        Toast.makeText(this, "기본 그룹의 대화 상대자 프로필만 조회됩니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles the user's like. The current isMe goes out with the request, and the answer's FavID
     * becomes the new isMe: "1" means liked, anything else means not liked. The list is then
     * patched locally, with the own entry removed or added at position 0, and refreshFavList
     * updates the row and the drawer, so the screen changes without a reload. Nothing is sent
     * while itemSeq is -1 or no user row is loaded.
     */
    public void requestFavInsert() {
        if (this.itemSeq != -1L && this.myEntUserSubInfo != null) {
            HttpContent httpContent = RequestContents.getInstance().makeAcaNotiFavRequestBody(String.valueOf(this.myEntUserSubInfo.getUserSeq()), this.itemSeq, this.isMe);
            RequestHttpClient.getInstance().requestAcaNotiFav(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiFavRes>() {
                // A failed request changes nothing on screen, and the toggle keeps its icon.
                public void onError(HttpErrorDomain errorDomain) {
                }

                public void onResult(HttpAcaNotiFavRes res) {
                    if (res != null && res.getStatusCode().equals("200")) {
                        // Child 0 of the like row is the toggle that requestChannelDetail placed
                        // there, so its image is the one swapped.
                        ImageView favImageView = (ImageView)favImageLayout.getChildAt(0).findViewById(R.id.channel_fav_view_image);
                        isMe = res.getFavID().equals("1");
                        HttpAcaNotiFavInfo favInfo;
                        if (!isMe) {
                            // Unliked: only the first entry carrying the user's sequence is
                            // removed.
                            Iterator<HttpAcaNotiFavInfo> iterator = favInfoArrayList.iterator();

                            while(iterator.hasNext()) {
                                favInfo = iterator.next();
                                if (favInfo.getUserSEQ() == myEntUserSubInfo.getUserSeq()) {
                                    iterator.remove();
                                    break;
                                }
                            }

                            refreshFavList(favInfoArrayList);
                            favImageView.setImageResource(R.drawable.btn_goodon);
                        } else {
                            favImageView.setImageResource(R.drawable.btn_goodoff);
                            // Liked: a local entry is built from the user's own row, with its
                            // RegDate taken from the answer's UpdDate.
                            favInfo = new HttpAcaNotiFavInfo();
                            favInfo.setUserSEQ(myEntUserSubInfo.getUserSeq());
                            favInfo.setUserName(myEntUserSubInfo.getUserName());
                            favInfo.setUserImage(myEntUserSubInfo.getEntUserInfo().getProfileImage());
                            // When a rank exists, Front_YN users get a fixed label in place of it;
                            // with no rank the grade is "-".
                            if (StringUtil.isNotEmpty(myEntUserSubInfo.getRank())) {
                                if (myEntUserSubInfo.getFront_YN()) {
                                    favInfo.setUserGrade("학원상담자");
                                } else {
                                    favInfo.setUserGrade(myEntUserSubInfo.getRank());
                                }
                            } else {
                                favInfo.setUserGrade("-");
                            }

                            favInfo.setRegDate(res.getUpdDate());
                            // The new entry goes first, matching the front position the own avatar
                            // takes in the row.
                            favInfoArrayList.add(0, favInfo);
                            refreshFavList(favInfoArrayList);
                        }

                        if (favInfoArrayList.size() > 0) {
                            favCountText.setVisibility(View.VISIBLE);
                            favCountText.setText(getString(R.string.channel_user_dept_text, new Object[]{String.valueOf(favInfoArrayList.size())}));
                        } else {
                            favCountText.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }

    }

    /**
     * Deletes the item on the server, showing the spinner with the same five-second timeout. On
     * status "200" it broadcasts the delete action through the application's
     * LocalBroadcastManager, then closes with RESULT_OK and no data. Any other answer, or an
     * error, keeps the screen open with its content shown.
     */
    public void requestNotiDelete() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.mHandler.sendEmptyMessageDelayed(0, 5000L);
        // The body carries the user sequence, the item sequence as text, the company code and the
        // fixed value "X".
        HttpContent httpContent = RequestContents.getInstance().makeAcaNotiDelete(String.valueOf(this.getMyInfo().getUserSeq()), String.valueOf(this.itemSeq), this.entCompanyInfo.getCompanyCode(), "X");
        RequestHttpClient.getInstance().requestAcaNotiDelete(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiBase>() {
            public void onError(HttpErrorDomain errorDomain) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                mHandler.removeMessages(0);
            }

            public void onResult(HttpAcaNotiBase httpAcaNotiBase) {
                progressLayout.setVisibility(View.GONE);
                mHandler.removeMessages(0);
                if (httpAcaNotiBase != null) {
                    LogUtil.e(LOG_TAG, httpAcaNotiBase.toString());
                    if (httpAcaNotiBase.getStatusCode().equals("200")) {
                        Intent intent = new Intent();
                        intent.setAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_DELETE);
                        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mainLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Returns the cached user row, loading it from the local database on first need. The query is
     * built once with a placeholder company-code condition, active rows only, and the logged-in
     * user sequence; the company code is bound at each run. If reading the login throws, the query
     * is built without the user condition. A null result leaves the cache empty, so the next call
     * queries again.
     */
    public EntUserSubInfo getMyInfo() {
        if (this.myEntUserSubInfo == null) {
            if (this.entUserSubInfoQuery == null) {
                QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));

                try {
                    queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.entUserSubInfoQuery = queryBuilder.build();
            }

            // Parameter 0 is the CompanyCode condition, the first condition added to the builder.
            this.entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            this.myEntUserSubInfo = this.entUserSubInfoQuery.unique();
        }

        return this.myEntUserSubInfo;
    }

    /**
     * Loads the company row once by the current company code and caches it; a null result is
     * looked up again on the next call.
     */
    public EntCompanyInfo getMyCompInfo() {
        if (this.entCompanyInfo == null) {
            this.entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());
        }

        return this.entCompanyInfo;
    }

    /**
     * Forwards to the custom title view, which must already be set, as initializeView does before
     * calling it.
     */
    public void setTitle(String title) {
        this.vwTitle.setTitle(title);
    }

    /**
     * Toggles the like drawer; before it opens, the drawer's list and the header row are refreshed
     * from favInfoArrayList.
     */
    public void moveDrawlayout() {
        if (this.channelDrawerLayout.isDrawerOpen(this.channelDrawerView)) {
            this.channelDrawerLayout.closeDrawer(this.channelDrawerView);
        } else {
            if (this.favInfoArrayList != null) {
                this.refreshFavList(this.favInfoArrayList);
            }

            this.channelDrawerLayout.openDrawer(this.channelDrawerView);
        }

    }

    /**
     * Brings the drawer fragment and the header like row in line with the given list after a
     * toggle, without rebuilding the row. While isMe is true, it puts the user's avatar at child 1
     * and trims the row to the toggle, three avatars and a more button. Otherwise it removes the
     * user's avatar from child 1 and pulls the next liker up. FavCnt on the item info moves by one
     * with each own avatar added or removed.
     */
    public void refreshFavList(ArrayList<HttpAcaNotiFavInfo> list) {
        // Looked up by container id rather than through the field, so a fragment restored into the
        // frame is the one that gets refreshed.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.channel_detail_slide_frame);
        if (fragment != null) {
            ((AcaFragmentChannelFavSlide)fragment).refreshFavList(list);
        }

        RelativeLayout fvaLayout;
        View favView;
        HttpAcaNotiFavInfo favInfo;
        View view;
        CircleImageView userImage;
        View favMoreView;
        if (this.isMe) {
            favView = this.favImageLayout.getChildAt(1);
            if (favView != null) {
                fvaLayout = (RelativeLayout)favView.findViewById(R.id.channel_fav_view_layout);
                // The tag check on child 1 stops a second insert, for example on each drawer
                // opening after a like.
                if (fvaLayout != null && (Long)fvaLayout.getTag() != this.myEntUserSubInfo.getUserSeq()) {
                    Iterator<HttpAcaNotiFavInfo> iterator = favInfoArrayList.iterator();

                    while(iterator.hasNext()) {
                        favInfo = iterator.next();
                        if (favInfo.getUserSEQ() == this.myEntUserSubInfo.getUserSeq()) {
                            view = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                            RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                            imageLayout.setOnClickListener(this);
                            imageLayout.setTag(favInfo.getUserSEQ());
                            ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                            imageView.setVisibility(View.GONE);
                            userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                            if (StringUtil.isNotEmpty(favInfo.getUserImage())) {
                                this.mGlideRequestManager.load(this.profileBaseUrl + favInfo.getUserImage()).error(R.drawable.img_nophoto_35).into(userImage);
                            } else {
                                userImage.setImageResource(R.drawable.img_nophoto_35);
                            }

                            // Inserted at index 1, right after the toggle.
                            this.favImageLayout.addView(view, 1);
                            this.httpAcaNotiItemInfo.setFavCnt(this.httpAcaNotiItemInfo.getFavCnt() + 1);
                        }
                    }
                }

                // With more than three likes the row may now hold four avatars. For likes [me, A,
                // B, C] and a row [toggle, A, B, C, more], inserting me gives [toggle, me, A, B,
                // C, more]; child 4 is C, which is tagged, so it is removed, leaving the more
                // button at index 4. When no child 4 exists, a more button is appended.
                if (favInfoArrayList.size() > 3) {
                    if (this.favImageLayout.getChildAt(4) != null) {
                        fvaLayout = (RelativeLayout)this.favImageLayout.getChildAt(4).findViewById(R.id.channel_fav_view_layout);
                        if (fvaLayout.getTag() != null) {
                            this.favImageLayout.removeViewAt(4);
                        }
                    }

                    if (this.favImageLayout.getChildAt(4) == null) {
                        favMoreView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                        fvaLayout = (RelativeLayout)favMoreView.findViewById(R.id.channel_fav_view_layout);
                        fvaLayout.setOnClickListener(this);
                        ImageView imageView = (ImageView)favMoreView.findViewById(R.id.channel_fav_view_image);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.btn_goodmore);
                        userImage = (CircleImageView)favMoreView.findViewById(R.id.channel_fav_user_image);
                        userImage.setVisibility(View.GONE);
                        ImageView favBadgeImage = (ImageView)favMoreView.findViewById(R.id.channel_fav_image);
                        favBadgeImage.setVisibility(View.GONE);
                        this.favImageLayout.addView(favMoreView);
                    }
                }
            } else {
                // The row held only the toggle, as after the first like on an empty list, so the
                // own avatar becomes child 1.
                Iterator<HttpAcaNotiFavInfo> iterator = favInfoArrayList.iterator();

                while(iterator.hasNext()) {
                    favInfo = iterator.next();
                    if (favInfo.getUserSEQ() == this.myEntUserSubInfo.getUserSeq()) {
                        view = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                        RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.channel_fav_view_layout);
                        imageLayout.setOnClickListener(this);
                        imageLayout.setTag(favInfo.getUserSEQ());
                        ImageView imageView = (ImageView)view.findViewById(R.id.channel_fav_view_image);
                        imageView.setVisibility(View.GONE);
                        userImage = (CircleImageView)view.findViewById(R.id.channel_fav_user_image);
                        if (StringUtil.isNotEmpty(favInfo.getUserImage())) {
                            this.mGlideRequestManager.load(this.profileBaseUrl + favInfo.getUserImage()).error(R.drawable.img_nophoto_35).into(userImage);
                        } else {
                            userImage.setImageResource(R.drawable.img_nophoto_35);
                        }

                        this.favImageLayout.addView(view, 1);
                        this.httpAcaNotiItemInfo.setFavCnt(this.httpAcaNotiItemInfo.getFavCnt() + 1);
                    }
                }
            }
        } else {
            // Unlike: the own avatar at child 1 is removed, and when at least three likes remain,
            // the third one is added as the third avatar at index 3.
            favView = this.favImageLayout.getChildAt(1);
            if (favView != null) {
                fvaLayout = (RelativeLayout)this.favImageLayout.getChildAt(1).findViewById(R.id.channel_fav_view_layout);
                if (fvaLayout.getTag() != null && (Long)fvaLayout.getTag() == this.myEntUserSubInfo.getUserSeq()) {
                    this.favImageLayout.removeViewAt(1);
                    this.httpAcaNotiItemInfo.setFavCnt(this.httpAcaNotiItemInfo.getFavCnt() - 1);
                    // For the likes [A, B, C] left after removing me from [me, A, B, C], the row
                    // [toggle, me, A, B, more] becomes [toggle, A, B, more]. C is then inserted at
                    // 3, giving [toggle, A, B, C, more], and with exactly three likes the more
                    // button at index 4 is removed.
                    if (favInfoArrayList.size() >= 3) {
                        if (favInfoArrayList.get(2) != null) {
                            favInfo = favInfoArrayList.get(2);
                            favMoreView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.channel_fav_view, (ViewGroup)null);
                            fvaLayout = (RelativeLayout)favMoreView.findViewById(R.id.channel_fav_view_layout);
                            fvaLayout.setOnClickListener(this);
                            fvaLayout.setTag(favInfo.getUserSEQ());
                            ImageView imageView = (ImageView)favMoreView.findViewById(R.id.channel_fav_view_image);
                            imageView.setVisibility(View.GONE);
                            userImage = (CircleImageView)favMoreView.findViewById(R.id.channel_fav_user_image);
                            if (StringUtil.isNotEmpty(favInfo.getUserImage())) {
                                this.mGlideRequestManager.load(this.profileBaseUrl + favInfo.getUserImage()).error(R.drawable.img_nophoto_35).into(userImage);
                            } else {
                                userImage.setImageResource(R.drawable.img_nophoto_35);
                            }

                            ImageView favBadgeImage = (ImageView)favMoreView.findViewById(R.id.channel_fav_image);
                            favBadgeImage.setVisibility(View.VISIBLE);
                            this.favImageLayout.addView(favMoreView, 3);
                        }

                        if (favInfoArrayList.size() == 3 && this.favImageLayout.getChildAt(4) != null) {
                            this.favImageLayout.removeViewAt(4);
                        }
                    }
                }
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the receiver registered in initializeView before the base class tears down.
     */
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(channelDetailReceiver);
        super.onDestroy();
    }

    public String getSaveFilePath(String filename) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/aca_images/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return Environment.getExternalStorageDirectory() + "/aca_images/" + filename;
    }

    // Scales the bitmap to the target width, keeping its aspect ratio
    public static class Transformation extends BitmapTransformation {
        public Transformation() {
        }

        /**
         * Adds nothing to Glide's cache key.
         */
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }

        @NonNull
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Only outWidth sets the scale; outHeight is not read. For outWidth 1080 and a 540 x
            // 300 source, the scale is 2.0 and the result is 1080 x 600, with any fractions
            // truncated by the int casts.
            float mWidth = (float)outWidth;
            float mScale = mWidth / (float)toTransform.getWidth();
            float preWidth = (float)((int)((float)toTransform.getWidth() * mScale));
            float preHeight = (float)((int)((float)toTransform.getHeight() * mScale));
            // A pooled bitmap of the exact size and config is reused when one is offered;
            // otherwise a new one is created.
            Bitmap result = pool.get((int)preWidth, (int)preHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap((int)preWidth, (int)preHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The scaled copy is drawn at the origin and has the same size as the result, so it
            // fills the result fully.
            canvas.drawBitmap(Bitmap.createScaledBitmap(toTransform, (int)preWidth, (int)preHeight, true), 0.0F, 0.0F, paint);
            return result;
        }
    }

    /**
     * Timeout receiver for mHandler. Any message hides the spinner and shows the content, but only
     * while the spinner is still visible, so a message arriving after a reply changes nothing. The
     * request callbacks remove pending what-0 messages when they answer first.
     */
    public class ProgressHandler extends Handler {
        public ProgressHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AcaActivityChannelDetail.this.progressLayout.getVisibility() == View.VISIBLE) {
                AcaActivityChannelDetail.this.progressLayout.setVisibility(View.GONE);
                AcaActivityChannelDetail.this.mainLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
