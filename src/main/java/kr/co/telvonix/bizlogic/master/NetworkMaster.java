/*
 * Serves as the app's single access point to the server. It sends requests through the inherited
 * RequestApi methods, and the RequestApi constructor registers it to receive connection events and
 * packets. Each incoming packet goes through NetworkProcessor. For certain event types the result
 * is rebroadcast as a local push message, and it is also handed to the one registered activity
 * listener on that activity's UI thread. Once a connection opens, the response callbacks drive a
 * fixed chain: inter-protocol, auto-login, sync init, then company, group, room and option sync,
 * with each step storing its time before sending the next request. Logout responses wipe stored
 * state and restart the app, or post a notification when no activity is attached.
 */
package kr.co.telvonix.bizlogic.master;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.R;
import kr.co.telvonix.bizlogic.common.AutoLogin;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.fcm.FcmPushMessage;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.master.listener.OnResponseListener;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.handler.AbstractNetworkHandle;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

public class NetworkMaster extends RequestApi implements OnResponseListener {
    /**
     * Gates two side effects: isInitialize becoming true in interProtocolRes and the login being
     * stored in loginRes. The sync request after login is sent either way.
     */
    public static boolean LOG_ENABLE_NETWORK_RESULT = true;
    /**
     * getInstance builds this lazily and closeApplication clears it. A new instance registers
     * itself again as the network handler through the RequestApi constructor.
     */
    private static INetworkCommand Instance = null;
    private int REQUEST_CODE_INTENT = 0x101;
    /**
     * Because the ID is fixed, a later forced-logout notification replaces an earlier one instead
     * of stacking.
     */
    private final int LOGOUT_NOTIFICATION_ID = 0;
    /**
     * Shared builder, so each posted notification overwrites the content intent, title and text
     * set before.
     */
    private NotificationCompat.Builder notiBuilder;
    private NotificationManager mNotifyManager;
    private NetworkProcessor networkProcessor;
    /**
     * Holds only one listener, so setting a new one replaces the old. With no listener, getContext
     * falls back to the application and logoutResDuplicate only posts a notification.
     */
    private OnActivityPacketResultListener onActivityPacketResultListener;

    /**
     * The superclass constructor has already registered this object with the network core. Here
     * the processor is wired to call back into it, and the notification objects are prepared.
     */
    public NetworkMaster() {
        networkProcessor = new NetworkProcessor();
        networkProcessor.setOnResponseListener(this);
        initNotification();
        SharedPreferencesUtil.init(BizApplication.getApplication());
    }

    public static INetworkCommand getInstance() {
        if (Instance == null) Instance = new NetworkMaster();
        return Instance;
    }

    @Override
    public OnActivityPacketResultListener getOnActivityPacketResultListener() {
        return onActivityPacketResultListener;
    }

    @Override
    public void setOnActivityPacketResultListener(OnActivityPacketResultListener onActivityPacketResultListener) {
        this.onActivityPacketResultListener = onActivityPacketResultListener;
    }

    @Override
    public void closeApplication() {
        LogUtil.e(LOG_TAG, "closeApplication!!");
        // The session stops before Instance is cleared, so the next getInstance builds a fresh
        // object that registers itself again.
        NetworkCore.getNetworkHandler().stopSession();
        Instance = null;
    }

