/*
 * Runs ACA ONE account scenarios, with the static is365 flag set before each test. One test checks
 * stub user 1002 and AcaStorage after the name, phone and password changes. The other checks that
 * ACA ONE id student01 is gone and the app's stored auth is cleared.
 */
package kr.co.telvonix.nim.view.activity.acaone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.NimApplication;
import stubs.StubData.User;

/** My ACA ONE account (ACA365 app) from the settings: view and change, withdrawal; from the app's start. */
public class MyAccountJobsTest extends JobTest {

    @Before
    public void aca365() {
        NimApplication.is365 = true;
    }

    @Test
    public void changeNamePhoneAndPassword() throws Exception {
        run("run/steps/acaone-my-account.txt");
        User user = data().user(1002);
        assertEquals("이학생2", user.name);
        assertEquals("01022229999", user.phone);
        // The phone change went through exactly one SMS auth request.
        assertEquals(1, web().received("/api/Account/SmsAuthSetHandPhone").size());
        assertEquals("Student34!", user.acaOne.password);
        // The new password must be held both on the stub and in the app's AcaStorage.
        assertEquals("Student34!", AcaStorage.getInstance().getAcaOnePW());
    }

    @Test
    public void withdrawalEndsLoggedOut() throws Exception {
        run("run/steps/acaone-withdrawal.txt");
        assertNull(data().userByAcaOne("student01"));
        assertNull(AcaStorage.getInstance().getAcaOneAuth());
    }
}
