/*
 * Runs each settings scenario as user 1002 from its step file. It then checks the stub's user
 * data, the OptionStorage singleton, or what the driver printed. The font test splits its step
 * file with runUntil so it can measure the same message before and after the change. The version
 * test swaps in a driver that prints into a buffer. The last test hands a ping packet straight to
 * NetworkMaster, with each listed screen as the packet listener.
 */
package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.R;
import run.AppRun;
import run.Driver;
import stubs.StubServers;

/** The settings jobs, each from the app's start with its step file under run/steps/. */
public class SettingsJobsTest extends JobTest {

    @Test
    public void notificationOptionsGoToTheChatServerAndComeBack() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/settings-alim.txt");
        // The stub's second stored option for user 1002 must read N after the run, and the app's
        // local preview setting must be off.
        assertEquals("N", data().user(1002).options.get(1));
        assertFalse(OptionStorage.getInstance().isPreView());
    }

    /** The chat font size: a room opened after the change shows its messages larger; a long one keeps its time on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the row's columns share its width as on a device
    public void chatFontSizeShowsInTheRoom() throws Exception {
        account("01022220002", "stud1234!");
        // runUntil stops before the first line reading back and returns that line and the ones
        // after it. This lets the last message be measured in the room while the old size is still
        // in force.
        String[] rest = runUntil("run/steps/font-size.txt", "back");
        // The baseline size is read here, before the remaining lines change the setting.
        float before = shown(R.id.chatting_view_content_text, LAST).getTextSize();
        steps(rest);
        // 4 is the font-size value the remaining lines leave stored.
        assertEquals(4, OptionStorage.getInstance().getFontSize());
        TextView after = shown(R.id.chatting_view_content_text, LAST);
        assertTrue(after.getTextSize() > before);
        // The time text is found through the message's grandparent view, the row holding both. One
        // line means the larger message did not squeeze the time column.
        TextView time = ((View) after.getParent().getParent()).findViewById(R.id.chatting_view_time_text);
        assertEquals(1, time.getLineCount());
    }

    /**
     * Text of the room's last message, used to find the same view before and after the change.
     */
    private static final String LAST = "답변 60: 물질의 구성은 예제부터 다시 풀어 보세요.";

    @Test
    public void passcodeLockAsksOnReturnAndRefusesAWrongCode() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/passcode.txt");
        assertTrue(OptionStorage.getInstance().isPasswordSetCheck());
    }

    @Test
    public void loginPasswordIsChangedOnTheChatServer() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/password-change.txt");
        assertEquals("stud5678!", data().user(1002).password);
    }

    @Test
    public void versionInfoOffersTheUpdate() throws Exception {
        // The stub's version service reports 1.1.0 through this system property. The property is
        // cleared in finally, so later tests see the stub's usual version.
        System.setProperty("stubs.version.AppVer", "1.1.0");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            StubServers.reset();
            // After StubServers.reset, a new driver prints into the buffer, so the intent the app
            // starts can be searched afterwards.
            driver = new Driver(new PrintStream(printed, true, StandardCharsets.UTF_8), null);
            // The new driver gets AppRun::expand for expanding its step lines.
            driver.expand = AppRun::expand;
            account("01022220002", "stud1234!");
            run("run/steps/version.txt");
        } finally {
            System.clearProperty("stubs.version.AppVer");
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("Intent { act=android.intent.action.VIEW dat=https://localhost"));
    }

    /** Screens that want no packets must say so with an empty list: the network thread asks every screen in front. */
    @Test
    public void screensWithoutPacketsLetThemPass() {
        // A ping response packet is built by hand and delivered to screens that ask for no
        // packets.
        NioPacket ping = NioPacket.getNewInstance();
        ping.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_PING;
        ping.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_PING_RES;
        // Each screen is built but not started, set as NetworkMaster's packet listener, and given
        // the ping. The test passes as long as successMessage throws for neither screen.
        for (Class<? extends Activity> screen : new Class[]{AcaActivityFontSize.class, NvActivityGallery.class}) {
            NetworkMaster.getInstance().setOnActivityPacketResultListener(
                    (OnActivityPacketResultListener) Robolectric.buildActivity(screen).get());
            ((NetworkMaster) NetworkMaster.getInstance()).successMessage(ping);
        }
    }
}
