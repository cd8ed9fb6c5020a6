/*
 * Checks that CrashLogger.init installs a default uncaught-exception handler. That handler writes
 * a report under the application's external cache directory and then passes the same throwable to
 * the handler that was installed before init. The handler in place when the test object is built
 * is restored after each test, and database connections are closed.
 */
package kr.co.telvonix.crashlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.network.AesNioApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = AesNioApplication.class)
public class CrashLoggerTest {

    /**
     * This is captured at construction, before the test or CrashLogger replaces the default
     * handler.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        DatabaseManager.getInstance().closeDbConnections();
    }

    @Test
    public void uncaughtCrashIsWrittenToTheReportFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the platform's handler, which ends the process, gets the crash after the report is kept
        Throwable[] handedOn = new Throwable[1];
        // This handler records the throwable it is given instead of ending the process, so the
        // test can check the hand-on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        new CrashLogger().init(app);

        IllegalStateException crash = new IllegalStateException("화면 오류", new NullPointerException("원인"));
        // Calling the installed handler directly runs the crash path on the test thread, without a
        // real crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);

        // The report location is a directory named after today's date in MM.dd.yyyy format, and
        // exactly one report file is expected inside it.
        File dir = new File(app.getExternalCacheDir(),
                "crashLog-" + new SimpleDateFormat("MM.dd.yyyy").format(new Date()) + ".stacktrace");
        File[] reports = dir.listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Package : " + app.getPackageName()));
        // the crash's own trace once, then its cause
        assertEquals(1, report.split("IllegalStateException: 화면 오류", -1).length - 1);
        assertTrue(report.contains("NullPointerException: 원인"));
    }
}
