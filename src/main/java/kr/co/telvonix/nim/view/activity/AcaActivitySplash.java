/*
 * Runs the app's launch screen. It exits on rooted devices, walks the user through runtime
 * permissions, checks the app, protocol, terms and database versions against the server, fetches
 * server info, connects and logs in, and then opens the home, login, terms or phone-verification
 * screen. Control passes through chained asynchronous callbacks: initializeView → requestInfo →
 * permissionlistener → postPermission → requestVersionInfo → requestServerInfo → connectionServer.
 * After that, socket responses arrive in resData and error, and the sync-complete broadcast
 * arrives in splashReceiver. mTimeOutHandler and connectionCount form a retry loop of at most
 * three connection attempts. The navigation paths in splashReceiver, resData, error and
 * requestLogin set the handler to null to stop further retries. The permission-name fields,
 * termChange/serverTermVer and initSync are shared state that one step writes and a later step
 * reads.
 */
package kr.co.telvonix.nim.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.UrlEncodedContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.scottyab.rootbeer.RootBeer;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.api.AcaApi;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpTermInsertInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.util.CustomToast;
import kr.co.telvonix.nim.util.VersionUtil;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneSelectLogin;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.alert.BasicAlert;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Serves as both the launch screen and a packet listener. Through OnActivityPacketResultListener
 * it gets socket responses in resData and failures in error for the service types that
 * getResSvcType lists. HTTP results arrive instead through the callback objects created in
 * requestVersionInfo, requestServerInfo and the one-service login methods.
 */
public class AcaActivitySplash extends NvActivityBase implements OnActivityPacketResultListener {

    /**
     * Request code sent with the app-details settings intent when required permissions are denied.
     * onActivityResult only forwards to super, so nothing in this class reacts when the user comes
     * back from settings.
     */
    public static final int MY_PERMISSIONS = 29970;
    /**
     * The permission names are fields, not constants, because they depend on the SDK level.
     * phonePermission becomes READ_PHONE_NUMBERS from API 30, and readPermission becomes
     * READ_MEDIA_IMAGES from API 33.
     */
    String phonePermission = Manifest.permission.READ_PHONE_STATE;

    String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Stays null below API 33. requestInfo and permissionCheckAndVersionCheck read a null value as
     * the signal to leave the video permission out of the request.
     */
    String readPermission2 = null;
    /**
     * Holds POST_NOTIFICATIONS only on API 33 and up. requestInfo adds it to the permission list
     * at most once per install, guarded by the stored push-permission flag.
     */
    String notiPermission = null;

    private ProgressBar splashProgress;
    private LinearLayout permissionLayout;
    private Button permissionBtn;
    private TextView permissionTitleText;

