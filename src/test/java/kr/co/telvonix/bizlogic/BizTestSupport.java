package kr.co.telvonix.bizlogic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;

/**
 * Test helpers: the app's storage singletons outlive a Robolectric test, so each test starts them
 * anew on its own application, as a restarted process would.
 */
public class BizTestSupport {

    /**
     * Drops the storage classes' in-memory state (they read the preferences again on next use)
     * and opens the database of the current application.
     */
    public static void restartStorage() throws Exception {
        setStatic(SharedPreferencesUtil.class, "pref");
        setStatic(AppConfigStorage.class, "Instance");
        setStatic(AppConfigStorage.class, "nioLogin");
        setStatic(OptionStorage.class, "Instance");
        setStatic(AcaStorage.class, "Instance");
        DatabaseManager.getInstance().closeDbConnections();
        DatabaseManager.getInstance().openWritableDb();
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (the app's network and HTTP threads post
     * their results there); fails after 10 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
