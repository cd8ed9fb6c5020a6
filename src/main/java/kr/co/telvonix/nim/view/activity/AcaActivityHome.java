/*
 * Shows the signed-in user's companies as a two-column grid of tiles, built from greenDAO tables
 * (user memberships joined to active, approved company rows), and opens the main tabs screen for
 * the tile, notification or single company chosen. initializeView sets up the views, the QR and
 * PIN overlays and the slide drawer, fills the grid through loadCompanyList, registers
 * homeBroadCastReceiver, and then routes any notification extras in the launch intent. The
 * receiver is unregistered just before each main-tabs launch and registered again in
 * onActivityResult, so local broadcasts only refresh this screen while it is in front.
 * Sync-complete broadcasts, activity results and new intents all refresh the grid, the invitation
 * icon and the app icon badge through changeBadgeCount. A fallback message on mHandler closes the
 * progress dialog if no sync-complete broadcast arrives first.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.UrlEncodedContent;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.api.AcaApi;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.comparator.CompanyComparator;
import kr.co.telvonix.bizlogic.comparator.CompanyOrderComparator;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.AlertUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.util.QRCodeUtil;
import kr.co.telvonix.nim.util.WordBreakTransformationMethod;
import kr.co.telvonix.nim.view.activity.analy.AcaActivityAnalyList;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.home.AcaFragmentHomeSlide;
import kr.co.telvonix.nim.view.view.SelectableRoundedImageView;
import kr.co.telvonix.nim.view.view.alert.SpotsDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The home screen also serves as click listener for the overlay views and the logout dialog
 * button, as the packet result listener (getResSvcType, resData, error) and as the drawer
 * listener, whose callbacks are all empty.
 */
