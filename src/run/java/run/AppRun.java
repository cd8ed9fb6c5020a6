package run;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.DataBaseConstants;
import stubs.StubServers;

/**
 * The start program (not a test; the Maven profile "run" runs it, see README): starts the stand-ins for
 * the academy's servers, then the app under Robolectric from its launcher activity, printing each screen
 * and taking the steps of the file named by the setting "steps". Settings: "account" (ID:PASSWORD, an
 * account the app stored in an earlier session), "database" (an SQL script: the database an older installed
 * version of the app left, e.g. run/data/db-v9.sql), and the stand-ins' own (stubs.version.NAME ...). In a
 * step, {sms PHONE} stands for the code of the last text message the stand-in sent to that phone. A PNG
 * of each printed screen goes to target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebPage.class)
public class AppRun {
    private static final Pattern SMS = Pattern.compile("\\{sms (\\d+)}");

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            storeAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        if (!System.getProperty("database", "").isEmpty()) {
            installDatabase(System.getProperty("database"));
        }
        StubServers.start();
        Driver driver = new Driver(System.out, new File("target/run"));
        driver.linkDown = () -> StubServers.chat().dropConnections();
        steps(driver);
        try {
            driver.run(lines);
        } finally {
            driver.close();
            StubServers.stop();
        }
    }

    /**
     * The run's own steps: {sms PHONE} in a line (see {@link #expand}); "peer USER ACTION..." the user acts on another
     * client of his own through the stand-ins: "send ROOM TEXT", "file ROOM PATH" (sends the file), "read ROOM",
     * "busy Y|N".
     */
    public static void steps(Driver driver) {
        driver.expand = AppRun::expand;
        driver.more.put("peer", words -> {
            String[] w = words.split("\\s+", 4);
            try {
                StubServers.chat().peer(Long.parseLong(w[0]), !w[1].equals("file") ? words.substring(w[0].length() + 1)
                        : "file " + w[2] + " " + StubServers.web().keepChatFile(Long.parseLong(w[2]), Long.parseLong(w[0]), new File(w[3])));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The step line with each {sms PHONE} replaced by the code of the last text message the stand-in sent there. */
    public static String expand(String line) {
        return SMS.matcher(line).replaceAll(sms -> Matcher.quoteReplacement(String.valueOf(StubServers.web().smsCode(sms.group(1)))));
    }

    /**
     * The device holds an account from an earlier session, kept as the app keeps it at login; with an
     * empty password the account is logged out.
     */
    public static void storeAccount(String id, String password) {
        AppConfigStorage.getInstance().saveLoginId(id);
        if (!password.isEmpty()) {
            AppConfigStorage.getInstance().saveLoginPasswordEnc(password);
        }
        AppConfigStorage.getInstance().saveAccessTerms(true);
        AppConfigStorage.getInstance().saveSmsProcess(true);
    }

    /** The device holds the database an older installed version of the app left, as the SQL script makes it. */
    public static void installDatabase(String script) throws IOException {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DataBaseConstants.DATABASE_NAME);
        // the application object opened a database of its own already: it goes, the older one takes its place
        DatabaseManager.getInstance().closeDbConnections();
        SQLiteDatabase.deleteDatabase(file);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            for (String statement : new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8)
                    .replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } finally {
            db.close();
        }
        // that version ran: its one-time table reset lies behind it
        AppConfigStorage.getInstance().saveDBResetVersion(1);
        // the app's process starts on it: its application opens the database (DataBaseApplication.onCreate)
        DatabaseManager.getInstance().openWritableDb();
    }
}