    @Override
    public void successMessage(final NioPacket packet) {
        // The processor runs first, and its result feeds both the local push broadcast and the
        // activity listener below.
        final ResponseResult result = networkProcessor.processor(packet);
        if (packet.getSubServiceType() == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_SEND_NOTI) {
            // The cast requires the processor's result for this sub-service type to carry an
            // EntEventInfo.
            EntEventInfo obj = (EntEventInfo) result.obj;
            // Only SEND, FILE, IMOTICON and MASS_TEXT events are rebroadcast. Any other event type
            // goes straight to the listener step.
            if (EntEventInfo.TYPE_EVENT.SEND.getValue().equals(obj.getEventType()) ||
                    EntEventInfo.TYPE_EVENT.FILE.getValue().equals(obj.getEventType()) ||
                    EntEventInfo.TYPE_EVENT.IMOTICON.getValue().equals(obj.getEventType()) ||
                    EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue().equals(obj.getEventType())) {

                FcmPushMessage message = new FcmPushMessage((EntEventInfo) result.obj);
                Intent pushBroadcast = new Intent(FcmPushMessage.getLocalMessageKey());
                pushBroadcast.putExtra(FcmPushMessage.class.getSimpleName(), message);
                pushBroadcast.setPackage(BizApplication.getApplication().getPackageName());
                final PackageManager manager = BizApplication.getApplication().getPackageManager();
                // setPackage limits the query to this app's receivers. Each match gets its own
                // copy with an explicit component, so every receiver registered for the action is
                // addressed directly.
                for (final ResolveInfo info : manager.queryBroadcastReceivers(pushBroadcast, 0)) {
                    final Intent intent = new Intent(pushBroadcast);
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    getContext().sendBroadcast(intent);
                }
            }
        }

        if (getOnActivityPacketResultListener() != null) {
            // The listener is notified only for service types it lists in getResSvcType. Packets
            // of other types stop here after processing.
            if (getOnActivityPacketResultListener().getResSvcType().contains(packet.getServiceType())) {
                getOnActivityPacketResultListener().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The sub-service type is taken from the packet, not from the
                            // processor, and is filled in just before delivery.
                            result.sub_service_type = packet.getSubServiceType();
                            // A NullPointerException thrown from resData is swallowed, so it never
                            // escapes the UI-thread runnable.
                            try {
                                getOnActivityPacketResultListener().resData(result);
                            } catch (NullPointerException noPtr) {
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void resEvent(short msg_id, Object obj) {
    }

    @Override
    public void opened() {
        // Each newly opened connection sends the inter-protocol request first, and
        // interProtocolRes then starts auto-login.
        requestApiInitialize();
    }


    @Override
    public void closed() {
        isInitialize = false;
    }

    @Override
    public void errorMessage(AbstractNetworkHandle.NioExceptionType exceptionType) {
        LogUtil.e(LOG_TAG, "errorMessage = {} ", exceptionType.name());
    }

    @Override
    public void errorMessage(AbstractNetworkHandle.NioExceptionType exceptionType, final NioPacket packet) {
        LogUtil.e(LOG_TAG, "errorMessage = {} ", packet.getSubServiceType().name());
        // The NioError is built before the listener check. With no listener attached, the error is
        // only logged.
        final NioError nioError = NioError.getNewNioErrorInstance(packet);
        if (getOnActivityPacketResultListener() == null) return;
        getOnActivityPacketResultListener().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is checked again inside the runnable because it can be cleared
                // between posting and running.
                if (nioError != null && getOnActivityPacketResultListener() != null)
                    getOnActivityPacketResultListener().error(nioError);
            }
        });
    }

    @Override
    public void errorMessage(AbstractNetworkHandle.NioExceptionType exceptionType, String str) {
        LogUtil.e(LOG_TAG, "errorMessage = {} ", str);
    }

    @Override
    public void interProtocolRes() {
        // isInitialize is set only while LOG_ENABLE_NETWORK_RESULT is true; autoLogin runs
        // regardless.
        if (LOG_ENABLE_NETWORK_RESULT) isInitialize = true;
        AutoLogin.getInstance().autoLogin();
    }

    @Override
    public void loginRes(NioLogin nioLogin) {
        if (LOG_ENABLE_NETWORK_RESULT) AppConfigStorage.getInstance().setNioLogin(nioLogin);
        requestSyncInit();
    }

    /**
     * Synchronized on this instance, so storing a sync time and sending the next request never
     * interleave with the other sync handlers.
     */
    @Override
    public synchronized void syncInitRes(String lastSyncDate) {
        SyncTimeStorage.setSyncInitTime(lastSyncDate);
        requestApiCompanySync();
    }

    @Override
    public synchronized void syncCompanyRes(String lastSyncDate) {
        SyncTimeStorage.setCompanySyncTime(lastSyncDate);
        requestApiGroupSync();
    }

    @Override
    public synchronized void syncGroupRes(String lastSyncDate) {
        SyncTimeStorage.setGroupSyncTime(lastSyncDate);
        requestApiRoomSync();
    }

    @Override
    public synchronized void syncRoomRes(String lastSyncDate) {
        SyncTimeStorage.setRoomSyncTime(lastSyncDate);
        // The option request is the last one this chain sends.
        requestApiOptionSync();
    }

    @Override
    public void error(String message) {
        LogUtil.e(LOG_TAG, "error = {}", message);
    }

    @Override
    public void logoutRes() {
        getContext();
        LogUtil.e("NetworkMaster", "logoutRes!");
        // Full reset before the restart: the login in both storages, all sync times, every
        // database table and the options.
        AppConfigStorage.getInstance().clearLogin(true);
        AcaStorage.getInstance().clearLogin();
        SyncTimeStorage.resetAllSyncTime();
        DatabaseManager.getInstance().dropAllTables();
        OptionStorage.getInstance().resetOption();

        final Intent intent = BizApplication.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BizApplication.getApplication().getPackageName());
        // NEW_TASK is needed because getContext may return the application context, and Android
        // refuses to start an activity from a non-activity context without that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Falls back to the application context when no listener activity is set.
        getContext().startActivity(intent);

        // Ends the process right after the launch request, so static state such as Instance does
        // not carry over into the restarted app.
        System.exit(0);
    }

