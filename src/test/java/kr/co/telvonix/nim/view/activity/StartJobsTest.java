package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.NimApplication;
import stubs.web.WebServer;

/** The start-up and login jobs, each from the app's start with its step file under run/steps/. */
public class StartJobsTest extends JobTest {

    @Test
    public void startupWithStoredAccountShowsHome() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/startup.txt");
        // Start-up makes one version-info request, and the chat login leaves user 1002 as the
        // logged-in user.
        assertEquals(1, web().received("/Pub/verinfo.aspx").size());
        assertEquals(1002, AppConfigStorage.getInstance().getNioLogin().UserSeq);
    }

    @Test
    public void firstRunSetsPasswordAndLogsIn() throws Exception {
        run("run/steps/first-run.txt");
        // The password chosen on first run lands on the stub record for login 01044440004.
        assertEquals("new1234!", data().userByLogin("01044440004").password);
    }

    @Test
    public void firstRunOnAcaOneOpensSelectLogin() throws Exception {
        // This static flag selects the ACA365 path for this run.
        NimApplication.is365 = true;
        run("run/steps/first-run-365.txt");
    }

    @Test
    public void login() throws Exception {
        account("01022220002", "");
        run("run/steps/login.txt");
        assertTrue(AppConfigStorage.getInstance().isLogin());
    }

    @Test
    public void loginWithWrongPassword() throws Exception {
        account("01022220002", "");
        run("run/steps/login-wrong.txt");
        assertTrue(AppConfigStorage.getInstance().isLogin());
    }

    /** The server info answers an error: the app's message, and its one button closes the app as labelled. */
    @Test
    public void loginWhenServerInfoFailsOffersClose() throws Exception {
        account("01022220002", "");
        // With a null file, run executes only these lines. It stops at the login screen with the
        // password typed, so the failing handler can be set before the tap.
        run(null, "click permission_popup_btn", "screen NvActivityLogin 60", "type login_edit_password stud1234!");
        // on returns the handler it replaces. It is kept so finally can restore the stub's
        // server-info answer.
        WebServer.Handler serverInfo = web().on("/Pub/srvInfo.aspx", r -> WebServer.json("StatusCode", "500", "ErrorMessage", ""));
        try {
            // The lines end with exit, which the close button's tap must bring about.
            steps("click login_sign_on_btn", "text 서버와의 연결이 원활하지 않습니다.", "text 닫기", "dialog dialog_confirm_layout", "exit");
        } finally {
            // the stand-in's own server info again for the next tests (no restart: another socket may take the chat port meanwhile)
            web().on("/Pub/srvInfo.aspx", serverInfo);
        }
    }

    @Test
    public void forcedUpdate() throws Exception {
        // The stub reports version 2.0.0. No server-info request may follow, because the app stops
        // at the forced update.
        data().version.put("AppVer", "2.0.0");
        run("run/steps/update-forced.txt");
        assertEquals(0, web().received("/Pub/srvInfo.aspx").size());
    }

    @Test
    public void optionalUpdateAnsweredLater() throws Exception {
        // Version 1.1.0 makes the update optional, and the step file answers it with later.
        data().version.put("AppVer", "1.1.0");
        run("run/steps/update-optional.txt");
    }

    @Test
    public void logout() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/logout.txt");
        assertFalse(AppConfigStorage.getInstance().isLogin());
    }
}