public class AcaActivityHome extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, DrawerLayout.DrawerListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; INVITATION
     * and HOME_EDIT share one refresh path, MAIN_TAB another.
     */
    public static final int INVITATION = 6425;//받은 초대함 request
    public static final int MAIN_TAB = 6426;//방이동시 request
    public static final int HOME_EDIT = 6427;
    public static final int NOTICE = 6428;

    /**
     * Created in initializeView; onActivityResult posts what=0 with a 10 second delay after a
     * MAIN_TAB result, and the sync-complete branch of the receiver removes it, so it only closes
     * the progress dialog when no sync finishes first.
     */
    public SyncTimerHandler mHandler = null;
    private static final int PROGRESS_BAR_MAX = 1000;
    static int count = 0;

    /**
     * Static budget of forced company resyncs that loadCompanyList may request when it finds no
     * companies; this class only ever decrements it, so within one process at most three such
     * requests come from here.
     */
    public static int refreshSyncCount = 3;

    /**
     * Queries are built lazily on first use with null placeholders and then reused, with only
     * their positional parameters changed on each call; greenDAO numbers parameters in the order
     * the where clauses were added, starting at 0.
     */
    private Query<EntRoomInfo> entRoomInfoQuery;
    private Query<EntUserSubInfo> entUserSubInfoQuery;
    private Query<EntCompanyInfo> companyInfoQuery;
    private CountQuery<EntCompanyInfo> companyInfoCountQuery;
    private Query<EntCompanyInfo> invitatedCompanyInfoQuery;
    /**
     * Rebuilt by every loadCompanyList call and read by initializeView (QR name, single-company
     * shortcut) and by the tile click listeners through their captured indexes.
     */
    private ArrayList<EntCompanyInfo> companyInfoList;

    private RelativeLayout emptyLayout;
    private LinearLayout allLinearLayout;

    private TextView qrName;
    private Button pinCloseBtn;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout pinLayout;
    private TextView pinText;
    private ImageView qrCodeImage;
    private TextView pinTimer;

    private DrawerLayout homeDrawerLayout;
    private AcaFragmentHomeSlide acaFragmentHomeSlide;
    private View homeDrawerView;

    public NvViewTitle vwTitle;

    private int appBadgeCount = 0;
    /**
     * Time of the last back press that showed the exit toast; a second press within
     * FINSH_INTERVAL_TIME (2000 ms) of it exits the app.
     */
    private long backKeyPressedTime = 0;
    private final long FINSH_INTERVAL_TIME = 2000;

    /**
     * Prefix taken from the stored version info; each company image path is appended to it to form
     * the image URL loaded by Glide.
     */
    private String profileBaseUrl;

    /**
     * Created once in initializeView; openPinLayout restarts it and every path that hides the PIN
     * overlay cancels it.
     */
    private CountDownTimer countDownTimer;

    private int checkDB = 0;

    /**
     * Listens on the local broadcast manager for room-data-changed, new-notice and sync-complete
     * actions, filtered in initializeView and onActivityResult.
     */
    private BroadcastReceiver homeBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A finished sync closes the progress dialog and refreshes everything that depends on
            // the synced tables, then runs the account check and push token refresh below.
            if (BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(action)) {
                SpotsDialog.closeProgress();
                LogUtil.e(LOG_TAG, "BROADCAST_ACTION_SYNC_COMPLETE" + " == ");

                // The right title button shows the "new" invite image only while checkInvitatate
                // finds at least one waiting invitation for the user.
                if (checkInvitatate()) {
                    vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_INVITE);
                } else {
                    vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.INVITE);
                }

                // Drops the 10 second fallback posted after a MAIN_TAB result, since the sync it
                // waited for has completed and the dialog is already closed.
                mHandler.removeMessages(0);
                loadCompanyList();
                changeBadgeCount();

                // Runs only when NimApplication.is365 is set and either stored one-login ID or
                // password is empty, and then only when the app's own login ID and encrypted
                // password are both present.
                if (NimApplication.is365 && (!StringUtil.isNotEmpty(AcaStorage.getInstance().getAcaOneID()) || !StringUtil.isNotEmpty(AcaStorage.getInstance().getAcaOnePW()))) {
                    if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginId()) && StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginPwEnc())) {
                        AcaApi.getInstance().checkAcaOneUserExInfo(AppConfigStorage.getInstance().getLoginId(), new RequestUtil.onCallbackListener<AcaOneUserExInfo>() {
                            @Override
                            public void onResult(AcaOneUserExInfo result) {
                                LogUtil.e(LOG_TAG, result.toString());

                                //로그인시 아이디 하이픈 적용
                                String userId = AppConfigStorage.getInstance().getLoginId();

                                // Inserts hyphens into the login ID: first before the last four
                                // characters, then after the first three. For example
                                // "12345678901" becomes "1234567-8901" and then "123-4567-8901";
                                // an ID shorter than four characters would make substring throw.
                                userId = userId.substring(0, userId.length() - 4) + "-" + userId.substring(userId.length() - 4, userId.length());
                                userId = userId.substring(0, 3) + "-" + userId.substring(3, userId.length());

                                // When the server reports this service type, the logout prompt
                                // overlay is shown with the formatted ID; its button (dialog_btn
                                // in onClick) performs the logout.
                                if (result.getSvcType().equals("ACA365")) {
                                    ((TextView) findViewById(R.id.dialog_message_text)).setText(getString(R.string.joined_phone_number_logout, userId));
                                    findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(HttpErrorDomain errorDomain) {

                            }
                        });
                    }
                }

                //FCM
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the token is left as stored before, and the user only sees a
                        // toast with the e_001 code.
                        if (!task.isSuccessful()) {
                            LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        // Each completed sync stores the current push token together with the time
                        // it was fetched.
                        AppConfigStorage.getInstance().saveAppPushToken(token);

                        Date today = new Date();
                        // Time is formatted to the minute, for example "2000-01-31 09:05" style,
                        // using the Korean locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                        AppConfigStorage.getInstance().saveAppPushTokenTime(sdf.format(today));
                    }
                });
            } else {
                // Room data changes and new-notice broadcasts only need the per-company unread
                // counts and the icon badge refreshed.
                LogUtil.e(LOG_TAG, "BROADCAST_ELSE");
                changeBadgeCount();
                loadCompanyList();
            }
        }
    };
    /**
     * Back press closes, in order, the QR overlay, the PIN overlay (stopping its countdown) and
     * the open drawer; only when none of these is showing does it count toward exiting.
     */
    @Override
    public void onBackPressed() {
        if (qrCodeLayout.getVisibility() == View.VISIBLE) {
            qrCodeLayout.setVisibility(View.GONE);
            return;
        }else if(pinLayout.getVisibility() == View.VISIBLE){
            pinLayout.setVisibility(View.GONE);
            countDownTimer.cancel();
            return;
        }

        if (homeDrawerLayout != null && homeDrawerLayout.isEnabled() && homeDrawerLayout.isDrawerOpen(homeDrawerView)) {
            homeDrawerLayout.closeDrawer(homeDrawerView);
            return;
        }

        // Double-press exit: a press at t=10000 ms stores the time and shows the toast; a second
        // press at t=11500 is within 10000+2000, so the app exits, while one at t=12500 only
        // restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + FINSH_INTERVAL_TIME) {
            backKeyPressedTime = System.currentTimeMillis();
            ToastUtil.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.");
        } else if (System.currentTimeMillis() <= backKeyPressedTime + FINSH_INTERVAL_TIME) {
            // Exit clears the stored socket login and asks NetworkMaster to close the application
            // before finishing the task.
            super.onBackPressed();
            AppConfigStorage.getInstance().setNioLogin(null);
            NetworkMaster.getInstance().closeApplication();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();  //액티비티 종료 + 태스크 리스트에서 지우기
            } else {
                finish();
            }
            // After finishing the activities the process itself is ended, so static state such as
            // refreshSyncCount starts over on the next launch.
            System.runFinalization();
            System.exit(0);
        }
    }

    /**
     * Handles taps on the overlays and the two buttons registered in initializeView, plus the
     * banner whose listener is set outside this class's shown code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrcode_layout:
                if (qrCodeLayout.getVisibility() == View.VISIBLE) {
                    qrCodeLayout.setVisibility(View.GONE);
                }
                break;
            // Closing the PIN overlay by button or by tapping its background always cancels the
            // countdown so it does not keep updating a hidden view.
            case R.id.pin_close_btn:
                if (pinLayout.getVisibility() == View.VISIBLE) {
                    pinLayout.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }

                break;
            case R.id.pin_layout:
                if (pinLayout.getVisibility() == View.VISIBLE) {
                    pinLayout.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }
                break;
            case R.id.home_banner_layout:
                // CLEAR_TOP reuses an existing AcaActivityAnalyList instance in the task instead
                // of stacking another copy.
                Intent intent = new Intent(this, AcaActivityAnalyList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;
            // Confirming the logout prompt marks the login type as "login" before requesting the
            // logout.
            case R.id.dialog_btn:
                findViewById(R.id.dialog_layout).setVisibility(View.GONE);
                AcaStorage.getInstance().setAcaLoginType("login");
                NetworkMaster.getInstance().requestApiLogout();
                break;
        }

    }

    /**
     * Routes a notification intent delivered to the already running home screen, using the same
     * extras and checks as the tail of initializeView, and then refreshes the badge.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(LOG_TAG, "onNewIntent");

            // Nothing is routed when Google Play services are unavailable; checkPlayServices shows
            // its own alert in that case.
            if (checkPlayServices()) {
                // Extras are tested in fixed order: room seq, company seq, channel company seq,
                // and only if none is present does a pending invitation open the invitations
                // screen.
                if (intent.getStringExtra(AppNotification.GCM_ROOM_SEQ) != null) {
                    try {
                        // Without a socket login the intent is forwarded to the splash screen
                        // unchanged (extras kept), so the splash can log in and deliver it again.
                        if (AppConfigStorage.getInstance().getNioLogin() == null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                            startActivity(intent.setClass(this, AcaActivitySplash.class));
                            return;
                        }

                        // An intent relaunched from the recent-tasks list carries
                        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; skipping it stops an old
                        // notification's extras from opening the room a second time.
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                            String roomSeq = intent.getStringExtra(AppNotification.GCM_ROOM_SEQ);

                            // The room seq extra is a string key; a non-numeric value throws
                            // NumberFormatException, which the catch below only logs.
                            EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));
                            if (entRoomInfo != null) {
                                EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(entRoomInfo.getCompanyCode());
                                if (entCompanyInfo != null) {
                                    // Only companies whose status equals the YES value lead into
                                    // the room; other statuses fall through silently with no
                                    // toast.
                                    if (entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
                                        // The user must hold an active membership in the room's
                                        // company; unique() throws if more than one row matches,
                                        // which the catch also swallows.
                                        QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                        qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                                        qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                                        qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));

                                        EntUserSubInfo userSubInfo = qb.unique();
                                        if (userSubInfo != null) {
                                            // The query already restricts to Active_YN true, so
                                            // this check repeats the same condition on the loaded
                                            // row.
                                            if (userSubInfo.getActive_YN()) {
                                                Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                                                AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                                AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());
                                                // The selected company is stored in AppConfigStorage
                                                // before launch, and the room seq is passed on so
                                                // the main tabs screen can open that room.
                                                roomIntent.putExtra(AppNotification.GCM_ROOM_SEQ, roomSeq);
                                                roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // Unregistering here keeps this screen from reacting
                                                // to broadcasts while the main tabs screen is in
                                                // front; onActivityResult registers it again.
                                                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                                startActivityForResult(roomIntent, MAIN_TAB);
                                            }
                                        } else {
                                            ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                                        }

                                    }
                                } else {
                                    ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getStringExtra(AppNotification.ACA_COMP_SEQ) != null) {
                    try {
                        if (AppConfigStorage.getInstance().getNioLogin() == null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                            startActivity(intent.setClass(this, AcaActivitySplash.class));
                            return;
                        }

                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                            String compSeq = intent.getStringExtra(AppNotification.ACA_COMP_SEQ);

                            // Company rows are keyed by the company code string, so the extra is
                            // used directly as the primary key.
                            EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(compSeq);
                            if (entCompanyInfo != null) {
                                if (entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
                                    QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                    qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                                    qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                                    qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));

                                    EntUserSubInfo userSubInfo = qb.unique();
                                    if (userSubInfo != null) {
                                        if (userSubInfo.getActive_YN()) {
                                            Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                                            AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                            AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());
                                            roomIntent.putExtra(AppNotification.ACA_COMP_SEQ, compSeq);
                                            roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                            startActivityForResult(roomIntent, MAIN_TAB);
                                        }
                                    } else {
                                        ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                                    }
                                }
                            } else {
                                ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) != null) {
                    try {
                        if (AppConfigStorage.getInstance().getNioLogin() == null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                            startActivity(intent.setClass(this, AcaActivitySplash.class));
                            return;
                        }

                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                            String compSeq = intent.getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ);

                            EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(compSeq);
                            if (entCompanyInfo != null) {
                                if (entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
                                    QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                    qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                                    qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                                    qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));

                                    EntUserSubInfo userSubInfo = qb.unique();
                                    if (userSubInfo != null) {
                                        if (userSubInfo.getActive_YN()) {
                                            Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                                            AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                            AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                            roomIntent.putExtra(AppNotification.ACA_CHANNEL_COMP_SEQ, compSeq);
                                            // The item seq is only copied when present; a channel
                                            // notification without it opens the company only.
                                            String itemSeq = intent.getStringExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ);
                                            if (itemSeq != null) {
                                                roomIntent.putExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ, itemSeq);
                                            }
                                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                            startActivityForResult(roomIntent, MAIN_TAB);
                                        }
                                    } else {
                                        ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                                    }
                                }
                            } else {
                                ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkInvitatate()) {
                    intent = new Intent(this, AcaActivityInvitations.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, INVITATION);
                }
            }

        // Runs for every new intent, including those forwarded to the splash screen after an early
        // return is not reached, since the early returns skip it.
        changeBadgeCount();
    }

    /**
     * Builds the screen once per creation. Order matters: loadCompanyList must run before the QR
     * name lookup and the single-company shortcut, which both read companyInfoList, and the
     * receiver is registered before any launch path unregisters it.
     */
    @Override
    public void initializeView() {
        LogUtil.e(LOG_TAG, "initializeView !! = {}", new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date()));
        LogUtil.e(LOG_TAG, "Debug.isDebuggerConnected() = {}", Debug.isDebuggerConnected());

        // Total 5*60*1000+1000 = 301000 ms with one tick per 1000 ms; onFinish does nothing, so
        // the overlay stays visible after the countdown ends.
        countDownTimer = new CountDownTimer(5*60*1000+1000,1000) { // 5분 + 1초 설정

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds within the hour. At 301000 ms left: toMinutes=5,
                // toHours=0 so 5; toSeconds=301 minus 300 gives 1, shown as "05:01". At 299500 ms:
                // 4 and 299-240=59, shown as "04:59".
                pinTimer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {

            }


        };

        // Without a socket login the launch intent is sent to the splash screen and the rest of
        // the setup is skipped; getNioLogin is not expected to throw, but any exception is only
        // logged.
        try {
            if (AppConfigStorage.getInstance().getNioLogin() == null) {
                getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                startActivity(getIntent().setClass(this, AcaActivitySplash.class));
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The handler is created before anything that could post to it; onActivityResult relies on
        // it being non-null.
        mHandler = new SyncTimerHandler();
        checkDB = 0;

        // Entering the home screen clears any previously selected company; each launch path below
        // stores the chosen one again.
        AppConfigStorage.getInstance().saveCompanyCode(null);
        AppConfigStorage.getInstance().saveCompanyName(null);

        // The version info must already be stored by earlier screens; the profile root it holds
        // prefixes all tile image URLs.
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        vwTitle = (NvViewTitle) findViewById(R.id.home_title_layout);
        vwTitle.setImplTitle(nvImplementTitle);
        vwTitle.initialize();
        // Title is cleared as text and then set to the home title image resource through the title
        // view.
        setTitle("");
        setTitle(R.drawable.home_title);

        emptyLayout = (RelativeLayout) findViewById(R.id.home_empty_layout);
        allLinearLayout = (LinearLayout) findViewById(R.id.home_all_layout);

        // Slide Menu
        homeDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        // The drawer is enabled explicitly because onBackPressed and openPinLayout only close it
        // when isEnabled is true.
        homeDrawerLayout.setFocusableInTouchMode(false);
        homeDrawerLayout.setEnabled(true);
        homeDrawerView = findViewById(R.id.home_drawer);

        //qr_code_layout
        qrCodeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
        qrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
        qrName = (TextView) findViewById(R.id.qr_student_name);
        qrCodeLayout.setOnClickListener(this);

        pinLayout = (RelativeLayout) findViewById(R.id.pin_layout);
        pinText = (TextView) findViewById(R.id.pin_text);
        pinCloseBtn = (Button) findViewById(R.id.pin_close_btn);
        pinTimer = (TextView) findViewById(R.id.pin_timer);
        pinCloseBtn.setOnClickListener(this);

        findViewById(R.id.dialog_btn).setOnClickListener(this);

        acaFragmentHomeSlide = new AcaFragmentHomeSlide();

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the slide fragment into the frame, so
        // adding only when the frame is empty avoids a second copy.
        Fragment fragment = fm.findFragmentById(R.id.home_slide_frame);
        if (fragment == null) {
            fm.beginTransaction().add(R.id.home_slide_frame, acaFragmentHomeSlide).commit();
        }
        homeDrawerLayout.addDrawerListener(this);

        // Fills companyInfoList and the grid; on an empty result it may also request a company
        // resync.
        loadCompanyList();

        // QR payload is JSON of version "1.0", type "acamsr", the user seq as id and today's date
        // as yyyy-MM-dd; the code is built once here, so it carries the date of screen creation.
        QRCodeUtil.QRContent qrContent = new QRCodeUtil.QRContent();
        qrContent.setVer("1.0");
        qrContent.setType("acamsr");
        try {
            // If the login is missing the id stays unset and the QR is still generated without it.
            qrContent.setId(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        qrContent.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        String json = GsonUtil.getGSonBuilder().create().toJson(qrContent);

        // Error correction level Q with a margin of 2 modules is used to render the JSON into the
        // bitmap shown in the QR overlay.
        Bitmap qrCode = QRCodeUtil.newInstance(this).setContent(json)
                          .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                          .setMargin(2)
                          .getQRCOde();

        qrCodeImage.setImageBitmap(qrCode);

        // The QR overlay shows the user's name from the first company, in sorted grid order, where
        // the user's role value is 30; failures on one company are logged and the loop moves on.
        if (companyInfoList != null && companyInfoList.size() > 0) {
            EntUserSubInfo userSubInfo;

            for (EntCompanyInfo entCompanyInfo : companyInfoList) {
                try {
                    // Membership rows use a composite key of company code, EntityUtil.DELIMITER
                    // and user seq; a missing row gives null and the NullPointerException is
                    // caught below.
                    userSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entCompanyInfo.getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);

                    if (Integer.parseInt(userSubInfo.getRole()) == 30) {
                        qrName.setText(userSubInfo.getUserName());
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //broadcast
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered for three actions; each launch path after this unregisters it
        // before leaving the screen.
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_NEW_INFO);
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeBroadCastReceiver, intentFilter);

        // Launch intents are routed in the same order as onNewIntent, but here the Play services
        // check sits inside each branch, just before the launch.
        if (getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) != null) {
            try {
                if (AppConfigStorage.getInstance().getNioLogin() == null) {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                    startActivity(getIntent().setClass(this, AcaActivitySplash.class));
                    return;
                }

                // Skipped when launched from recents so a notification that already opened its
                // room is not replayed.
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    String roomSeq = getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ);

                    EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));
                    if (entRoomInfo != null) {
                        EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(entRoomInfo.getCompanyCode());

                        // This branch checks that the company row exists but does not compare its
                        // status, unlike the company and channel branches.
                        QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                        qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                        qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                        qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()));

                        EntUserSubInfo userSubInfo = qb.unique();
                        // No active membership and no company row both end in the same toast; a
                        // missing room row ends silently.
                        if (userSubInfo != null) {
                            if (entCompanyInfo != null) {
                                if (checkPlayServices()) {
                                    Intent intent = new Intent(this, NvActivityMainTabs.class);
                                    AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                    AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                    intent.putExtra(AppNotification.GCM_ROOM_SEQ, roomSeq);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                    startActivityForResult(intent, MAIN_TAB);
                                }
                            } else {
                                ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                            }
                        } else {
                            ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ) != null) {
            try {
                if (AppConfigStorage.getInstance().getNioLogin() == null) {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                    startActivity(getIntent().setClass(this, AcaActivitySplash.class));
                    return;
                }

                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    String compSeq = getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ);

                    EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(compSeq);
                    if (entCompanyInfo != null) {
                        if (entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
                            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));

                            EntUserSubInfo userSubInfo = qb.unique();
                            if (userSubInfo != null) {
                                if (userSubInfo.getActive_YN()) {
                                    if (checkPlayServices()) {
                                        Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                                        AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                        AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());
                                        roomIntent.putExtra(AppNotification.ACA_COMP_SEQ, compSeq);
                                        roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                        startActivityForResult(roomIntent, MAIN_TAB);
                                    }
                                }
                            } else {
                                ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                            }
                        }
                    } else {
                        ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) != null) {
            try {
                if (AppConfigStorage.getInstance().getNioLogin() == null) {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                    startActivity(getIntent().setClass(this, AcaActivitySplash.class));
                    return;
                }

                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    String compSeq = getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ);

                    EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(compSeq);
                    if (entCompanyInfo != null) {
                        if (entCompanyInfo.getCompanyStatus().equals(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue())) {
                            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));

                            EntUserSubInfo userSubInfo = qb.unique();
                            if (userSubInfo != null) {
                                if (userSubInfo.getActive_YN()) {
                                    if (checkPlayServices()) {
                                        Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                                        AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                        AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                        roomIntent.putExtra(AppNotification.ACA_CHANNEL_COMP_SEQ, compSeq);
                                        String itemSeq = getIntent().getStringExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ);
                                        if (itemSeq != null) {
                                            roomIntent.putExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ, itemSeq);
                                        }
                                        // This launch combines SINGLE_TOP with CLEAR_TOP, so an
                                        // existing main tabs instance on top of the task receives
                                        // the intent rather than being recreated.
                                        roomIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                        startActivityForResult(roomIntent, MAIN_TAB);
                                    }
                                }
                            } else {
                                ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                            }
                        }
                    } else {
                        ToastUtil.showToast("학원 정보가 존재하지 않습니다.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (checkInvitatate()) {
            if (checkPlayServices()) {
                Intent intent = new Intent(this, AcaActivityInvitations.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, INVITATION);
            }
        } else if (getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) == null && !checkInvitatate()) {

            if (companyInfoList != null && companyInfoList.size() == 1) {
                if (checkPlayServices()) {
                    LogUtil.e(LOG_TAG, "666! = {}", companyInfoList.get(0).toString());
                    Intent roomIntent = new Intent(this, NvActivityMainTabs.class);
                    AppConfigStorage.getInstance().saveCompanyCode(companyInfoList.get(0).getCompanyCode());
                    AppConfigStorage.getInstance().saveCompanyName(companyInfoList.get(0).getCompanyName());
                    roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                    // The result comes back as MAIN_TAB, which reloads the grid and triggers a
                    // company sync.
                    getActivity().startActivityForResult(roomIntent, MAIN_TAB);
                }
            }
        }

        // The badge is refreshed on every path that reaches the end; the early returns to the
        // splash screen skip it.
        changeBadgeCount();
    }

    /**
     * Reads the user's active memberships, keeps those whose company is active and approved, sorts
     * them and rebuilds the grid two tiles per row; it also shows the QR title button for eligible
     * companies and requests a resync when nothing is found.
     */
    public void loadCompanyList() {
        ArrayList<EntUserSubInfo> userSubInfos;

        // Same lazy query as in checkInvitatate; whichever method runs first builds it and both
        // reuse it.
        if (entUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQuery = qb.build();
        }
        try {
            // Parameter 1 is the UserSeq placeholder (index 0 is the Active_YN condition); without
            // a login this throws, is logged, and the query runs with its previous or null value.
            entUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userSubInfos = new ArrayList<EntUserSubInfo>();

        // The query is run twice, once to test emptiness and once for the list that is kept.
        if(entUserSubInfoQuery.list().size()>0){
            userSubInfos = (ArrayList<EntUserSubInfo>) entUserSubInfoQuery.list();
        }

        // Placeholders: index 1 is the status (set once to YES below), index 2 the company code
        // (set per membership in the loop).
        if (companyInfoQuery == null) {
            QueryBuilder<EntCompanyInfo> qb = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            qb.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            qb.where(DaoCompanyInfo.Properties.CompanyStatus.eq(null));
            qb.where(DaoCompanyInfo.Properties.CompanyCode.eq(null));
            companyInfoQuery = qb.build();
        }
        companyInfoList = new ArrayList<EntCompanyInfo>();
        companyInfoQuery.setParameter(1, EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue());

        HttpVersionInfo versionInfo = AppConfigStorage.getInstance().getAppVersionInfo();
        // One lookup per membership; memberships whose company is inactive or not approved are
        // left out of the grid.
        for (EntUserSubInfo entUserSubInfo : userSubInfos) {
            companyInfoQuery.setParameter(2, entUserSubInfo.getCompanyCode());
            EntCompanyInfo companyInfo = companyInfoQuery.unique();

            if (companyInfo != null) {
                companyInfoList.add(companyInfo);

                // With a QR company list in the version info, the barcode button appears only for
                // listed companies where the role value is 30; with no list, any company with that
                // role shows it. Nothing here hides it again.
                if(versionInfo.getQRCompanyList()!=null){
                    //qr표시 공단 학원 체크
                    for(String code : versionInfo.getQRCompanyList()){
                        if(code.equals(companyInfo.getCompanyCode())){
                            if (Integer.parseInt(entUserSubInfo.getRole()) == 30) {
                                vwTitle.visibleBarcodeVw();
                            }
                        }
                    }
                }else{
                    if (Integer.parseInt(entUserSubInfo.getRole()) == 30) {
                        vwTitle.visibleBarcodeVw();
                    }
                }
            }
        }

        // Every call rebuilds the grid from scratch so removed or reordered companies do not leave
        // stale tiles.
        if (allLinearLayout.getChildCount() > 0) {
            allLinearLayout.removeAllViews();
        }

        if (companyInfoList != null) {
            if (companyInfoList.size() > 0) {
                // Collections.sort is stable, so after the second sort CompanyComparator decides
                // the order and CompanyOrderComparator only breaks its ties.
                Collections.sort(companyInfoList, new CompanyOrderComparator());
                Collections.sort(companyInfoList, new CompanyComparator());

                LinearLayout linearLayout;
                LinearLayout.LayoutParams linearLayoutParams;
                LinearLayout.LayoutParams linearLayoutParams2;
                RelativeLayout.LayoutParams relativeLayoutParams;

                // Tile width is half the screen minus 30 dp of side margins. On a 1080 px wide
                // screen at density 3: 540 - 90 = 450 px.
                int width = getResources().getDisplayMetrics().widthPixels / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15 + 15, getResources().getDisplayMetrics());
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The label area under the image is a third of the tile width (450 * 50 / 150 =
                // 150 px); the image itself is set to width by width, a square.
                relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 50 / 150);
                linearLayoutParams2 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

                // A new row is created at each even index and filled with items i and i+1; with 3
                // companies the rows are [0,1] and [2], and odd indexes add nothing themselves.
                for (int i = 0; i < companyInfoList.size(); i++) {
                    if (i % 2 == 0) {

                        linearLayout = new LinearLayout(getActivity());

                        // The row and tile layout params objects are shared by all rows and tiles,
                        // so these margins are written again for every row.
                        linearLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(2);
                        linearLayout.setLayoutParams(linearLayoutParams);
                        linearLayoutParams2.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                        linearLayoutParams2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

                        RelativeLayout relativeLayout;
                        SelectableRoundedImageView imageView;
                        RelativeLayout relativeLayoutButtom;

                        if (companyInfoList.get(i) != null) {
                            // Each tile is inflated from home_grid_adapter and sized by the shared
                            // tile params.
                            View convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.home_grid_adapter, null);

                            relativeLayout = (RelativeLayout) convertView.findViewById(R.id.home_grid_adapter_layout);
                            convertView.setLayoutParams(linearLayoutParams2);
                            RelativeLayout imgLayout = (RelativeLayout) convertView.findViewById(R.id.home_grid_adapter_click_layout);
                            imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.home_grid_aca_imageview);
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));

                            relativeLayoutButtom = (RelativeLayout) convertView.findViewById(R.id.home_grid_aca_bottom_layout);
                            // addRule is applied to the one shared params object for every tile,
                            // placing the label area below the image view's id.
                            relativeLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                            relativeLayoutButtom.setLayoutParams(relativeLayoutParams);
                            ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setTransformationMethod(WordBreakTransformationMethod.getInstance());

                            // Includes one extra for a new notice in that company, see
                            // getCompanyUnReadCount; with a count the name gets the narrower max
                            // width to leave room for the counter.
                            long roomInvitationCnt = getCompanyUnReadCount(companyInfoList.get(i).getCompanyCode());
                            if (roomInvitationCnt != 0) {
                                ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setMaxWidth((int) getResources().getDimension(R.dimen.home_grid_text_max_width1));
                                ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setVisibility(View.VISIBLE);

                                // Counts above 99 are capped as "99+", so 100 and 2500 look the
                                // same.
                                if (roomInvitationCnt > 99) {
                                    ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setText("99+");
                                } else {
                                    ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setText(String.valueOf(roomInvitationCnt));
                                }
                            } else {
                                ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setMaxWidth((int) getResources().getDimension(R.dimen.home_grid_text_max_width2));
                                ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setVisibility(View.GONE);
                            }
                            ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setText(companyInfoList.get(i).getCompanyName());

                            // Companies without an image path, or whose image fails to load, show
                            // the default institute box drawable.
                            if (StringUtil.isNotEmpty(companyInfoList.get(i).getConpanyImage())) {
                                mGlideRequestManager.load(profileBaseUrl + companyInfoList.get(i).getConpanyImage()).error(R.drawable.institutebox_img).into(imageView);
                            } else {
                                imageView.setImageResource(R.drawable.institutebox_img);
                            }
                            // The click listener needs an effectively final copy of the loop index
                            // to find this tile's company later.
                            int finalI = i;
                            imgLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The company is reloaded from the database at click time by
                                    // its code, so the service type and name used are current; a
                                    // row deleted since the grid was built gives null.
                                    EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyInfoList.get(finalI).getCompanyCode());
                                    // With a stored one-login auth and this service type, the app
                                    // first performs a one-login for the company and opens the
                                    // main tabs only after it succeeds.
                                    if(AcaStorage.getInstance().getAcaOneAuth()!=null && entCompanyInfo.getSvcType().equals("ACA365")){

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("appType", "M");
                                        map.put("custNum", entCompanyInfo.getCompanyCode());
                                        map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().getOneToken());

                                        // Form-encoded request with app type "M", the company code
                                        // as customer number and the stored one-token.
                                        RequestHttpClient.getInstance().requestAcaOneLogin(new UrlEncodedContent(map), new AcaRequestUtil.onCallbackListener<AcaOneLogin>() {
                                            @Override
                                            public void onResult(AcaOneLogin result) {
                                                // A network or HTTP failure arrives here as null.
                                                if (result == null) {
                                                    ToastUtil.showToast("로그인에 실패했습니다. 잠시 후 다시 시도해 주세요.");
                                                    return;
                                                }
                                                // The login result is stored before the launch;
                                                // onActivityResult clears it again on RESULT_OK.
                                                AcaStorage.getInstance().setAcaOneLogin(result);

                                                Intent roomIntent = new Intent(AcaActivityHome.this, NvActivityMainTabs.class);
                                                AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                                AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                                roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // Unregister before leaving, matching every other
                                                // launch path, so onActivityResult can register
                                                // again without duplicates.
                                                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                                startActivityForResult(roomIntent, MAIN_TAB);
                                            }

                                            @Override
                                            public void onError(HttpErrorDomain errorDomain) {
                                            }
                                        });
                                    }else{
                                        // Companies without the one-login service type, or when no
                                        // one-auth is stored, open the main tabs directly.
                                        Intent roomIntent = new Intent(AcaActivityHome.this, NvActivityMainTabs.class);
                                        AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                        AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                        roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                        startActivityForResult(roomIntent, MAIN_TAB);
                                    }
                                }
                            });

                            linearLayout.addView(convertView);
                        }

                        // Second tile of the row, present only when an item at i+1 exists; an
                        // index error is logged instead of breaking the whole grid.
                        try {
                            if (companyInfoList.size() > i + 1) {

                                View convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.home_grid_adapter, null);
                                convertView.setLayoutParams(linearLayoutParams2);
                                RelativeLayout imgLayout = (RelativeLayout) convertView.findViewById(R.id.home_grid_adapter_click_layout);

                                imageView = (SelectableRoundedImageView) convertView.findViewById(R.id.home_grid_aca_imageview);
                                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));

                                relativeLayoutButtom = (RelativeLayout) convertView.findViewById(R.id.home_grid_aca_bottom_layout);
                                relativeLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                                relativeLayoutButtom.setLayoutParams(relativeLayoutParams);
                                ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setTransformationMethod(WordBreakTransformationMethod.getInstance());

                                // Same unread and new-notice rule as the first tile, applied to
                                // the company at i+1.
                                long roomInvitationCnt = getCompanyUnReadCount(companyInfoList.get(i + 1).getCompanyCode());

                                if (roomInvitationCnt != 0) {
                                    ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setMaxWidth((int) getResources().getDimension(R.dimen.home_grid_text_max_width1));
                                    ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setVisibility(View.VISIBLE);

                                    if (roomInvitationCnt > 99) {
                                        ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setText("99+");
                                    } else {
                                        ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setText(String.valueOf(roomInvitationCnt));
                                    }
                                } else {
                                    ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setMaxWidth((int) getResources().getDimension(R.dimen.home_grid_text_max_width2));
                                    ((TextView) convertView.findViewById(R.id.home_grid_invite_text)).setVisibility(View.GONE);
                                }
                                ((TextView) convertView.findViewById(R.id.home_grid_aca_text)).setText(companyInfoList.get(i + 1).getCompanyName());

                                if (StringUtil.isNotEmpty(companyInfoList.get(i + 1).getConpanyImage())) {
                                    // This tile adds fitCenter, so its image is scaled to fit
                                    // inside the view.
                                    mGlideRequestManager.load(profileBaseUrl + companyInfoList.get(i + 1).getConpanyImage()).error(R.drawable.institutebox_img).fitCenter().into(imageView);
                                } else {
                                    imageView.setImageResource(R.drawable.institutebox_img);
                                }
                                // The captured index is the row's first index; the listener adds 1
                                // to reach this tile's company.
                                int finalI1 = i;
                                imgLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyInfoList.get(finalI1 + 1).getCompanyCode());
                                        if(AcaStorage.getInstance().getAcaOneAuth()!=null && entCompanyInfo.getSvcType().equals("ACA365")){

                                            Map<String, Object> map = new HashMap<>();
                                            map.put("appType", "M");
                                            map.put("custNum", entCompanyInfo.getCompanyCode());
                                            map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().getOneToken());

                                            RequestHttpClient.getInstance().requestAcaOneLogin(new UrlEncodedContent(map), new AcaRequestUtil.onCallbackListener<AcaOneLogin>() {
                                                @Override
                                                public void onResult(AcaOneLogin result) {
                                                    // A network or HTTP failure arrives here as null.
                                                    if (result == null) {
                                                        ToastUtil.showToast("로그인에 실패했습니다. 잠시 후 다시 시도해 주세요.");
                                                        return;
                                                    }
                                                    AcaStorage.getInstance().setAcaOneLogin(result);

                                                    Intent roomIntent = new Intent(AcaActivityHome.this, NvActivityMainTabs.class);
                                                    AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                                    AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                                    roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                                    startActivityForResult(roomIntent, MAIN_TAB);
                                                }

                                                @Override
                                                public void onError(HttpErrorDomain errorDomain) {
                                                }
                                            });
                                        }else{
                                            Intent roomIntent = new Intent(AcaActivityHome.this, NvActivityMainTabs.class);
                                            AppConfigStorage.getInstance().saveCompanyCode(entCompanyInfo.getCompanyCode());
                                            AppConfigStorage.getInstance().saveCompanyName(entCompanyInfo.getCompanyName());

                                            roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
                                            startActivityForResult(roomIntent, MAIN_TAB);
                                        }
                                    }
                                });
                                linearLayout.addView(convertView);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            LogUtil.e(LOG_TAG, e.toString());
                        }

                        // The row is added even when its first item was null and no tile was
                        // placed in it.
                        allLinearLayout.addView(linearLayout);
                    }
                }
                // A non-empty list shows the grid and hides the empty placeholder.
                allLinearLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                // With no companies the empty placeholder is shown and, while refreshSyncCount is
                // above zero, the stored company, group and room sync times are reset before a
                // company sync is requested. The sync-complete broadcast calls this method again,
                // so the counter bounds that loop to three requests.
                allLinearLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (refreshSyncCount > 0) {
                    refreshSyncCount -= 1;
                    SyncTimeStorage.setCompanySyncTime("");
                    SyncTimeStorage.setGroupSyncTime("");
                    SyncTimeStorage.setRoomSyncTime("");
                    NetworkMaster.getInstance().requestApiCompanySync();
                }
            }
        } else {
            allLinearLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            if (refreshSyncCount > 0) {
                refreshSyncCount -= 1;
                SyncTimeStorage.setCompanySyncTime("");
                SyncTimeStorage.setGroupSyncTime("");
                SyncTimeStorage.setRoomSyncTime("");
                NetworkMaster.getInstance().requestApiCompanySync();
            }
        }
    }

    /**
     * Returns the sum of unread counts over the company's active rooms, plus one when a new notice
     * is flagged for the company. Rooms 3 and 5 unread with the flag set give 9; no rooms and no
     * flag give 0.
     */
    public Long getCompanyUnReadCount(String companyCode) {

        if (entRoomInfoQuery == null) {
            QueryBuilder<EntRoomInfo> qb = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
            qb.where(DaoRoomInfo.Properties.ActiveYN.eq(true));
            qb.where(DaoRoomInfo.Properties.CompanyCode.eq(null));
            entRoomInfoQuery = qb.build();
        }
        // Parameter 1 is the company code (index 0 is ActiveYN); the cached query is reused for
        // every tile.
        entRoomInfoQuery.setParameter(1, companyCode);
        List<EntRoomInfo> entRoomInfos = entRoomInfoQuery.list();

        long roomUnReadCount = 0;
        for (EntRoomInfo entRoomInfo : entRoomInfos) {
            // Rooms with a null unread count add nothing.
            if (entRoomInfo != null && entRoomInfo.getRoomUnReadCount() != null) {
                roomUnReadCount += entRoomInfo.getRoomUnReadCount();
            }
        }

        if (AppConfigStorage.getInstance().isAcaNotiNewInfo(companyCode)) {
            return roomUnReadCount + 1;
        }
        return roomUnReadCount;
    }

    /**
     * Resets checkDB each time the screen returns to the front.
     */
    protected void onResume() {
        LogUtil.e(LOG_TAG, "onResume = onResume ");
        super.onResume();

        checkDB = 0;
    }

    @Override
    protected void onDestroy() {
        // Unregistering again when it is already unregistered is harmless with
        // LocalBroadcastManager, so this is safe after a launch path removed it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
        super.onDestroy();
    }

    /**
     * The three setTitle overloads forward to the title view, so they must not be called before
     * initializeView assigns vwTitle.
     */
    public void setTitle(int resId) {
        vwTitle.setTitle(resId);
    }

    public void setTitle(Spanned text) {
        vwTitle.setTitle(text);
    }

    public void setTitle(String title) {
        vwTitle.setTitle(title);
    }

    /**
     * Any message closes the progress dialog; it is used only as the delayed fallback posted after
     * a MAIN_TAB result.
     */
    public class SyncTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpotsDialog.closeProgress();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.home_main2;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The drawer callbacks are required by DrawerLayout.DrawerListener and do nothing here.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Refreshes the slide fragment's content if it is attached; called just before the drawer
     * opens.
     */
    public void homeSlideRefresh() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.home_slide_frame);
        if (fragment != null) {
            ((AcaFragmentHomeSlide) fragment).homeSlideRefresh();
        }
    }

    /**
     * Every returning screen re-registers the receiver (unregister first so it is never registered
     * twice), then RESULT_OK results clear the one-login and the selected company before
     * refreshing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);

        intentFilter.addAction(BizConstants.BROADCAST_ACTION_ACA_NOTI_NEW_INFO);
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
        // Unregistering first makes re-registration idempotent even if no launch path removed the
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeBroadCastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeBroadCastReceiver, intentFilter);

        // Clearing these means the next tile or notification must select a company again.
        if (resultCode == Activity.RESULT_OK) {
            AcaStorage.getInstance().setAcaOneLogin(null);
            AppConfigStorage.getInstance().saveCompanyCode(null);
            AppConfigStorage.getInstance().saveCompanyName(null);

            switch (requestCode) {
                // Returning from invitations or home editing may have accepted or declined
                // invitations, so the invite icon and the grid are refreshed.
                case INVITATION:
                case HOME_EDIT: {

                    if (checkInvitatate()) {
                        vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_INVITE);
                    } else {
                        vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.INVITE);
                    }

                    loadCompanyList();
                }
                break;

                // Returning from the main tabs reloads the grid and badge from local data, then
                // asks the server for a company sync.
                case MAIN_TAB: {
                    loadCompanyList();
                    changeBadgeCount();
                    NetworkMaster.getInstance().requestApiCompanySync();
                    // Fallback: if no sync-complete broadcast removes it within 10 seconds,
                    // SyncTimerHandler closes the progress dialog.
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                }
                break;
                default:
                    break;
            }
        } else {
            // A failed or cancelled Play services recovery only shows the same warning as
            // checkPlayServices.
            if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
                ToastUtil.showToast("Google Play Services 를 업데이트 및 활성화 하셔야\n정상적인 푸시 서비스가 가능합니다.");
            }
        }
    }

    /**
     * Counts all active companies with the WAIT status, without filtering by the user's
     * memberships.
     */
    public long checkInvitation() {
        if (companyInfoCountQuery == null) {
            QueryBuilder<EntCompanyInfo> qb = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            qb.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            qb.where(DaoCompanyInfo.Properties.CompanyStatus.eq(null));
            companyInfoCountQuery = qb.buildCount();
        }
        companyInfoCountQuery.setParameter(1, EntCompanyInfo.COMPANY_STATUS_TYPE.WAIT.getValue());
        return companyInfoCountQuery.count();
    }

    /**
     * Returns true when any of the user's active memberships points to an active company with the
     * WAIT status; with no login or on a database error the membership list stays empty and the
     * result is false.
     */
    public boolean checkInvitatate() {
        ArrayList<EntUserSubInfo> userSubInfos;

        // Shares the lazily built membership query with loadCompanyList.
        if (entUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQuery = qb.build();
        }
        try {
            entUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userSubInfos = new ArrayList<EntUserSubInfo>();

        // A SQLiteException while reading memberships is ignored, leaving the list empty.
        try {
            if (!entUserSubInfoQuery.list().isEmpty()) {
                userSubInfos = (ArrayList<EntUserSubInfo>) entUserSubInfoQuery.list();
            }
        } catch (SQLiteException e) {

        }

        // Placeholders: index 1 is the status (WAIT), index 2 the company code set per membership.
        if (invitatedCompanyInfoQuery == null) {
            QueryBuilder<EntCompanyInfo> qb = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            qb.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            qb.where(DaoCompanyInfo.Properties.CompanyStatus.eq(null));
            qb.where(DaoCompanyInfo.Properties.CompanyCode.eq(null));
            invitatedCompanyInfoQuery = qb.build();
        }
        invitatedCompanyInfoQuery.setParameter(1, EntCompanyInfo.COMPANY_STATUS_TYPE.WAIT.getValue());
        List<EntCompanyInfo> entCompanyInfos = new ArrayList<EntCompanyInfo>();

        for (EntUserSubInfo entUserSubInfo : userSubInfos) {
            invitatedCompanyInfoQuery.setParameter(2, entUserSubInfo.getCompanyCode());
            EntCompanyInfo companyInfo = invitatedCompanyInfoQuery.unique();

            if (companyInfo != null) {
                entCompanyInfos.add(companyInfo);
            }
        }

        // Only presence matters; the collected companies themselves are not used further.
        return entCompanyInfos.size() > 0;
    }

    /**
     * Returns true when the server's latest notice seq is greater than the stored one. "12" vs "9"
     * gives true, "9" vs "9" false, any server value with none stored gives true, and an empty
     * server value gives false; non-numeric values make parseInt throw.
     */
    public boolean checkNoticeSeq() {
        String newNoticeSEQ = AppConfigStorage.getInstance().getAppVersionInfo().getLastNoticeSEQ();
        String currNoticeSEQ = AppConfigStorage.getInstance().getNoticeSeq();

        if (!StringUtil.isNotEmpty(newNoticeSEQ)) {
            return false;
        }

        if (StringUtil.isNotEmpty(newNoticeSEQ)) {
            if (StringUtil.isNotEmpty(currNoticeSEQ)) {
                return Integer.parseInt(newNoticeSEQ) > Integer.parseInt(currNoticeSEQ);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Title view configuration: button images depend on pending notices and invitations, and
     * clicks on right, left and second-right buttons open invitations, toggle the drawer or toggle
     * the QR overlay.
     */
    private NvImplementTitle nvImplementTitle = new NvImplementTitle() {
        @Override
        public boolean getSearchMode() {
            return false;
        }

        @Override
        public SIDE_BTN_IMG_TYPE getLeftBtnType() {
            // The left button switches to its "new" image while checkNoticeSeq reports an unread
            // notice.
            if (checkNoticeSeq()) {
                return SIDE_BTN_IMG_TYPE.NEW_HOME_SLIDE;
            } else {
                return SIDE_BTN_IMG_TYPE.HOME_SLIDE;
            }
        }

        @Override
        public String getLeftBtnText() {
            return null;
        }

        @Override
        public String getRightBtnText2() {
            return null;
        }

        @Override
        public SIDE_BTN_IMG_TYPE getRightBtnType() {
            // Evaluated by the title view; runs the invitation queries each time it is asked.
            if (checkInvitatate()) {
                return SIDE_BTN_IMG_TYPE.NEW_INVITE;
            } else {
                return SIDE_BTN_IMG_TYPE.INVITE;
            }
        }

        @Override
        public String getRightBtnText() {
            return null;
        }

        @Override
        public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
            return new NvViewTitle.onTitleClickListener() {
                @Override
                public void onClick(NvViewTitle.TYPE type) {
                    // The invitations screen returns with INVITATION, which refreshes the invite
                    // icon and the grid.
                    if (type == NvViewTitle.TYPE.RIGHT) {
                        Intent intent = new Intent(AcaActivityHome.this, AcaActivityInvitations.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, INVITATION);
                    }else if(type == NvViewTitle.TYPE.LEFT){
                        // The slide fragment is refreshed before opening so it shows current data.
                        if (homeDrawerLayout.isDrawerOpen(homeDrawerView)) {
                            homeDrawerLayout.closeDrawer(homeDrawerView);
                        } else {
                            homeSlideRefresh();
                            homeDrawerLayout.openDrawer(homeDrawerView);
                        }
                    }else if(type == NvViewTitle.TYPE.TITLE){

                    }else if(type == NvViewTitle.TYPE.SECOND_RIGHT){
                        // The second right button is the barcode button shown by loadCompanyList;
                        // it toggles the QR overlay built in initializeView.
                        if (qrCodeLayout.getVisibility() == View.VISIBLE) {
                            qrCodeLayout.setVisibility(View.GONE);
                        }else{
                            qrCodeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onSearch(TextView edtSerach) {

                }
            };
        }

        // Barcode mode is reported false; the barcode button is instead shown through
        // visibleBarcodeVw.
        @Override
        public boolean getBarcodeMode() {
            return false;
        }
    };

    /**
     * Tree responses only close the progress dialog; a PIN response carries the PIN string in
     * result.obj and opens the PIN overlay with a fresh countdown.
     */
    @Override
    public void resData(ResponseResult result) {
        if (result.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_TREE_RES) {
            SpotsDialog.closeProgress();
        } else if(result.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_PIN_RES){
            String pin = (String)result.obj;
            openPinLayout(pin);
        }
    }

    /**
     * Service types for which this screen wants packet results delivered to resData and error.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT, NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP, NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM, NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SERVICE, NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA);
    }

    /**
     * Any packet error closes the progress dialog.
     */
    @Override
    public void error(NioError error) {
        SpotsDialog.closeProgress();
    }

    int i = 1;
    int id = 1;

    /**
     * Sums the unread counts of active rooms into the app icon badge. Below Android O the count
     * goes through ShortcutBadger; from O on it prunes notifications of rooms that are now read
     * and sends the badge update broadcast.
     */
    public void changeBadgeCount() {
        QueryBuilder<EntRoomInfo> qb = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
        // Only active rooms with a non-zero unread count are summed; rooms with 2 and 7 unread
        // give a badge of 9.
        qb.where(DaoRoomInfo.Properties.RoomUnReadCount.notEq(0), DaoRoomInfo.Properties.ActiveYN.eq(true));
        List<EntRoomInfo> entRoomInfos = qb.list();

        int badgeCount = 0;

        for (EntRoomInfo entRoomInfo : entRoomInfos) {
            badgeCount += entRoomInfo.getRoomUnReadCount();
        }

        // ShortcutBadger is used only when it reports support for the current launcher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (ShortcutBadger.isBadgeCounterSupported(NimApplication.getApplication())) {
                ShortcutBadger.applyCount(NimApplication.getApplication(), badgeCount);
            }
        }else{

            final NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if(mgr != null){
                // A zero badge clears every notification of this app at once.
                if(badgeCount == 0){
                    mgr.cancelAll();
                }else{
                    QueryBuilder<EntRoomInfo> qb_1 = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                    // Index 0 is the RoomSeq placeholder; notification ids are looked up as room
                    // seqs below.
                    qb_1.where(DaoRoomInfo.Properties.RoomSeq.eq(null),DaoRoomInfo.Properties.ActiveYN.eq(true));
                    Query<EntRoomInfo> roomInfoQuery = qb_1.build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Each of this app's active notifications whose room exists and has no
                        // unread messages is cancelled; notifications with no matching room are
                        // left alone.
                        for (StatusBarNotification sbn : mgr.getActiveNotifications()) {
                            // 주의, Notification Filter!!!!!
                            if (sbn.getPackageName().equals(getActivity().getPackageName())) {
                                // The notification id is matched against RoomSeq, so a room's
                                // notification must be posted with its room seq as id and
                                // NOTIFY_TAG as tag to be cancelled here.
                                roomInfoQuery.setParameter(0,sbn.getId());
                                EntRoomInfo entRoomInfo = roomInfoQuery.unique();
                                if(entRoomInfo!=null){
                                    if(entRoomInfo.getRoomUnReadCount()==0){
                                        LogUtil.e(LOG_TAG,"방 seq {} noti clear!!", entRoomInfo.toString());
                                        mgr.cancel(AppNotification.NOTIFY_TAG, sbn.getId());
                                    }
                                }
                            }
                        }
                    }

                    //요약알림
                    mgr.cancel(AppNotification.NOTIFY_TAG, AppNotification.NOTIFY_ID_R);
                    // With the call above, both summary notifications are cancelled whenever
                    // unread messages remain.
                    mgr.cancel(AppNotification.NOTIFY_TAG, AppNotification.NOTIFY_ID_A);
                }


            }
            // Badge update broadcast for launchers that listen to it, carrying the count, the
            // package name and the launcher activity class.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherClassName(this));
            sendBroadcast(intent);
        }
    }

    /**
     * Returns the name of the first launcher activity belonging to this package, or null when none
     * is found.
     */
    public String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Request code compared in onActivityResult to show the Play services warning.
     */
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Returns true only when Google Play services report SUCCESS. Otherwise it returns false, and
     * unless the activity is finishing it first shows an alert whose button opens the Play
     * services page in the store app.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            // No alert is shown on a finishing activity, where showing a dialog would fail.
            if (getActivity().isFinishing()) {
                return false;
            }
            AlertUtil.showBasicAlert(
                    getActivity(), "googlePlayServices",
                    "Google Play Services 를 업데이트 및 활성화 하셔야\n정상적인 푸시 서비스가 가능합니다.",
                    "확인",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Without a store app the ActivityNotFoundException falls back to
                                // opening the same page as a web page.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.gms")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                            }
                        }
                    }
                    , true
            );

            return false;
        }
        return true;
    }

    /**
     * Shows the PIN overlay with the given PIN and restarts the countdown from full; called from
     * resData on a PIN response.
     */
    public void openPinLayout(String pin){
        // Cancelling first makes a repeated PIN response restart the countdown instead of running
        // two timers.
        countDownTimer.cancel();

        // The drawer is closed so the PIN overlay is visible.
        if (homeDrawerLayout != null && homeDrawerLayout.isEnabled() && homeDrawerLayout.isDrawerOpen(homeDrawerView)) {
            homeDrawerLayout.closeDrawer(homeDrawerView);
        }

        if (pinLayout.getVisibility() == View.GONE) {
            pinLayout.setVisibility(View.VISIBLE);
        }

        pinText.setText(pin);
        // Restarting the same CountDownTimer begins again at 301000 ms.
        countDownTimer.start();
    }
}
