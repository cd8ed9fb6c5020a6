package kr.co.telvonix.nim;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.AppRun;
import run.Driver;
import stubs.StubData;
import stubs.StubServers;
import stubs.web.WebServer;

/**
 * Base of the job tests: a job runs from the app's start (the launcher AcaActivitySplash through the real
 * start-up) against the stand-ins for the academy's servers, with the step lines of the start program
 * (run.Driver; README "Start the app"). The stand-ins run per test class and start over from the seed data
 * for each test; the app starts anew per test (NimTestApplication).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Driver driver;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StubServers.stop();
    }

    @Before
    public void newDevice() throws IOException {
        StubServers.reset();
        driver = new Driver(System.out, null);
        AppRun.steps(driver);
    }

    @After
    public void endApp() throws Exception {
        driver.close();
        NimTestApplication.closeNetwork();
    }

    /** The device holds this account as an earlier session stored it; an empty password: logged out. */
    protected static void account(String id, String password) {
        AppRun.storeAccount(id, password);
    }

    /**
     * Launches the app and takes the steps of the step file (e.g. "run/steps/startup.txt", or null), then
     * the lines given; fails as the start program does.
     */
    protected void run(String stepFile, String... lines) throws IOException {
        List<String> steps = new ArrayList<>(stepFile == null ? List.of() : Files.readAllLines(Paths.get(stepFile)));
        steps.addAll(Arrays.asList(lines));
        driver.run(steps);
    }

    /** Launches the app and takes the step file's steps before its first line LINE; returns that line and the rest. */
    protected String[] runUntil(String stepFile, String line) throws IOException {
        List<String> steps = Files.readAllLines(Paths.get(stepFile));
        int until = steps.indexOf(line);
        driver.run(steps.subList(0, until));
        return steps.subList(until, steps.size()).toArray(new String[0]);
    }

    /** The text view with that id that shows TEXT on the top screen. */
    protected TextView shown(int id, String text) {
        ArrayList<View> found = new ArrayList<>();
        driver.topActivity().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == id) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Takes more steps on the running app. */
    protected void steps(String... lines) {
        driver.steps(Arrays.asList(lines));
    }

    protected static StubData data() {
        return StubServers.data();
    }

    protected static WebServer web() {
        return StubServers.web();
    }
}
