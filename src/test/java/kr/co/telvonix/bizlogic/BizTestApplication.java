package kr.co.telvonix.bizlogic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.network.core.BaseNetworkCore;

/**
 * The bizlogic application for tests. Robolectric makes a new application per test while the
 * app's singletons live on, so they start anew here, as in a new process.
 */
public class BizTestApplication extends BizApplication {

    @Override
    public void onCreate() {
        try {
            setStatic(LocalBroadcastManager.class, "mInstance");
            // the last test's connector and connection task (a task whose end never ran stops the next connect)
            BaseNetworkCore.getInstance().disconnect();
            setStatic(BaseNetworkCore.class, "instance");
            DatabaseManager.getInstance().closeDbConnections();
            setStatic(CommonQuery.class, "profileInfoQuery");
            restartStorage();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Drops the storage classes' in-memory state; they read the preferences again on next use.
     */
    public static void restartStorage() throws Exception {
        setStatic(SharedPreferencesUtil.class, "pref");
        setStatic(AppConfigStorage.class, "Instance");
        setStatic(AppConfigStorage.class, "nioLogin");
        setStatic(OptionStorage.class, "Instance");
        setStatic(AcaStorage.class, "Instance");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (the app's network and HTTP threads post
     * their results there); fails after 30 s (a loaded machine is slow).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
