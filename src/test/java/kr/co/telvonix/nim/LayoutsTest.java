/*
 * Resolves each file in the layout source folder to a layout resource id and inflates it into a
 * throwaway FrameLayout parent, failing with that layout's name when the id is missing or
 * inflation throws.
 */
package kr.co.telvonix.nim;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Every layout under src/main/res/layout inflates in a screen of the app's theme (into a parent: some are merge layouts). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        // A bare FragmentActivity supplies resources and a context; its theme is set before the
        // inflater is taken from it, so the layouts inflate under AppTheme.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the extension, so "main.xml" gives the resource name "main".
            String name = file.substring(0, file.lastIndexOf('.'));
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // getIdentifier returns 0 when no layout of that name exists; the name is the
            // assertion message.
            assertNotEquals(name, 0, id);
            try {
                // Inflating into a real parent with attachToRoot true is what merge layouts
                // require.
                inflater.inflate(id, new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // Rewraps the failure so the report names the layout that broke.
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
