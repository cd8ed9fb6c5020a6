/*
 * Runs the ACA365 login scenarios, with is365 set by the @Before method each time. Most tests run
 * a whole step file and compare loggedInUser with a stub user number. Some stop a step file early
 * with runUntil, alter the stub data or a web handler, and then continue with steps.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.NimApplication;
import stubs.StubData.User;
import stubs.web.WebServer;

/**
 * The ACA ONE login and account jobs of the ACA365 app, each from the app's start with its step file
 * under run/steps/ (the step files also make the mistakes the screens check: empty field, bad phone
 * number, password rule, mismatched passwords, wrong code).
 */
public class AcaOneLoginJobsTest extends JobTest {

    @Before
    public void aca365() {
        NimApplication.is365 = true;
    }

    /**
     * Returns the user sequence held in the chat login stored in AppConfigStorage, which each test
     * compares with a stub user number.
     */
    private static int loggedInUser() throws Exception {
        return AppConfigStorage.getInstance().getNioLogin().UserSeq;
    }

    @Test
    public void selectLoginTypeAndAcaOneLogin() throws Exception {
        run("run/steps/acaone-login.txt");
        assertEquals("student01", AcaStorage.getInstance().getAcaOneID());
        // ACA ONE id student01 ends logged in as messenger user 1002.
        assertEquals(1002, loggedInUser());
    }

    @Test
    public void storedMessengerLoginOfAnAcaOneIdGoesToAcaOneLogin() throws Exception {
        account("01022220002", "stud1234!");
        // A stored messenger login is passed through the ACA ONE login and ends as user 1002.
        run("run/steps/acaone-converted.txt");
        assertEquals(1002, loggedInUser());
    }

    @Test
    public void phoneAccountLogin() throws Exception {
        run("run/steps/msr-login.txt");
        assertEquals(1001, loggedInUser());
    }

    @Test
    public void phoneAccountLoginRedirectsToSignUpOrAcaOneLogin() throws Exception {
        run("run/steps/msr-redirect.txt");
        // The step file's route through the form asks the user-info service twice.
        assertEquals(2, web().received("/Common/UserExInfo.aspx").size());
    }

    @Test
    public void phoneAccountLoginWithAShortNumberGoesToSignUp() throws Exception {
        // The run stops before the line that types the full number. The test types only 010
        // instead and expects the no-account message.
        runUntil("run/steps/msr-redirect.txt", "type msr_id_edit 01099990009");
        steps("type msr_id_edit 010", "type msr_pw_edit some1234!", "click msr_login_btn", "text 가입된 정보가 없습니다.");
    }

    @Test
    public void phoneAccountPasswordSetByTextMessage() throws Exception {
        run("run/steps/msr-reset-pw.txt");
        // User 1004's password is reset on the stub, and that user ends logged in.
        assertEquals("new1234!", data().user(1004).password);
        assertEquals(1004, loggedInUser());
    }

    /** The first sign-up request fails on its way: a message, and the form signs up on the next tap. */
    @Test
    public void signUpThenLogIn() throws Exception {
        // rest starts with this same click, so after the failed tap below, rest taps again.
        String[] rest = runUntil("run/steps/acaone-join.txt", "click acaone_join_check_membership_btn");
        // A handler that answers null makes the create request fail. The stub's handler is
        // restored in finally, so the next tap in rest signs up.
        WebServer.Handler create = web().on("/api/Account/CreateOneUser", request -> null);
        try {
            steps("click acaone_join_check_membership_btn", "text 요청에 실패했습니다.");
        } finally {
            web().on("/api/Account/CreateOneUser", create);
        }
        steps(rest);
        User user = data().userByAcaOne("newuser01");
        assertEquals("01077770007", user.phone);
        assertEquals("한가입", user.name);
        // The user the stub created for newuser01 is the one logged in.
        assertEquals(user.seq, loggedInUser());
    }

    @Test
    public void signUpWithPhoneThatHasAnIdShowsIt() throws Exception {
        run("run/steps/acaone-join-exists.txt");
        // With an ID already on the phone, the form never sends a create request.
        assertEquals(0, web().received("/api/Account/CreateOneUser").size());
    }

    @Test
    public void termsOfTheSignUpForm() throws Exception {
        run("run/steps/acaone-term.txt");
    }

    @Test
    public void findId() throws Exception {
        run("run/steps/acaone-find-id.txt");
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        run("run/steps/acaone-find-pw.txt");
        assertEquals("Newpass12!", data().userByAcaOne("student01").acaOne.password);
        assertEquals(1002, loggedInUser());
    }

    @Test
    public void forcedPasswordChangeThenLogIn() throws Exception {
        run("run/steps/acaone-change-pw.txt");
        assertEquals("Changed12!", data().userByAcaOne("change01").acaOne.password);
        // ACA ONE id change01 is stub user 1802.
        assertEquals(1802, loggedInUser());
    }

    @Test
    public void dormantAccountWakesByTextMessage() throws Exception {
        run("run/steps/acaone-sleep.txt");
        assertEquals("Y", data().userByAcaOne("sleep01").acaOne.status);
        // Waking the account sets status Y, and sleep01 logs in as user 1801.
        assertEquals(1801, loggedInUser());
    }

    @Test
    public void dormantAccountWithAStoredPhoneWakesByConfirm() throws Exception {
        // Giving sleep01 a stored phone before the run makes the screen ask for a confirm instead.
        // The run therefore stops before the number would be typed.
        data().userByAcaOne("sleep01").phone = "01088010001";
        runUntil("run/steps/acaone-sleep.txt", "type acaone_sms_hp_number_edit 010555");
        steps("text 휴면 상태를 해제하려면 확인을 눌러 주세요.", "click acaone_sms_confirm_btn", "text 휴면 해제!!!");
        assertEquals("Y", data().userByAcaOne("sleep01").acaOne.status);
    }
}