    @Override
    public void logoutResDuplicate() {
        // With no listener activity, only a notification is posted. Otherwise login, sync times
        // and options are cleared and the app restarts. Unlike logoutRes, the database tables and
        // AcaStorage are kept.
        if (getOnActivityPacketResultListener() == null || getOnActivityPacketResultListener().getActivity() == null) {
            // The notification path still clears the stored login, before the user ever taps the
            // notification.
            showLogoutNotification();
        } else {
            LogUtil.e("NetworkMaster", "logoutResDuplicate");
            AppConfigStorage.getInstance().clearLogin(true);
            SyncTimeStorage.resetAllSyncTime();
            OptionStorage.getInstance().resetOption();

            final Intent intent = BizApplication.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BizApplication.getApplication().getPackageName());
            // There is no NEW_TASK here because the launch goes through the attached activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getOnActivityPacketResultListener().getActivity().startActivity(intent);

            System.exit(0);
        }
    }

    /**
     * On API 23 and above, the active network counts as online only with a Wi-Fi or cellular
     * transport, so an active network with neither, such as Ethernet alone, returns false. Older
     * versions rely on NetworkInfo.isConnected.
     */
    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) BizApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = null;
            Network currentNetwork = cm.getActiveNetwork();
            if (currentNetwork == null) {
                return false;
            }
            capabilities = cm.getNetworkCapabilities(currentNetwork);
            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                return true;
            }
            return false;
        } else {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the listener's activity when both exist. Otherwise it returns the application
     * context, which is why logoutRes adds NEW_TASK.
     */
    public Context getContext() {
        ContextWrapper contextWrapper = null;
        if (getOnActivityPacketResultListener() != null)
            contextWrapper = getOnActivityPacketResultListener().getActivity();
        if (contextWrapper == null) return BizApplication.getApplication();
        return contextWrapper;
    }

    private void showLogoutNotification() {
        AppConfigStorage.getInstance().clearLogin(true);
        final Intent intent = BizApplication.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BizApplication.getApplication().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The launcher intent is wrapped so it fires only when the user taps the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(BizApplication.getApplication(), REQUEST_CODE_INTENT, intent, PendingIntent.FLAG_IMMUTABLE);

        notiBuilder.setContentIntent(pendingIntent);
        notiBuilder.setContentTitle("로그아웃");
        notiBuilder.setContentText("다른 사용자 에 의해 강제 로그아웃 되었습니다.\n다시 로그인해주세요.");

        mNotifyManager.notify(LOGOUT_NOTIFICATION_ID, notiBuilder.build());
    }

    private void initNotification() {
        if (mNotifyManager == null)
            mNotifyManager = (NotificationManager) BizApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiBuilder == null) {
            // Posts on the app's general channel, which the splash screen creates.
            notiBuilder = new NotificationCompat.Builder(BizApplication.getApplication(), NetworkConstants.getAppPackageName() + "_DEFAULT_1");
            // Android will not post a notification without a small icon.
            notiBuilder.setSmallIcon(R.drawable.appicon_android);
            notiBuilder.setAutoCancel(true);
        }
    }
}
