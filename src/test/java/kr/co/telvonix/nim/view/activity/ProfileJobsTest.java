package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.nim.JobTest;

/** Edit my profile, the profile photo and the gallery picker, from the app's start (step files under run/steps/). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends JobTest {

    @Test
    public void statusMessageAndCroppedPhotoAreSavedAndThePhotoOpens() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/profile.txt");
        assertEquals("오늘도 화이팅", data().user(1002).message);
        String image = data().user(1002).image;
        assertFalse(image.isEmpty());
        // The image name the server now holds for 1002 must match the one in the app's local
        // user-info table, so the change reached both sides.
        assertEquals(image, DatabaseManager.getDao().getDaoUserInfo().load(1002L).getProfileImage());
        // The uncropped original goes up under the same name with _ORG before .jpg. For example,
        // a.jpg is looked for as /Profile/a_ORG.jpg, and exactly one such request is expected.
        assertEquals(1, web().received("/Profile/" + image.replace(".jpg", "_ORG.jpg")).size());
        assertTrue(driver.topActivity() instanceof AcaActivityProfilePhoto);
    }

    @Test
    public void galleryHandsThePickedPhotoToTheChat() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/gallery.txt");
        assertEquals(1, web().received("/Common/FileUpload.aspx").size());
    }
}
