/*
 * Runs the Home jobs from the app's launch: each test stores an account, drives the app with a
 * step file or inline steps, and then checks the server's data and the local database for the
 * job's result. One test also calls onNewIntent directly on the open Home activity.
 */
package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.nim.JobTest;
import stubs.StubData;

/** The Home jobs, each from the app's start with its step file under run/steps/. */
public class HomeJobsTest extends JobTest {

    @Test
    public void homeOpensAnAcademyTheQrCodeTheSidePanelAndAPin() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/home.txt");
        // A PIN recorded for user 1002 on the server shows that the PIN step went through.
        assertNotNull(data().user(1002).pin);
    }

    @Test
    public void anAcceptedInvitationJoinsTheAcademy() throws Exception {
        account("01011111111", "invite1234!");
        run("run/steps/invitations.txt");
        // Membership status "Y" for academy 7002 means the invitation was accepted and sent.
        assertEquals("Y", StubData.membership(data().user(1111), "7002").status);
    }

    /** The inbox opens also when Home, already open, gets a new intent while an invitation waits. */
    @Test
    public void aNewIntentToHomeOpensThePendingInvitation() throws Exception {
        account("01011111111", "invite1234!");
        // The steps dismiss the permission notice, leave the inbox with back, and wait until Home
        // shows the academy's name.
        run(null, "click permission_popup_btn", "screen AcaActivityHome|AcaActivityInvitations 60", "back",
                "screen AcaActivityHome", "text 텔보닉스 수학학원");
        AcaActivityHome home = (AcaActivityHome) driver.topActivity();
        // Home is already on top, so the new intent is delivered straight to it; the next step
        // then needs the inbox to come up.
        home.onNewIntent(new Intent(home, AcaActivityHome.class));
        steps("screen AcaActivityInvitations");
    }

    @Test
    public void leavingAnAcademyTakesItOffHome() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/home-edit-leave.txt");
        // Both the server membership and the local company row must show "X" for the left academy.
        assertEquals("X", StubData.membership(data().user(1002), "7001").status);
        assertEquals("X", DatabaseManager.getDao().getDaoCompanyInfo().load("7001").getCompanyStatus());
    }

    @Test
    public void theAdminChangesTheAcademysImage() throws Exception {
        account("01011121112", "admin1234!");
        run("run/steps/home-edit-image.txt");
        // The image must be non-empty on the server and equal to the locally stored value, so the
        // change reached both sides.
        String image = data().company("7001").image;
        assertFalse(image.isEmpty());
        assertEquals(image, DatabaseManager.getDao().getDaoCompanyInfo().load("7001").getConpanyImage());
    }
}
