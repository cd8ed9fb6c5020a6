package kr.co.telvonix.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.nim.view.activity.AcaActivitySplash;
import kr.co.telvonix.nim.view.activity.NvActivityPasswordSet;
import kr.co.telvonix.nim.view.activity.NvActivityTerms;

/**
 * The app as the manifest starts it: NimApplication, then the launcher (on a device that is not rooted:
 * the test JVM gets a device's PATH, see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class NimApplicationTest {

    @Test
    public void launcherStartsOnNimApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NimApplication);

        ActivityController<AcaActivitySplash> splash = Robolectric.buildActivity(AcaActivitySplash.class).setup();
        // first launch: the access-permission notice is the first thing shown (after a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.permission_popup_layout).getVisibility());
        assertFalse(NimApplication.isBackground);

        splash.pause().stop();
        assertTrue(NimApplication.isBackground);
    }

    @Test
    public void passcodeIsAskedOnStartAndOnReturn() {
        OptionStorage.getInstance().setPassword("[1, 2, 3, 4]");
        OptionStorage.getInstance().setPasswordSet(true);

        ActivityController<NvActivityTerms> terms = Robolectric.buildActivity(NvActivityTerms.class).setup();
        assertVerificationStarted(terms);

        // back from the background: asked again
        terms.pause().stop();
        terms.restart().resume();
        assertVerificationStarted(terms);

        // within the app: not asked
        terms.pause().resume();
        assertEquals(null, shadowOf(terms.get()).getNextStartedActivity());
    }

    private static void assertVerificationStarted(ActivityController<?> controller) {
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NvActivityPasswordSet.class.getName(), next.getComponent().getClassName());
        assertEquals(NvActivityPasswordSet.SecurityTYPE.VERIFICATION.getValue(), next.getStringExtra(NvActivityPasswordSet.TYPE));
    }
}