    /**
     * Set to true in resData when the last full refresh is more than 24 hours old and the local
     * membership flags have been cleared. In the shown code it is only read for log output.
     */
    private boolean initSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only adjusts the permission names for the running SDK. View setup and the permission
        // flow start in initializeView, which repeats the same adjustment.
        super.onCreate(savedInstanceState);
        getIntent();
        // The same SDK checks appear again in initializeView, requestInfo and
        // permissionCheckAndVersionCheck, so the fields hold the right names whichever of these
        // runs first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            readPermission = Manifest.permission.READ_MEDIA_IMAGES;
            notiPermission = Manifest.permission.POST_NOTIFICATIONS;
            readPermission2 = Manifest.permission.READ_MEDIA_VIDEO;
        }
    }

    @Override
    public void initializeView() {

        // RootBeer runs its heuristic root checks. On a positive result the rest of the screen is
        // never set up, and the only way out is the dialog below, which ends the process.
        RootBeer rootBeer = new RootBeer(AcaActivitySplash.this);
        if (rootBeer.isRooted()) {
            LogUtil.e(LOG_TAG, "isRoot!!!");
            AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySplash.this, R.style.AlertDialog);
            builder.setTitle("알림").setMessage("루팅 감지가 발생했습니다. 앱을 종료 합니다.")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the stored login and closes the network layer, then finishes
                            // every activity in the task from API 16 (only this one below that).
                            // System.exit then ends the process itself.
                            dialog.dismiss();
                            AppConfigStorage.getInstance().setNioLogin(null);
                            NetworkMaster.getInstance().closeApplication();

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                finishAffinity();
                            } else
                                finish();

                            System.runFinalization();
                            System.exit(0);
                        }
                    }).setCancelable(false).create().show();
        } else {

            // These views belong to the first-launch permission explanation popup. It stays hidden
            // until the one-second delayed post at the end of this method makes it visible.
            permissionLayout = (LinearLayout) findViewById(R.id.permission_popup_layout);
            permissionBtn = (Button) findViewById(R.id.permission_popup_btn);
            permissionTitleText = (TextView) findViewById(R.id.popup_title_text);

            // This button sits in the dialog layout that requestAcaOneCheck shows after wiping
            // local data. It opens the select-login screen in a fresh task, with the extra
            // "Intent" set to "login", and finishes the splash.
            findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.dialog_layout).setVisibility(View.GONE);
                    String tag = (String) view.getTag();
                    Intent intent = new Intent(getActivity(), AcaOneSelectLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("Intent", "login");
                    startActivity(intent);
                    finish();
                }
            });

            // Colors the first occurrence of the four-character word 접근권한 in the popup title. end
            // is start + 4 because the span covers exactly those four characters; for example, a
            // match at index 3 gives the span 3 to 7.
            String popTitle = permissionTitleText.getText().toString();

            SpannableString spanString = new SpannableString(popTitle);
            int start = popTitle.indexOf("접근권한");
            int end = start + 4;
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#007ED5")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionTitleText.setText(spanString);

            // The popup flag is saved before requestInfo runs. Later launches therefore skip the
            // popup and go straight to the permission request in the branch at the end of this
            // method.
            permissionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConfigStorage.getInstance().savePermissionPopup(true);
                    permissionLayout.setVisibility(View.GONE);
                    requestInfo();
                }
            });

            LogUtil.e(LOG_TAG, "initializeView !! start = {}", new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date()));
            Intent intent = getIntent();
            // A room sequence extra marks a launch from a push notification. resData later checks
            // these extras to choose between the push route and the normal route to home.
            if (intent.getStringExtra(AppNotification.GCM_ROOM_SEQ) != null)
                LogUtil.e(LOG_TAG, "푸시를 받아 룸으로 진입하였음..room Seq = {}", getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                readPermission = Manifest.permission.READ_MEDIA_IMAGES;
                notiPermission = Manifest.permission.POST_NOTIFICATIONS;
                readPermission2 = Manifest.permission.READ_MEDIA_VIDEO;
            }

            // Shared by requestInfo and permissionCheckAndVersionCheck. Both a full grant and an
            // accepted partial denial end in postPermission, which continues to the network check
            // and the version request.
            permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    LogUtil.e(LOG_TAG, "onPermissionGranted==");
                    postPermission();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    LogUtil.e(LOG_TAG, "onPermissionDenied!!!!");
                    // Starts true. Any denied permission other than POST_NOTIFICATIONS clears it
                    // on API 33 and up; below 33 any denial clears it. Example: on API 33 a denied
                    // list holding only POST_NOTIFICATIONS leaves it true and the flow continues,
                    // while a list that includes READ_MEDIA_IMAGES clears it and shows the
                    // settings dialog. An empty list also leaves it true.
                    boolean isOnlyNotiFalse = true;
                    for (String deniedPermission : deniedPermissions) {
                        LogUtil.e(LOG_TAG, "onPermissionDenied!!!! {}", deniedPermission);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (!deniedPermission.equals(Manifest.permission.POST_NOTIFICATIONS))
                                isOnlyNotiFalse = false;
                        } else
                            isOnlyNotiFalse = false;
                    }

                    // 노티에 대한 권한이 거절 되었을때는 onPermissionGranted 이부분 타게끔.
                    if (isOnlyNotiFalse == false) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AcaActivitySplash.this, R.style.AlertDialog);
                        builder.setTitle("필수 권한").setMessage("학원친구는 해당 권한(저장공간, 전화)을 필요로 합니다. 설정에 가셔서 권한을 체크해주세요.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens the settings page for the app's package so the
                                        // user can grant the permissions by hand. The result comes
                                        // back in onActivityResult under MY_PERMISSIONS.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.parse("package:" + NetworkConstants.getAppPackageName()));
                                        startActivityForResult(intent, MY_PERMISSIONS);
                                    }
                                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Refusing to go to settings ends the app. The network layer is
                                // closed, all activities in the task are finished from API 16, and
                                // the process exits.
                                NetworkMaster.getInstance().closeApplication();

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                }

                                System.runFinalization();
                                System.exit(0);
                            }
                        }).setCancelable(false).create().show();
                    } else {
                        postPermission();
                    }
                }
            };

            splashProgress = (ProgressBar) findViewById(R.id.splash_progress);
            // Registered before any network work starts, so a "network.connected.message"
            // broadcast restarts the flow from requestInfo. It is removed once a connection
            // response or a navigation makes it unneeded.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("network.connected.message");
            LocalBroadcastManager.getInstance(AcaActivitySplash.this).registerReceiver(timeOutReceiver, intentFilter);

            IntentFilter intentFilter2 = new IntentFilter();
            // The sync-complete broadcast is one of the routes to home. splashReceiver unregisters
            // itself when it fires, and resData, error and requestLogin also remove it on their
            // own exit paths.
            intentFilter2.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(splashReceiver, intentFilter2);

            // When the popup flag is not yet stored but every required permission is already
            // granted, the flag is set here so the explanation popup is skipped.
            if (AppConfigStorage.getInstance().isShowPermissionPopup() == false) {
                // 최초 권한 요청 부분 - 안드로이드 10 이상
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    LogUtil.e(LOG_TAG, "phonePermission = {}", TedPermission.isGranted(AcaActivitySplash.this, phonePermission));
                    LogUtil.e(LOG_TAG, "READ_EXTERNAL_STORAGE = {}", TedPermission.isGranted(AcaActivitySplash.this, readPermission));
                    // readPermission2 is non-null only from API 33, so this branch checks the
                    // phone, image and video permissions. The else branch covers API 29 to 32 and
                    // checks the phone permission plus one storage permission.
                    if (readPermission2 != null) {
                        if (TedPermission.isGranted(AcaActivitySplash.this, phonePermission)
                                && TedPermission.isGranted(AcaActivitySplash.this, readPermission)
                                && TedPermission.isGranted(AcaActivitySplash.this, readPermission2)) {
                            LogUtil.e(LOG_TAG, "기존 접근 권한 허용 상태이므로 팝업 표시 자동 체크");
                            AppConfigStorage.getInstance().savePermissionPopup(true);
                        }
                    } else {
                        if (TedPermission.isGranted(AcaActivitySplash.this, phonePermission) && TedPermission.isGranted(AcaActivitySplash.this, readPermission)) {
                            LogUtil.e(LOG_TAG, "기존 접근 권한 허용 상태이므로 팝업 표시 자동 체크");
                            AppConfigStorage.getInstance().savePermissionPopup(true);
                        }
                    }

                } else {  // 안드로이드 9이하
                    // Below API 29 the legacy READ and WRITE_EXTERNAL_STORAGE pair is checked
                    // directly instead of readPermission.
                    if (TedPermission.isGranted(AcaActivitySplash.this, phonePermission) && TedPermission.isGranted(AcaActivitySplash.this, Manifest.permission.READ_EXTERNAL_STORAGE) && TedPermission.isGranted(AcaActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        LogUtil.e(LOG_TAG, "기존 접근 권한 허용 상태이므로 팝업 표시 자동 체크");
                        AppConfigStorage.getInstance().savePermissionPopup(true);
                    }
                }
            }
            LogUtil.e(LOG_TAG, "isShowPermissionPopup = {}", AppConfigStorage.getInstance().isShowPermissionPopup());
            // With the flag set, the permission request runs at once. Otherwise the explanation
            // popup appears after one second, and its button calls requestInfo.
            if (AppConfigStorage.getInstance().isShowPermissionPopup()) {
                requestInfo();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        permissionLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Runs after the permission step. Without a network it shows an alert whose button restarts
     * from requestInfo. With a network it sets up the notification channels and moves on to
     * requestVersionInfo.
     */
    private void postPermission() {
        if (NetworkMaster.isOnline() == false) {
            // BasicAlert.isShown keeps a second offline alert from stacking when the listener
            // fires again. isFinishing prevents showing a dialog on an activity already being torn
            // down, and logs to Crashlytics instead.
            if (!BasicAlert.isShown()) {
                if (!isFinishing()) {
                    BasicAlert.showBasicAlert(AcaActivitySplash.this, "Splash", "네트워크 연결상태를 확인해주세요.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestInfo(); //최초 권한 체크 처리 - 안드로이드 9이하, 10이상 분기
                        }
                    });
                } else {
                    FirebaseCrashlytics.getInstance().log("AcaActivitySplash is finished!! showBasicAlert not executed");
                }
            }
        } else {
            // Notification channels exist only from API 26. Below that, this block is skipped and
            // the flow goes straight to the version request.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(NetworkConstants.getAppPackageName() + "_DEFAULT_1", "학원친구 알림", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("알림소리,진동을 켜려면 중요도를 [높음]으로\n팝업알림까지 받으려면 [긴급]으로 설정하세요.");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.parseColor("#007ed5"));
                notificationChannel.enableVibration(true);

                //진동 설정
                OptionStorage optionStorage = OptionStorage.getInstance();
                // The stored option overwrites the vibration set above. Importance also follows
                // the options: alerts on with sound gives IMPORTANCE_HIGH, and every other
                // combination gives IMPORTANCE_LOW.
                if (optionStorage.isVibrator()) {
                    notificationChannel.enableVibration(true);
                } else {
                    notificationChannel.enableVibration(false);
                }
                if (optionStorage.isAlimOnOffCheck()) {
                    //알림 ON
                    if (optionStorage.isSound()) {
                        //소리 설정 : 높음
                        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    } else {
                        //소리 설정 : 중간
                        notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    }
                } else {
                    //소리 설정 : 중간
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
                // The pattern {0, 1000, 1000} means no initial delay, vibrate for 1000 ms, then
                // pause for 1000 ms.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 1000});
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                // A second channel at minimum importance, with no lights, no vibration and secret
                // lockscreen visibility. It is kept alongside the default channel under the
                // "_NOSOUND" suffix.
                NotificationChannel notificationChannelNoSound = new NotificationChannel(NetworkConstants.getAppPackageName() + "_NOSOUND", "무음 알림", NotificationManager.IMPORTANCE_MIN);
                notificationChannelNoSound.setDescription("해당 알림은 무음 알림입니다. 해당 알림을 변경하시지 말아주세요.");
                notificationChannelNoSound.enableLights(false);
                notificationChannelNoSound.setLightColor(Color.parseColor("#007ed5"));
                notificationChannelNoSound.enableVibration(false);
                notificationChannelNoSound.setImportance(NotificationManager.IMPORTANCE_MIN);
                notificationChannelNoSound.setVibrationPattern(new long[]{0, 1000, 1000});
                notificationChannelNoSound.setShowBadge(true);
                notificationChannelNoSound.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                if (mManager != null) {
                    // The legacy "_DEFAULT" channel is deleted, and "_DEFAULT_1" and "_NOSOUND"
                    // are created only when missing. An existing channel is never updated here, so
                    // the OptionStorage values above take effect only when the channel is first
                    // created.
                    NotificationChannel check = mManager.getNotificationChannel(NetworkConstants.getAppPackageName() + "_DEFAULT");
                    if (check != null) {
                        LogUtil.e("Application", "기존 채널 삭제");
                        mManager.deleteNotificationChannel(NetworkConstants.getAppPackageName() + "_DEFAULT");
                    }
                    check = mManager.getNotificationChannel(NetworkConstants.getAppPackageName() + "_DEFAULT_1");
                    if (check == null) {
                        LogUtil.e("Application", "일반 채널 생성");
                        mManager.createNotificationChannel(notificationChannel);
                    }
                    check = mManager.getNotificationChannel(NetworkConstants.getAppPackageName() + "_NOSOUND");
                    if (check == null) {
                        LogUtil.e("Application", "무음 채널 생성");
                        mManager.createNotificationChannel(notificationChannelNoSound);
                    }
                }
            }

            // Called on every online path, whether or not channels were created on this run.
            requestVersionInfo();
        }
    }

    /**
     * Fires on BizConstants.BROADCAST_ACTION_SYNC_COMPLETE. The isFinishing check keeps it from
     * starting home a second time after another path has already navigated away.
     */
    private BroadcastReceiver splashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(action) && !isFinishing()) {
                //모든 sync 완료
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timeOutReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
                changeBadgeCount();
                // The navigation is posted to the main thread. Stopping mTimeOutHandler first
                // keeps a pending retry from calling connectionServer after home has started.
                // getIntent(Class) carries the launch extras on to AcaActivityHome.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimeOutHandler != null) {
                            mTimeOutHandler.removeMessages(0);
                            mTimeOutHandler = null;
                        }
                        startActivity(getIntent(AcaActivityHome.class));
                        finish();
                    }
                });

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reacts to the "network.connected.message" action registered in initializeView and restarts
     * the whole flow from the permission request.
     */
    private BroadcastReceiver timeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestInfo(); //최초 권한 체크 처리 - 안드로이드 9이하, 10이상 분기
        }
    };

    /**
     * Builds the permission set for the running SDK and hands it to TedPermission. The answer
     * comes back through permissionlistener, not through a return value.
     */
    public void requestInfo() {
        LogUtil.e(LOG_TAG, "requestInfo !!");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            readPermission = Manifest.permission.READ_MEDIA_IMAGES;
            notiPermission = Manifest.permission.POST_NOTIFICATIONS;
            readPermission2 = Manifest.permission.READ_MEDIA_VIDEO;
        }

        // Three branches. API 33 and up requests phone, images and video, plus notifications once.
        // API 29 to 32 requests phone and readPermission. Below 29, phone plus legacy read and
        // write storage are requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            List<String> permissionList = new ArrayList<>();
            LogUtil.e(LOG_TAG, "phonePermission = {}", TedPermission.isGranted(AcaActivitySplash.this, phonePermission));
            LogUtil.e(LOG_TAG, "READ_EXTERNAL_STORAGE = {}", TedPermission.isGranted(AcaActivitySplash.this, readPermission));
            if (readPermission2 != null) {
                permissionList.add(phonePermission);
                permissionList.add(readPermission);
                permissionList.add(readPermission2);

                //최초 1회만 푸시 요청 창을 보여줌
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The flag is saved before the request is shown, so the notification
                    // permission is not asked for again on later launches, even if the user
                    // dismisses the system prompt.
                    if (AppConfigStorage.getInstance().isShowPermissionPush() == false) {
                        AppConfigStorage.getInstance().savePermissionPush(true);
                        permissionList.add(notiPermission);
                    }
                }

                // Using a list and toArray(new String[0]) lets the request carry three or four
                // permissions, depending on whether the notification permission was added.
                TedPermission.with(this).setPermissionListener(permissionlistener)
                        .setPermissions(permissionList.toArray(new String[0]))
                        .check();

                return;
            } else {
                TedPermission.with(this).setPermissionListener(permissionlistener)
                        .setPermissions(phonePermission, readPermission).check();
                return;
            }

        } else {  //안드로이드 9 이하
            TedPermission.with(this)
                    .setPermissionListener(permissionlistener)
                    .setPermissions(phonePermission, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }
    }

    /**
     * Assigned in initializeView before that method's own call to requestInfo. requestInfo and
     * permissionCheckAndVersionCheck both pass it to TedPermission.
     */
    PermissionListener permissionlistener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MY_PERMISSIONS results also land here and are only forwarded to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the intent for the next screen. Normally the launching intent itself is retargeted
     * with setClass, so extras such as the push room sequence reach the next activity. A history
     * launch gets a new intent, so its old push extras do not reach the next screen. The flags
     * clear the task, so the splash is not left behind it.
     */
    public Intent getIntent(Class c) {
        Intent intent;
        if (getIntent() != null) {
            // 히스토리에서 실행된 경우 기존 인텐트를 재사용하지 않음
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                intent = new Intent(this, c);
            } else {
                intent = getIntent();
                intent.setClass(this, c);
            }
        } else {
            intent = new Intent(this, c);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Compares the server app version with the installed versionName. Any difference in the first
     * dot-separated field returns 2, which requestVersionInfo treats as a forced update. Otherwise
     * VersionUtil.compare decides: requestVersionInfo shows an optional update for 1 and continues
     * for any other value. Example: server "3.0.1" against installed "2.9.9" compares 3 with 2 and
     * returns 2.
     */
    public int checkVersion(String versionServer) {
        String serverVersion[] = versionServer.split("\\.");
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup returns 0. That falls to the default case in
            // requestVersionInfo, and the launch continues.
            return 0;
        }
        String centerVersion = packageInfo.versionName;
        String appVersion[] = centerVersion.split("\\.");

        if (Integer.parseInt(serverVersion[0]) != Integer.parseInt(appVersion[0])) {
            return 2;
        } else {
            return VersionUtil.compare(centerVersion, versionServer);
        }
    }

    /**
     * Applies the same rule as checkVersion to the terms version saved by requestVersionInfo or
     * showDialogTermUpdate. A non-zero result makes requestVersionInfo show the terms dialog.
     */
    public int checkTermVersion(String versionServer) {
        String termVersion = AppConfigStorage.getInstance().getTermVersion();
        String serverVersion[] = versionServer.split("\\.");
        String appVersion[] = termVersion.split("\\.");

        if (Integer.parseInt(serverVersion[0]) != Integer.parseInt(appVersion[0])) {
            return 2;
        } else {
            return VersionUtil.compare(termVersion, versionServer);
        }
    }

    /**
     * Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal. Any code above
     * 16777216 forces an update: "0x01000001" decodes to 16777217 and returns true, while
     * "16777216" returns false.
     */
    public boolean checkProtocol(String protocolCode) {
        return Integer.decode(protocolCode) > 16777216;
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager returns without effect when the receiver was never registered or
        // was already removed, so these calls hold whichever exit path ran first, the rooted path
        // included.
        super.onDestroy();
        // 선택 로그인 화면으로 넘어가는 경로에서도 수신기를 남기지 않는다.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeOutReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
    }

    @Override
    public void resData(ResponseResult responseResult) {
        // Every response for the service types in getResSvcType arrives here. The first block may
        // route to home on sync completion. The chain below handles connection, login and
        // room-sync responses on its own, regardless of that block.
        LogUtil.e(LOG_TAG, responseResult.sub_service_type.toString());


        // The normal-launch route: sync has completed and none of the three push extras is
        // present. Push launches route instead on SSVC_TYPE_SYNC_ROOM_RES further down.
        if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_COMP_RES && !isFinishing()
                && getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) == null
                && getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ) == null
                && getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) == null) {
            // 홈 화면으로 바로 진입할지 여부
            boolean isFinish = false;

            // OS Version M 이하
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                // getActiveNotifications needs API 23, so below that home opens directly. From API
                // 23, home opens only when none of this app's notifications are in the status bar;
                // otherwise this block leaves the splash open.
                isFinish = true;
            } else { // OS Version M 이상
                // Notification 의 패키지명이 현재 패키지명과 같은것이 한개도 없는 경우
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                boolean isSameMyPackage = false;
                if (notificationManager != null) {
                    // Notification 배열을 가져온다.
                    StatusBarNotification[] notifications = notificationManager.getActiveNotifications();

                    // Stops at the first notification whose package matches this app.
                    for (StatusBarNotification notification : notifications) {
                        // Notification의 패키지 명이 현재 패키지명과 같은 것이 존재하는 경우
                        if (notification.getPackageName().equals(getActivity().getPackageName())) {
                            isSameMyPackage = true;
                            break;
                        }
                    }
                }

                if (!isSameMyPackage)
                    isFinish = true;
            }

            // 이 앱의 알림이 표시되어 있지 않은 경우
            if (isFinish) {
                // The handler is cleared and both receivers removed before any navigation, so
                // neither a pending retry nor a broadcast can start a second screen.
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.removeMessages(0);
                    mTimeOutHandler = null;
                }
                LogUtil.e(LOG_TAG, "일반 시작으로 진입! 홈화면 진입 후 싱크시킴");
                if (initSync)
                    LogUtil.e(LOG_TAG, "풀 싱크 여부 initSync = {} ", initSync);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timeOutReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(splashReceiver);
                LogUtil.e(LOG_TAG, "initializeView !! end = {}", new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date()));
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.removeMessages(0);
                    mTimeOutHandler = null;
                }

                // Looks up active companies with the YES status. Exactly one such company, with a
                // matching service type and a stored one-service auth, triggers a direct login for
                // that company before home opens. Every other case opens home at once.
                QueryBuilder<EntCompanyInfo> builder = DatabaseManager.getDao()
                        .getDaoCompanyInfo().queryBuilder();

                builder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
                builder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));
                List<EntCompanyInfo> list = builder.list();
                if (list != null) {
                    if (list.size() == 1) {
                        if (AcaStorage.getInstance().getAcaOneAuth() != null && list.get(0).getSvcType().equals("ACA365")) {
                            Map<String, String> body = new HashMap<>();
                            body.put("appType", "M");
                            body.put("custNum", list.get(0).getCompanyCode());
                            body.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().getOneToken());
                            LogUtil.e(LOG_TAG, "학원 한개  바로 로그인!");
                            RequestHttpClient.getInstance().requestAcaOneLogin(new UrlEncodedContent(body), new AcaRequestUtil.onCallbackListener<AcaOneLogin>() {

                                @Override
                                public void onResult(AcaOneLogin info) {
                                    // On success the login result is stored in AcaStorage before
                                    // home opens, so the home screen starts already logged into
                                    // that company.
                                    AcaStorage.getInstance().setAcaOneLogin(info);

                                    startActivity(getIntent(AcaActivityHome.class));
                                    finish();
                                }

                                @Override
                                public void onError(HttpErrorDomain error) {

                                }
                            });
                        } else {
                            startActivity(getIntent(AcaActivityHome.class));
                            finish();
                        }
                    } else {
                        startActivity(getIntent(AcaActivityHome.class));
                        finish();
                    }
                } else {
                    startActivity(getIntent(AcaActivityHome.class));
                    finish();
                }

            }
        }
        // A connection response ends the connection wait. The connect broadcast receiver is
        // removed, and the flow re-checks permissions and session age before logging in with the
        // stored ID and encrypted password.
        if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_CONNRES) {
            LocalBroadcastManager.getInstance(AcaActivitySplash.this).unregisterReceiver(timeOutReceiver);
            permissionCheckAndVersionCheck(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
        } else if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGIN_RES) {
            LogUtil.e("SSVC_TYPE_LOGIN_RES", "SSVC_TYPE_LOGIN_RES!!!!!!!!!!!!!!!!!!!!!!!!");
            // Once the login succeeds, the encrypted password is also kept as the session
            // password.
            AppConfigStorage.getInstance().saveSessinPassword(AppConfigStorage.getInstance().getLoginPwEnc());
            try {
                // termChange and serverTermVer are set when the user accepts updated terms in
                // showDialogTermUpdate. They are cleared right after the insert is sent, so one
                // acceptance is reported once.
                if (termChange && StringUtil.isNotEmpty(serverTermVer)) {
                    requestTermInsert(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq), serverTermVer);
                    serverTermVer = "";
                    termChange = false;
                }
                QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao()
                        .getDaoUserSubInfo().queryBuilder();

                // Loads the logged-in user's active sub-info rows. The refresh check below runs
                // only when at least one row exists and every role parses to 36 or less.
                builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                List<EntUserSubInfo> res = builder.list();

                if (res != null) {
                    //role 값이 36 이하인 정보만 있는지 확인
                    boolean isUser = true;
                    for (EntUserSubInfo info : res) {
                        if (Integer.parseInt(info.getRole()) > 36) {
                            isUser = false;
                            break;
                        }
                    }
                    if (isUser == false || res.size() <= 0)
                        return;
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    // The first login only records the time; later logins compare against it. With
                    // the stored time 25 hours back, the difference is 90,000,000 ms, which
                    // exceeds 86,400,000 (24 × 3600 × 1000). The membership flags are then
                    // cleared, all sync times reset and the refresh time renewed.
                    if (StringUtil.isEmpty(SyncTimeStorage.getRefreshSyncTime())) {
                        SyncTimeStorage.setRefreshSyncTime(formatter.format(currentTime));
                    } else {
                        String strLastTime = SyncTimeStorage.getRefreshSyncTime();
                        try {
                            Date lastDate = formatter.parse(strLastTime);
                            if (currentTime.getTime() - lastDate.getTime() > 24 * 3600 * 1000L) {
                                initSync = true;
                                LogUtil.e("requestApiCompanySync", "clear db !!");
                                // Rows are kept, not deleted. Sub-info rows are marked inactive
                                // and group and room users not joined, and each table is written
                                // back with insertOrReplaceInTx in one transaction.
                                List<EntUserSubInfo> entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().loadAll();
                                if (entUserSubInfo != null) {
                                    for (EntUserSubInfo userinfo : entUserSubInfo) {
                                        userinfo.setActive_YN(false);
                                    }
                                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplaceInTx(entUserSubInfo);
                                }

                                List<EntGroupUser> entGroupUsers = DatabaseManager.getDao().getDaoGroupUser().loadAll();
                                if (entGroupUsers != null) {
                                    for (EntGroupUser groupuser : entGroupUsers) {
                                        groupuser.setJoinYN(false);
                                    }
                                    DatabaseManager.getDao().getDaoGroupUser().insertOrReplaceInTx(entGroupUsers);
                                }

                                List<EntRoomUser> roomuser = DatabaseManager.getDao().getDaoRoomUser().loadAll();

                                if (roomuser != null) {
                                    for (EntRoomUser user : roomuser) {
                                        user.setJoinYN(false);
                                    }
                                    DatabaseManager.getDao().getDaoRoomUser().insertOrReplaceInTx(roomuser);
                                }

                                SyncTimeStorage.resetAllSyncTime();
                                SyncTimeStorage.setRefreshSyncTime(formatter.format(currentTime));

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure in this block, such as a non-numeric role or a missing login object,
                // is printed, and the response is otherwise ignored.
                e.printStackTrace();
            }

        } else if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_ROOM_RES) {
            // The push route: room sync has finished, so retries and receivers are stopped before
            // choosing which company to open.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timeOutReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(splashReceiver);
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeMessages(0);
                mTimeOutHandler = null;
            }
            LogUtil.e(LOG_TAG, "푸시 시작으로 진입!");
            if (initSync)
                LogUtil.e(LOG_TAG, "푸시 시작이나 풀 싱크 진행!");
            EntCompanyInfo companyInfo = null;
            // For a room push, the company comes from the room's company code; otherwise it comes
            // directly from a company code extra. An unknown room or company leaves companyInfo
            // null, and home opens without a company login.
            if (getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ) != null) {
                String roomSeq = getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ);
                // Long.parseLong requires the room sequence extra to be numeric.
                EntRoomInfo roomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));
                if (roomInfo != null) {
                    companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(roomInfo.getCompanyCode());
                }
            } else if (getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ) != null) {
                String companyCode = getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ);
                companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
            } else if (getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ) != null) {
                String companyCode = getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ);
                companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
            }
            if (companyInfo != null) {
                // Same direct-login rule as in the single-company case above. A stored auth token
                // and a matching service type make home wait for the login result.
                if (AcaStorage.getInstance().getAcaOneAuth() != null && companyInfo.getSvcType().equals("ACA365")) {
                    Map<String, String> body = new HashMap<>();
                    body.put("appType", "M");
                    body.put("custNum", companyInfo.getCompanyCode());
                    body.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().getOneToken());
                    LogUtil.e(LOG_TAG, "푸시정보 학원 바로 로그인!");
                    RequestHttpClient.getInstance().requestAcaOneLogin(new UrlEncodedContent(body), new AcaRequestUtil.onCallbackListener<AcaOneLogin>() {

                        @Override
                        public void onResult(AcaOneLogin info) {
                            AcaStorage.getInstance().setAcaOneLogin(info);

                            startActivity(getIntent(AcaActivityHome.class));
                            finish();
                        }

                        @Override
                        public void onError(HttpErrorDomain error) {

                        }
                    });
                } else {
                    startActivity(getIntent(AcaActivityHome.class));
                    finish();
                }
            } else {
                startActivity(getIntent(AcaActivityHome.class));
                finish();
            }
        } else if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_COMP_RES
                || responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_OPTION_VIEW_RES) {

        } else if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_TREE_RES) {
        } else if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ERROR) {

        }
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // The service types whose responses this activity handles in resData and error: the
        // internal protocol, login and logout, the sync stages, options, the ACA type and errors.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL, // 내부프로토콜
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN, // 로그인
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT, // 로그아웃
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_INIT, // 동기화 초기화
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP, // 동기화 완료
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP, // 아카 그룹 동기화
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM,// 채팅룸 동기화
                NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION, // 옵션
                NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_ERROR);
    }

    @Override
    public void error(NioError nioError) {
        // Only three error types are examined. A wrong ID or password sends the user to a login
        // screen, an already-in-use error just finishes the splash, and a generic failure is only
        // logged.
        LogUtil.e(LOG_TAG, "error = {}", nioError.toString());
        if (nioError.getErrorType() == NioError.ERROR_TYPE.ERRCD_IDPW) {
            LogUtil.e(LOG_TAG, "ERRCD_IDPW  getActivity() !!");
            if (getActivity() != null) {
                LogUtil.e(LOG_TAG, getActivity().toString());
            } else {
                LogUtil.e(LOG_TAG, "getActivity() = null");
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(splashReceiver);
            // Stopping the retry handler before leaving keeps a pending attempt from reconnecting
            // with the credentials the server has just rejected.
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeMessages(0);
                mTimeOutHandler = null;
            }

            LogUtil.e(LOG_TAG, "startActivity !!");
            // is365 builds return to the select-login screen; other builds open the regular login
            // screen.
            if (NimApplication.is365)
                startActivity(getIntent(AcaOneSelectLogin.class));
            else
                startActivity(getIntent(NvActivityLogin.class));
            LogUtil.e(LOG_TAG, "finish !!");
            finish();
        } else if (nioError.getErrorType() == NioError.ERROR_TYPE.IMERR_ALREADYINUSE) {
            finish();
        } else if (nioError.getErrorType() == NioError.ERROR_TYPE.ERRCD_FAILED) {
            LogUtil.e(LOG_TAG, "NioError.ERROR_DETAIL_TYPE.ERRCD_LOGIN_DUPLICATE = {} ", NioError.ERROR_DETAIL_TYPE.ERRCD_LOGIN_DUPLICATE);
            LogUtil.e(LOG_TAG, "nioError.getErrorDetailType() = {} ", nioError.getErrorDetailType());
            if (nioError.getErrorDetailType() == NioError.ERROR_DETAIL_TYPE.ERRCD_LOGIN_DUPLICATE) {
            }
        }
    }

    /**
     * Each message this handler receives stands for a timed-out connection attempt and triggers
     * the next try through connectionServer. It is built with the no-argument Handler constructor,
     * so it uses the looper of the thread that creates the activity. Setting it to null is the
     * stop signal: connectionServer ignores calls while it is null, and showAlertDailog recreates
     * it before a retry.
     */
    Handler mTimeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            connectionServer(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
        }
    };
    /**
     * Attempts made in the current round. It is reset to 0 by requestServerInfo and when the
     * three-attempt limit is reached.
     */
    private int connectionCount = 0;

    /**
     * A retry loop with a 10-second watchdog. Call 1 raises the count to 1 and connects at once.
     * If nothing clears the handler within 10 s, call 2 raises the count to 2 and reconnects after
     * 3 s, and call 3 does the same. Call 4 finds the count at 3, resets it, drops the handler and
     * shows the retry alert.
     */
    public void connectionServer(String id, String pw) {
        if (mTimeOutHandler != null) {
            if (connectionCount < 3) {
                connectionCount++;
                // Without stored credentials no connection is attempted.
                // permissionCheckAndVersionCheck leads to requestLogin, whose empty-credential
                // branch opens a login, terms or verification screen.
                if (StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(pw)) {
                    // When already connected, only API initialization is requested, and the
                    // response is awaited in resData.
                    if (NetworkMaster.getInstance().isConnected()) {
                        NetworkMaster.getInstance().requestApiInitialize();
                    } else {
                        // The first attempt connects immediately. Later attempts wait 3 s and call
                        // the overload that takes true.
                        if (connectionCount > 1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkMaster.getInstance().connectionServer(true);
                                }
                            }, 3000);
                        } else {
                            NetworkMaster.getInstance().connectionServer();
                        }
                    }
                } else {
                    permissionCheckAndVersionCheck(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
                }

                // Checked again before scheduling. The delayed message with what = 0 turns a
                // silent server into the next attempt, and the success paths cancel it with
                // removeMessages(0).
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.sendEmptyMessageDelayed(0, 10000);
                }
            } else {
                connectionCount = 0;
                mTimeOutHandler.removeMessages(0);
                mTimeOutHandler = null;
                showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
            }
        }
    }

    /**
     * Runs after the connection step. Permissions are checked again, so one revoked since the
     * first check sends the flow back through permissionlistener instead of into login. Stale
     * group data is dropped before login.
     */
    private void permissionCheckAndVersionCheck(String id, String pw) {
        List<String> permissionList = new ArrayList<>();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
        }

        if (phonePermission != null)
            permissionList.add(phonePermission);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            readPermission = Manifest.permission.READ_MEDIA_IMAGES;
            notiPermission = Manifest.permission.POST_NOTIFICATIONS;
            readPermission2 = Manifest.permission.READ_MEDIA_VIDEO;
        }

        if (readPermission != null)
            permissionList.add(readPermission);

        if (readPermission2 != null)
            permissionList.add(readPermission2);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // If the set is not reported as granted, the request goes back to TedPermission and
            // this method returns. The listener's success path then restarts from postPermission
            // and the version request, not from here.
            if (!TedPermission.isGranted(AcaActivitySplash.this, permissionList.toArray(new String[0]))) {
                TedPermission.with(this).setPermissionListener(permissionlistener)
                        .setPermissions(permissionList.toArray(new String[0]))
                        .check();
                return;
            }
        } else {  //안드로이드 9 이하
            if (!TedPermission.isGranted(AcaActivitySplash.this, phonePermission) || !TedPermission.isGranted(AcaActivitySplash.this, Manifest.permission.READ_EXTERNAL_STORAGE) || !TedPermission.isGranted(AcaActivitySplash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TedPermission.with(this).setPermissionListener(permissionlistener)
                        .setPermissions(phonePermission, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
                return;
            }
        }

        // expireDay is a day count from the server. With expireDay "7", a session time older than
        // 604,800,000 ms (7 days) resets all sync times and deletes every group info and group
        // user row.
        HttpVersionInfo info = AppConfigStorage.getInstance().getAppVersionInfo();
        if (info.getExpireDay() != null) {
            String sessionTime = AppConfigStorage.getInstance().getLoginSessionTime();
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
            if (sessionTime != null) {
                Date date = null;
                try {
                    date = formatter.parse(sessionTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (currentTime.getTime() - date.getTime() > TimeUnit.DAYS.toMillis(Long.parseLong(info.getExpireDay()))) {
                    //그룹 데이터 삭제
                    SyncTimeStorage.resetAllSyncTime();
                    DatabaseManager.getDao().getDaoGroupInfo().deleteAll();
                    DatabaseManager.getDao().getDaoGroupUser().deleteAll();
                }
            }
        }
        requestLogin(id, pw);
    }

    /**
     * Written by showDialogTermUpdate when the user accepts new terms, and consumed by resData on
     * the login response, which sends the accepted version through requestTermInsert.
     */
    boolean termChange = false;
    String serverTermVer = "";

    /**
     * Makes sure the FCM token is current before logging in. A token saved more than 30 days ago
     * (2,592,000,000 ms) is deleted first, so a new one is issued; otherwise the current token is
     * fetched. Either way the token and its time are saved. An existing session then only re-runs
     * sync init, while a new session logs in with the stored ID, encrypted password, device UUID
     * and token.
     */
    public void requestLogin(String id, String pw) {
        LogUtil.e(LOG_TAG, "requestLogin() ==");
        if (StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(pw)) {
            boolean tokenDel = false;
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
            // Both the token and its save time must exist. If either is missing, or the time fails
            // to parse below, tokenDel stays false and the token is simply fetched.
            if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getAppPushTokenTime()) &&
                    StringUtil.isNotEmpty(AppConfigStorage.getInstance().getAppPushToken())) {
                LogUtil.e(LOG_TAG, "Push token is Not Empty");
                LogUtil.e(LOG_TAG, "Push token = {}", AppConfigStorage.getInstance().getAppPushToken());
                String pushTokenTime = AppConfigStorage.getInstance().getAppPushTokenTime();

                try {
                    LogUtil.e(LOG_TAG, "pushTokenTime = {}", pushTokenTime);
                    Date pushTokenDate = formatter.parse(pushTokenTime);
                    LogUtil.e(LOG_TAG, "pushTokenDate = {}", pushTokenDate.toString());
                    LogUtil.e(LOG_TAG, "date = {}", formatter.format(currentTime));
                    long diff = currentTime.getTime() - pushTokenDate.getTime();
                    long diffDays = 30L * 24 * 60 * 60 * 1000;
                    LogUtil.e(LOG_TAG, "Push Token Update Limit Time = {}", diffDays);
                    if (diff > diffDays) {
                        tokenDel = true;
                        LogUtil.e(LOG_TAG, "Push Token Delete!!!!");
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "Push token Changing Exception = {}", e.toString());
                }
            }

            if (tokenDel) {
                // getToken is requested only inside deleteToken's completion listener, whether or
                // not the delete succeeded, so a token is requested only after the delete attempt
                // has finished.
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // A failed token fetch shows an error toast and stops. No login or
                                // sync request is sent from this callback.
                                if (!task.isSuccessful()) {
                                    LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                    return;
                                }
                                // Get new FCM registration token
                                String token = task.getResult();
                                LogUtil.e(LOG_TAG, "FirebaseMessaging get Token = {}", token);
                                AppConfigStorage.getInstance().saveAppPushToken(token);
                                Date currentTime = new Date();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                AppConfigStorage.getInstance().saveAppPushTokenTime(formatter.format(currentTime));
                                String loginId = AppConfigStorage.getInstance().getLoginId();
                                String loginPwEnc = AppConfigStorage.getInstance().getLoginPwEnc();
                                if (AppConfigStorage.getInstance().isLogin()) {
                                    LogUtil.e(LOG_TAG, "AppConfigStorage.getInstance().isLogin() requestSyncInit !! = {}", AppConfigStorage.getInstance().isLogin());
                                    NetworkMaster.getInstance().requestSyncInit();
                                } else {
                                    NetworkMaster.getInstance().requestApiLogin(loginId, loginPwEnc, AppConfigStorage.getInstance().getDeviceUUID(), token, "Y");
                                }
                            }
                        });
                    }
                });
            } else {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        LogUtil.e(LOG_TAG, "FirebaseMessaging get Token = {}", token);
                        AppConfigStorage.getInstance().saveAppPushToken(token);
                        Date currentTime = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                        AppConfigStorage.getInstance().saveAppPushTokenTime(formatter.format(currentTime));
                        String loginId = AppConfigStorage.getInstance().getLoginId();
                        String loginPwEnc = AppConfigStorage.getInstance().getLoginPwEnc();
                        if (AppConfigStorage.getInstance().isLogin()) {
                            LogUtil.e(LOG_TAG, "AppConfigStorage.getInstance().isLogin() requestSyncInit !! = {}", AppConfigStorage.getInstance().isLogin());
                            NetworkMaster.getInstance().requestSyncInit();
                        } else {
                            NetworkMaster.getInstance().requestApiLogin(loginId, loginPwEnc, AppConfigStorage.getInstance().getDeviceUUID(), token, "Y");
                        }
                    }
                });
            }
        } else {
            // With no stored credentials, navigation is deferred by 100 ms through a handler. The
            // handler removes both receivers and the retry handler, then picks the next screen.
            // is365 builds get the select-login screen. Other builds get the terms screen if terms
            // are not accepted, phone verification if SMS is not done, and the login screen
            // otherwise.
            new Handler() {
                public void handleMessage(Message msg) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timeOutReceiver);
                    LogUtil.e(LOG_TAG, "Handler handleMessage !!");
                    changeBadgeCount();
                    // runOnUiThread moves the navigation onto the main thread, whichever thread
                    // the handler message runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.e(LOG_TAG, "Handler runOnUiThread !!");
                            if (mTimeOutHandler != null) {
                                mTimeOutHandler.removeMessages(0);
                                mTimeOutHandler = null;
                            }
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(splashReceiver);
                            if (NimApplication.is365) {
                                startActivity(getIntent(AcaOneSelectLogin.class));
                            } else {
                                if (AppConfigStorage.getInstance().getAccessTerms()) {
                                    //휴대전화 인증 여부 확인
                                    if (AppConfigStorage.getInstance().getSmsProcess()) { //SMS완료 체크시
                                        startActivity(getIntent(NvActivityLogin.class));
                                    } else {
                                        startActivity(getIntent(AcaActivitySmsPhone.class));
                                    }
                                } else {
                                    startActivity(getIntent(NvActivityTerms.class));
                                }
                            }
                            finish();
                        }
                    });
                }

            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * The first HTTP step after permissions. The response decides, in order: fatal alerts, a terms
     * update, database resets, and then either a protocol or app version update or the move on to
     * requestServerInfo.
     */
    public void requestVersionInfo() {
        LogUtil.e(LOG_TAG, "requestVersionInfo() start !");
        Map<String, String> body = new HashMap<>();
        body.put("p_device_type", "A");

        RequestHttpClient.getInstance().requestVersion(new UrlEncodedContent(body), new RequestUtil.onCallbackListener<HttpVersionInfo>() {
            @Override
            public void onResult(HttpVersionInfo info) {
                LogUtil.e(LOG_TAG, "requestVersionInfo() end !");
                if (info == null) {
                    // showAlertDailog takes the content, the cancel label, the confirm label and
                    // forced. Here forced is false, so confirm ("재시도") restarts from
                    // requestVersionInfo and cancel ("취소") exits the process.
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                    return;
                }
                LogUtil.e(LOG_TAG, "requestVersionInfo() result = {}", info.toString());
                // With "재시도", "닫기" and true, the dialog has only a confirm button, labelled "닫기",
                // and pressing it exits the process.
                if (Integer.parseInt(info.getStatusCode()) != 200) {
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "재시도", "닫기", true);
                    return;
                } else {
                    // A non-empty alert text from the server is shown in a confirm-only dialog
                    // whose button exits, so the launch cannot go past it.
                    if (StringUtil.isNotEmpty(info.getAlertInfo())) {
                        showAlertDailog(info.getAlertInfo(), "확인", "확인", true);
                        return;
                    }

                    // The terms check is skipped until the user has accepted terms once.
                    if (StringUtil.isNotEmpty(info.getTermsVer()) && AppConfigStorage.getInstance().getAccessTerms()) {
                        LogUtil.e(LOG_TAG, "checkTermVersion = {}", checkTermVersion(info.getTermsVer()));
                        if (checkTermVersion(info.getTermsVer()) != 0) {
                            showDialogTermUpdate(info.getTermsVer());
                            return;
                        }
                    }

                    // The server's terms version is saved on every pass that gets this far, so the
                    // next launch compares against it.
                    AppConfigStorage.getInstance().saveTermVersion(info.getTermsVer());
                    // 특정 버전을 기준으로 DB 초기화
                    if (AppConfigStorage.getInstance().getDBResetVersion() == AppConfigStorage.APP_DB_RESET_VERSION_CODE) {
                        AppConfigStorage.getInstance().saveDBResetVersion(1);
                        SyncTimeStorage.resetAllSyncTime();
                        LogUtil.e(LOG_TAG, "APP_DB_RESET_VERSION_CODE!!!!!!!!!!!!!!!!!!!!!!!");
                        DatabaseManager.getInstance().dropAllTables();
                    }

                    // The database version from the previous launch is read before
                    // setAppVersionInfo below overwrites it. A change drops all tables and resets
                    // sync times and options. An empty stored value skips the reset.
                    if (AppConfigStorage.getInstance().getAppVersionInfo() != null && StringUtil.isNotEmpty(AppConfigStorage.getInstance().getAppVersionInfo().getDBVer()) && !AppConfigStorage.getInstance().getAppVersionInfo().getDBVer().equals(info.getDBVer())) {
                        LogUtil.e(LOG_TAG, "getDBVer!!!!!!!!!!!!!!!!!!!!!!!");
                        SyncTimeStorage.resetAllSyncTime();
                        DatabaseManager.getInstance().dropAllTables();
                        OptionStorage.getInstance().resetOption();
                    }

                    // Stored here so that showDialogUpdate can read the install URL and
                    // permissionCheckAndVersionCheck can read the expiry day.
                    AppConfigStorage.getInstance().setAppVersionInfo(info);
                    // An empty protocol code, or an empty app version, is handled like a server
                    // problem and shows the retry alert.
                    if (StringUtil.isNotEmpty(info.getProtocolCD())) {
                        if (checkProtocol(info.getProtocolCD())) {
                            showDialogUpdate(true, "버전 업데이트가 필요합니다.");
                        } else if (StringUtil.isNotEmpty(info.getAppVer())) {
                            int checkResult = checkVersion(info.getAppVer());

                            // 2 gives a forced update and 1 an optional update whose cancel
                            // continues to requestServerInfo. Any other value, including 0 from a
                            // failed package lookup, goes straight to requestServerInfo.
                            switch (checkResult) {
                                default:
                                    requestServerInfo();
                                    break;
                                case 1:
                                    showDialogUpdate(false, "업데이트가 있습니다.\n업데이트 하시겠습니까?.");
                                    break;
                                case 2:
                                    showDialogUpdate(true, "버전 업데이트가 필요합니다.");
                                    break;
                            }
                        } else {
                            showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                        }
                    } else {
                        showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                    }

                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                LogUtil.e(LOG_TAG, "requestVersionInfo() error !!!!");
                showAlertDailog("서버와의 연결이 원활하지 않습니다.", "닫기", "재시도", false);
            }
        });
    }

    /**
     * A forced dialog has only a confirm button, so the launch stops at the store. An optional
     * dialog adds a button that continues to requestServerInfo. The dialog is not cancelable, and
     * it is skipped, with a Crashlytics log, when the activity is finishing.
     */
    public void showDialogUpdate(boolean forced, String msg) {
        FragmentManager fm = getSupportFragmentManager();
        final NvFragmentDialog dialog = new NvFragmentDialog();
        Bundle bundle = new Bundle();
        if (forced) {
            bundle.putString(NvFragmentDialog.CONTENT, msg);
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue());

        } else {
            bundle.putString(NvFragmentDialog.CONTENT, msg);
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
        }
        bundle.putString("dialogTitle", "업데이트");
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());

        dialog.setArguments(bundle);
        dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onButtonClicked(boolean confirmButtonClicked) {
                dialog.dismiss();
                if (confirmButtonClicked) {
                    String url = AppConfigStorage.getInstance().getAppVersionInfo().getInstallURL();
                    Intent intent = null;
                    if (NetworkConstants.isReal()) {
                        final String appPackageName = getPackageName();
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            startActivity(intent);
                        }
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NioUrl.getUrlHeader() + NioUrl.URL));
                        startActivity(intent);
                    }


                } else {
                    requestServerInfo();
                }
            }

            @Override
            public void onListSelected(int position, String value, String text) {

            }
        });

        dialog.setCancelable(false);
        if (!isFinishing())
            dialog.show(fm, AcaActivitySplash.class.getName());
        else
            FirebaseCrashlytics.getInstance().log("AcaActivitySplash is finished!! showDialogUpdate not executed");
    }

    /**
     * Shows the changed terms in a WebView inside an alert dialog. Cancel exits the process, and
     * confirm accepts the new version.
     */
    public void showDialogTermUpdate(String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySplash.this, R.style.AlertDialog);
        builder.setTitle("서비스 약관 동의");

        WebView wv = new WebView(AcaActivitySplash.this);
        wv.loadUrl(NioUrl.getServiceChangeTermUrl());
        LogUtil.e(LOG_TAG, "NioUrl.getServiceChangeTermUrl() = {}", NioUrl.getServiceChangeTermUrl());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(LOG_TAG, "url = {}", url);
                // Returning true tells WebView the URL was handled here, so links keep loading
                // inside this WebView instead of an external browser.
                view.loadUrl(url);

                return true;
            }
        });
        builder.setView(wv);
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting saves the server version as the local terms version and sets
                // termChange and serverTermVer, so the login response can report it.
                // requestVersionInfo then runs again and compares the server version with itself.
                AppConfigStorage.getInstance().saveTermVersion(version);
                serverTermVer = version;
                termChange = true;
                requestVersionInfo();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        if(!isFinishing())
            alertDialog.show();
        else
            FirebaseCrashlytics.getInstance().log("AcaActivitySplash is finished!! showDialogTermUpdate not executed");

        // The dialog window is resized after show to 90% of the screen width and 70% of its
        // height. A 1080 × 2400 screen gives 972 × 1680 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;
        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        wm.copyFrom(alertDialog.getWindow().getAttributes());
        wm.width = (int) (w * 0.9F);
        wm.height = (int) (h * 0.7F);
        alertDialog.getWindow().setAttributes(wm);
    }

    /**
     * Fetches server info for the company group and the last user's sequence. On success the info
     * is stored and the connection counter reset. is365 builds then take the one-service login
     * route, while other builds go straight to connectionServer.
     */
    public void requestServerInfo() {
        LogUtil.e(LOG_TAG, "requestServerInfo() start !");
        Map<String, String> body = new HashMap<>();
        body.put("p_comp_group", NetworkConstants.APP_COMPANY_GROUP_CODE);
        body.put("p_user_seq", String.valueOf(AppConfigStorage.getInstance().getLastUser()));

        RequestHttpClient.getInstance().requestServer(new UrlEncodedContent(body), new RequestUtil.onCallbackListener<HttpServerInfo>() {
            @Override
            public void onResult(HttpServerInfo info) {
                LogUtil.e(LOG_TAG, "requestServerInfo() end !");
                if (info == null) {
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                    return;
                }
                if (Integer.parseInt(info.getStatusCode()) != 200) {
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "닫기", "재시도", false);
                    return;
                }

                LogUtil.e(LOG_TAG, "requestServerInfo success == ");
                AppConfigStorage.getInstance().setAppServerInfo(info);
                connectionCount = 0;
                if (NimApplication.is365) {
                    // Stored one-service ID and password log in through requestAcaOneLogin.
                    // Failing that, stored chat credentials trigger requestAcaOneCheck. With
                    // neither, the select-login screen opens.
                    if (StringUtil.isNotEmpty(AcaStorage.getInstance().getAcaOneID()) && StringUtil.isNotEmpty(AcaStorage.getInstance().getAcaOnePW())) {
                        requestAcaOneLogin(AcaStorage.getInstance().getAcaOneID(), AcaStorage.getInstance().getAcaOnePW());
                    } else {
                        if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginId()) && StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginPwEnc())) {
                            requestAcaOneCheck();
                        } else {
                            startActivity(getIntent(AcaOneSelectLogin.class));
                            finish();
                        }
                    }
                } else {
                    connectionServer(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                LogUtil.e(LOG_TAG, "requestServerInfo() error !");
                connectionCount = 0;
                showAlertDailog("서버와의 연결이 원활하지 않습니다.", "닫기", "재시도", false);
            }
        });
    }

    /**
     * Asks the server about the stored login ID. A matching service type shows the dialog layout
     * with the formatted number and clears the login, sync times, tables and options. Any other
     * answer, or an error, continues with connectionServer.
     */
    public void requestAcaOneCheck() {
        AcaApi.getInstance().checkAcaOneUserExInfo(AppConfigStorage.getInstance().getLoginId(), new RequestUtil.onCallbackListener<AcaOneUserExInfo>() {
            @Override
            public void onResult(AcaOneUserExInfo info) {
                LogUtil.e(LOG_TAG, info.toString());


                String phone = AppConfigStorage.getInstance().getLoginId();
                // Formats the login ID as a phone number. Splitting off the last four digits turns
                // "01012345678" into "0101234-5678", and a dash after the first three characters
                // then gives "010-1234-5678".
                phone = phone.substring(0, phone.length() - 4) + "-" + phone.substring(phone.length() - 4, phone.length());

                phone = phone.substring(0, 3) + "-" + phone.substring(3, phone.length());

                if (info.getSvcType().equals("ACA365")) {
                    TextView jointextmessage = findViewById(R.id.dialog_message_text);
                    jointextmessage.setText(getString(R.string.joined_phone_number_logout, phone));
                    findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                    AppConfigStorage.getInstance().clearLogin(true);
                    SyncTimeStorage.resetAllSyncTime();
                    DatabaseManager.getInstance().dropAllTables();
                    OptionStorage.getInstance().resetOption();
                } else {
                    connectionServer(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                connectionServer(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
            }
        });

    }

    /**
     * Authenticates with the one-service ID and password. A non-zero resCode, or a userStatus
     * other than "Y", shows the server message and opens select-login. On success the credentials
     * and auth are stored. If a chat login ID and token are present, the customer list is fetched
     * and stored, then connectionServer runs with those chat credentials.
     */
    private void requestAcaOneLogin(final String id, final String pw) {
        Map<String, String> body = new HashMap<>();
        body.put("appType", "M");
        body.put("loginId", id);
        body.put("loginPw", pw);
        RequestHttpClient.getInstance().requestAcaOneAuth(new UrlEncodedContent(body), new AcaRequestUtil.onCallbackListener<AcaOneAuth>() {
            @Override
            public void onResult(final AcaOneAuth info) {
                if (info != null) {
                    if (info.resCode != 0) {
                        CustomToast.customToastView(AcaActivitySplash.this, info.resMsg);
                        startActivity(getIntent(AcaOneSelectLogin.class));
                        finish();
                    } else {
                        if (info.userStatus.equals("Y")) {
                            AcaStorage.getInstance().setAcaOneID(id);
                            AcaStorage.getInstance().setAcaOnePW(pw);
                            AcaStorage.getInstance().setAcaOneAuth(info);
                            if (StringUtil.isNotEmpty(info.getTalkLoginId()) && StringUtil.isNotEmpty(info.getTalkLoginTk())) {
                                if (StringUtil.isNotEmpty(info.getTalkLoginId()) && StringUtil.isNotEmpty(info.getTalkLoginTk())) {
                                    Map<String, String> body = new HashMap<>();
                                    body.put("oneToken", info.getOneToken());
                                    RequestHttpClient.getInstance().requestAcaOneCustAll(new UrlEncodedContent(body), new AcaRequestUtil.onCallbackListener<AcaOneCustAll>() {

                                        @Override
                                        public void onResult(AcaOneCustAll response) {
                                            AcaStorage.getInstance().setAcaOneCustAll(response);
                                            // Later retries from mTimeOutHandler read the ID and
                                            // password from AppConfigStorage, not these chat
                                            // credentials.
                                            connectionServer(info.getTalkLoginId(), info.getTalkLoginTk());
                                        }

                                        @Override
                                        public void onError(HttpErrorDomain error) {
                                            showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                                        }
                                    });
                                } else {
                                    startActivity(getIntent(AcaOneSelectLogin.class));
                                    finish();
                                }
                            } else {
                                startActivity(getIntent(AcaOneSelectLogin.class));
                                finish();
                            }
                        } else {
                            CustomToast.customToastView(AcaActivitySplash.this, info.resMsg);
                            startActivity(getIntent(AcaOneSelectLogin.class));
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
            }
        });
    }

    /**
     * Reports the accepted terms version for a user. body is what gets sent; param only mirrors it
     * as a query string for the log. A missing phone number and the MAC address go in as null
     * values, and the result is only logged.
     */
    public void requestTermInsert(String userSeq, String termVersion) {
        LogUtil.e(LOG_TAG, "requestTermInsert() start !");
        Map<String, String> body = new HashMap<>();
        body.put("p_user_seq", userSeq);
        String param = "?p_user_seq=" + userSeq;
        body.put("p_terms_ver", termVersion);
        param += "&p_terms_ver=" + termVersion;
        body.put("p_device_type", "A");
        param += "&p_device_type=A";
        body.put("p_device_mac", null);
        param += "&p_device_mac=null";
        if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginId())) {
            body.put("p_hp_number", AppConfigStorage.getInstance().getLoginId());
            param += "&p_hp_number=" + AppConfigStorage.getInstance().getLoginId();
        } else {
            body.put("p_hp_number", null);
            param += "&p_hp_number=null";
        }

        LogUtil.e(LOG_TAG, "requestTermInsert() param  = {}", param);

        RequestHttpClient.getInstance().requestTermInsert(new UrlEncodedContent(body), new RequestUtil.onCallbackListener<HttpTermInsertInfo>() {
            @Override
            public void onResult(HttpTermInsertInfo info) {
                LogUtil.e(LOG_TAG, "requestTermInsert() end !");

            }

            @Override
            public void onError(HttpErrorDomain error) {
                LogUtil.e(LOG_TAG, "requestTermInsert() error !!!!");
            }
        });
    }

    /**
     * Returns true only when a last user is stored (not -1) and both the login ID and encrypted
     * password are non-null. String.valueOf never returns null, so lastUser != null always holds.
     */
    public boolean checkAutoLogin() {
        String id = AppConfigStorage.getInstance().getLoginId();
        String pw = AppConfigStorage.getInstance().getLoginPwEnc();
        if (AppConfigStorage.getInstance().getLastUser() != -1) {
            String lastUser = String.valueOf(AppConfigStorage.getInstance().getLastUser());
            if (id != null && lastUser != null && pw != null) {
                LogUtil.e(LOG_TAG, "checkAutoLogin() == true");
                return true;
            }
        }
        LogUtil.e(LOG_TAG, "checkAutoLogin() == false");
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.splash_layout;
    }

    /**
     * The shared retry or exit dialog. With forced true there is a single confirm button, and it
     * exits. Otherwise confirm rebuilds mTimeOutHandler if an earlier path cleared it and restarts
     * from requestVersionInfo, while cancel exits. The method returns early when the fragment
     * manager is destroyed.
     */
    public void showAlertDailog(String content, String cancel, String confirm, boolean forced) {
        final FragmentManager fm = getSupportFragmentManager();
        final NvFragmentDialog dialog = new NvFragmentDialog();
        LogUtil.e(LOG_TAG, "fm.isDestroyed() =  {}", fm.isDestroyed());
        if (fm.isDestroyed()) {
            LogUtil.e(LOG_TAG, "fm.isDestroyed()");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(NvFragmentDialog.CONTENT, content);
        if (forced) {
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue());
            bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), confirm);
        } else {
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), confirm);
            bundle.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), cancel);
        }
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());

        dialog.setArguments(bundle);
        dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onButtonClicked(boolean confirmButtonClicked) {
                dialog.dismiss();
                if (confirmButtonClicked) {
                    if (forced) {
                        System.exit(0);
                    } else {
                        if (mTimeOutHandler == null) {
                            // The handler must exist again before the retry, because
                            // connectionServer does nothing while it is null.
                            mTimeOutHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    connectionServer(AppConfigStorage.getInstance().getLoginId(), AppConfigStorage.getInstance().getLoginPwEnc());
                                }
                            };
                        }
                        requestVersionInfo();
                    }
                } else {
                    System.exit(0);
                }
            }

            @Override
            public void onListSelected(int position, String value, String text) {
            }
        });
        dialog.setCancelable(false);
        // These alerts come from network callbacks, so the activity's state may already be saved.
        // commitAllowingStateLoss still adds the dialog in that case, while isFinishing blocks it
        // on a closing activity.
        if(!isFinishing()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, null);
            ft.commitAllowingStateLoss();
        }
        else
            FirebaseCrashlytics.getInstance().log("AcaActivitySplash is finished!! showAlertDailog not executed");
    }

    /**
     * Below API 26, when the launcher supports badges, the badge count is reset to 0. From API 26
     * this method does nothing.
     */
    public void changeBadgeCount() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O
                && ShortcutBadger.isBadgeCounterSupported(NimApplication.getApplication())) {
            int badgeCount = 0;
            LogUtil.e(LOG_TAG, "BadgeCount = " + badgeCount);
            ShortcutBadger.applyCount(NimApplication.getApplication(), badgeCount);
        }
    }

    @Override
    public boolean isLoginChecked() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
