package kr.co.telvonix.nim;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;

import kr.co.telvonix.bizlogic.BizTestApplication;
import kr.co.telvonix.bizlogic.Http.ApkDownLoadManager;
import kr.co.telvonix.bizlogic.api.AcaApi;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.notification.NotiModule;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.crashlogger.CrashLogger;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.util.DatabaseConfigUtil;
import kr.co.telvonix.network.common.DeviceUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.auil.NioImageDownloader;
import kr.co.telvonix.network.core.BaseNetworkCore;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.util.CrashUtil;
import kr.co.telvonix.nim.util.CustomToast;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.AcaActivityVodManage;
import kr.co.telvonix.nim.view.view.alert.BasicAlert;
import kr.co.telvonix.nim.view.view.emoji.StickerProvider;

/**
 * The app for tests (src/test/resources/robolectric.properties names it). Robolectric makes a new
 * application per test while the app's static state lives on in the JVM, so it starts anew here as in
 * a new process: the last test's chat session and connector are closed, and the singletons, storages,
 * database and the static app state go back to what a fresh process has.
 */
public class NimTestApplication extends NimApplication {

    @Override
    public void onCreate() {
        try {
            closeNetwork();
            set(LocalBroadcastManager.class, "mInstance", null);
            DatabaseManager.getInstance().closeDbConnections();
            set(CommonQuery.class, "profileInfoQuery", null);
            BizTestApplication.restartStorage();
            for (Class<?> singleton : new Class<?>[]{RequestHttpClient.class, RequestContents.class, AcaApi.class, NotiModule.class,
                    ApkDownLoadManager.class, EmoticonUtil.class, kr.co.telvonix.network.util.EmoticonUtil.class, NioImageDownloader.class,
                    StickerProvider.class, CrashUtil.class, ProfileUtil.class}) {
                set(singleton, "Instance", null);
            }
            set(CrashLogger.class, "C_Instance", null);
            set(DatabaseConfigUtil.class, "LOGIN_USER_SEQ", null);
            NetworkConstants.APP_PUSH_TOKEN = null;
            NetworkConstants.DEFAULT_SERVER_ADDRESS = "";
            DeviceUtil.uuId = null;
            DeviceUtil.deviceMakeUUID = null;
            set(Class.forName(DeviceUtil.class.getName() + "$UUIDInstallation"), "sID", null);
            FirebaseMessaging.getInstance().deleteToken();
            isBackground = true;
            is365 = Boolean.getBoolean("kr.co.telvonix.is365");
            NvActivityChatting.isVideoDown = NvActivityChatting.isVideoUpload = NvActivityChatting.isVideoCompress = false;
            AcaActivityVodManage.isUploading = false;
            set(BasicAlert.class, "progressDialog", null);
            set(ToastUtil.class, "mToast", null);
            // FileProvider keeps each authority's roots (the last test's storage folders) for the process
            ((java.util.Map<?, ?>) get(androidx.core.content.FileProvider.class, "sCache")).clear();
            CustomToast.toastView = null;
            // FileProvider keeps each authority's folders, which are the last test's temporary ones
            ((java.util.Map<?, ?>) get(androidx.core.content.FileProvider.class, "sCache")).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Ends the app's chat session and connector, as the end of its process does. */
    public static void closeNetwork() throws Exception {
        Object master = get(NetworkMaster.class, "Instance");
        if (master != null) {
            ((NetworkMaster) master).closeApplication();
        }
        Object core = get(BaseNetworkCore.class, "instance");
        if (core != null) {
            ((BaseNetworkCore) core).disconnect();
        }
        set(BaseNetworkCore.class, "instance", null);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
