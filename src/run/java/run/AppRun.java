package run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import stubs.StubServers;

/**
 * The start program (not a test; the Maven profile "run" runs it, see README): starts the stand-ins for
 * the academy's servers, then the app under Robolectric from its launcher activity, printing each screen
 * and taking the steps of the file named by the setting "steps". Settings: "account" (ID:PASSWORD, an
 * account the app stored in an earlier session), and the stand-ins' own (stubs.version.NAME ...). In a
 * step, {sms PHONE} stands for the code of the last text message the stand-in sent to that phone. A PNG
 * of each printed screen goes to target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        StubServers.start();
        Driver driver = new Driver(System.out, new File("target/run"));
        driver.linkDown = () -> StubServers.chat().dropConnections();
        driver.expand = AppRun::expand;
        try {
            driver.run(lines);
        } finally {
            driver.close();
            StubServers.stop();
        }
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
}
