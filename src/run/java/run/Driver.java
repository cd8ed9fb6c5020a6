package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;

/**
 * The device and host the app runs on under Robolectric: it launches the manifest's launcher activity,
 * runs the main looper in step with real time (so the app's threads, sockets and AsyncTasks progress),
 * follows every activity the app starts or finishes, answers permission requests (granted), prints each
 * new screen (activity, texts, inputs, clickable ids, dialogs, toasts, notifications) and takes steps
 * (see {@link #step(String)}). The app's System.exit ends the run ({@link Exit}).
 */
public class Driver {
    private static final long TICK = 20;
    private static final long WAIT = 20000;

    /** Applied to each step line just before it runs (e.g. to fill in a code the device received). */
    public UnaryOperator<String> expand = UnaryOperator.identity();

    /** Run when the network goes away: the servers lose the app's connections. */
    public Runnable linkDown = () -> { };
    /** Steps the run adds by their first word (e.g. another user's client acting through a stand-in). */
    public final Map<String, Consumer<String>> more = new HashMap<>();

    /** the home screen app of the device, which shows the apps' badge counts */
    private static final ComponentName LAUNCHER_BADGE = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
    private int broadcastCount;

    private final PrintStream out;
    private final File shots;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final ExitTrap trap = new ExitTrap();
    private final Map<Notification, Boolean> notified = new IdentityHashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private final Browser browser;
    private int toastCount;
    /** Toasts of the step before the one running: a toast stays a few seconds on a device. */
    private int toastsBefore;
    private String printed = "";
    private String printedSignature = "";
    private String signature = "";
    private long motion;
    private long signatureSince;
    private int shotCount;
    private Bitmap frame;
    /** the app's last request for a result that went outside the app (e.g. to the gallery), its code and asker */
    private Intent outside;
    private int outsideCode;
    private Screen outsideFrom;
    /** what the app opened outside the app (a player, a viewer...), as the run prints it */
    private final List<String> opened = new ArrayList<>();
    private boolean gallery;

    /** One activity of the app's task. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen resultTo;
        int requestCode = -1;
        boolean resumed;
        boolean stopped;
        ShadowActivity.PermissionsRequest answered;
    }

    /** The app called System.exit: the run ends. */
    public static class Exit extends RuntimeException {
        public final int status;

        Exit(int status) {
            super("app called System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * @param shots folder for a PNG of each printed screen (needs Robolectric's native graphics), or null
     */
    public Driver(PrintStream out, File shots) {
        this.out = out;
        this.shots = shots;
        this.browser = new Browser(out);
    }

    /** Sets up the device (not rooted, network connected, storage mounted, a camera app) and launches the launcher activity. */
    public void start() {
        ShadowBuild.setTags("release-keys");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        DeviceMedia.install(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the shared storage holds its public folders (Robolectric puts them apart from it)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        System.setSecurityManager(trap);
        // the app is installed signed (its push fan-out goes only to receivers signed alike)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3, 4})};
        // the launcher takes the apps' badge counts (android.intent.action.BADGE_COUNT_UPDATE)
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(LAUNCHER_BADGE);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(LAUNCHER_BADGE, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // Robolectric has no soft keyboard: the app finds the height it measured on this device in an
        // earlier session (two fifths of the screen), as it keeps it
        if (AppConfigStorage.getInstance().getKeyboardHeight() <= 0) {
            AppConfigStorage.getInstance().setKeyboardHeight(app.getResources().getDisplayMetrics().heightPixels * 2 / 5);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("launch " + launch.getComponent().getClassName());
        guard(() -> open(launch, -1));
        settle();
    }

    /** Stops trapping System.exit (the test JVM's own exit must pass). */
    public void close() {
        if (System.getSecurityManager() == trap) {
            System.setSecurityManager(null);
        }
    }

    /**
     * Takes the steps in order (blank lines and # comments are skipped). When the app calls System.exit
     * the run ends; steps left then fail the run, as does a failing step.
     */
    public void run(List<String> lines) {
        try {
            start();
        } catch (Exit exit) {
            left(lines, 0);
            return;
        }
        steps(lines);
    }

    /** Takes more steps on the running app, as {@link #run(List)} does after the launch. */
    public void steps(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                step(expand.apply(line));
            } catch (Exit exit) {
                left(lines, i + 1);
                return;
            } catch (AssertionError e) {
                printScreen(true);
                throw e;
            }
        }
        settle();
        printScreen(false);
    }

    /** Steps left when the app ended fail the run; an "exit" step left is met (the app ended within the step before). */
    private void left(List<String> lines, int from) {
        for (String line : lines.subList(from, lines.size())) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#") && !line.trim().split("\\s+")[0].equals("exit")) {
                throw fail("the app ended before the step \"" + line.trim() + "\"");
            }
        }
    }

    /**
     * One step:
     * type ID TEXT | click ID | click "TEXT" | click ID "TEXT" (the one nearest that text) |
     * longclick ID | longclick "TEXT" | dialog positive|negative|neutral|BUTTON TEXT | scroll ID [up] | scroll ID "TEXT"
     * (down until TEXT shows) | ime ID | back | screen ACTIVITY[|ACTIVITY] [SECONDS] | text TEXT | gone TEXT |
     * push KEY=VALUE ... | link TEXT (in a web page) | pick [FILE] (from the gallery) | choose FILE (in the
     * system's file chooser) | save FILE (where the user saves a document the app creates) | exit [SECONDS] |
     * tap ID [N] (a finger on the view, or on its Nth innermost view, e.g. a tab or a grid's cell) |
     * notification TEXT (taps the notification showing TEXT) | opened TEXT (the app opened outside the app what
     * reads with TEXT, e.g. a player for video/*) | background | network off|on | crash MESSAGE |
     * photo FILE (a photo the device's gallery holds) | wait SECONDS | the run's own steps ({@link #more})
     */
    public void step(String line) {
        String[] word = line.trim().split("\\s+", 2);
        String arg = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = waitFor(() -> find(idText[0]), "no input \"" + idText[0] + "\" shown");
                if (!(view instanceof EditText)) {
                    throw fail(idText[0] + " is no input but " + view.getClass().getSimpleName());
                }
                guard(() -> ((EditText) view).setText(idText.length > 1 ? idText[1] : ""));
                break;
            }
            case "click":
            case "longclick": {
                boolean byText = arg.startsWith("\"") && arg.endsWith("\"") && arg.length() > 1;
                String key = byText ? arg.substring(1, arg.length() - 1) : arg;
                String[] near = !byText && arg.matches("\\S+ \".+\"") ? arg.split(" ", 2) : null;
                View view = waitFor(() -> near != null ? findNear(near[0], near[1].substring(1, near[1].length() - 1))
                        : byText ? findText(key) : find(key), "no view " + arg + " shown");
                guard(() -> {
                    if (word[0].equals("click")) {
                        click(view);
                    } else {
                        longClick(view);
                    }
                });
                break;
            }
            case "dialog": {
                View button = waitFor(() -> dialogButton(arg), "no dialog button \"" + arg + "\" shown");
                guard(() -> click(button));
                break;
            }
            case "scroll": {
                String[] idText = arg.split("\\s+", 2);
                boolean up = idText.length > 1 && idText[1].equals("up");
                View view = waitFor(() -> find(idText[0]), "no view " + idText[0] + " shown");
                if (idText.length > 1 && !up && view instanceof AbsListView) {
                    // down the list, row by row, until the text shows
                    String text = idText[1].replaceAll("^\"|\"$", "");
                    for (int row = 0; row < count(view) && findText(text) == null; row++) {
                        int top = row;
                        guard(() -> ((AbsListView) view).setSelection(top));
                        tick();
                    }
                    break;
                }
                // as a user does: again while the list grows (a next page loaded at its end, or going up, at its start)
                for (int count = -1, tries = 0; count != count(view) && tries < 5; tries++) {
                    count = count(view);
                    guard(() -> scrollToEnd(view, up));
                    settle();
                }
                break;
            }
            case "choose": {
                if (outside == null || !Intent.ACTION_CHOOSER.equals(outside.getAction()) || !stack.contains(outsideFrom)) {
                    throw fail("the app opened no file chooser");
                }
                Screen screen = outsideFrom;
                outside = null;
                guard(() -> {
                    try {
                        Uri chosen = DeviceMedia.pick(new File(arg));
                        out.println("host: chose " + arg + " (" + chosen + ")");
                        shadowOf(screen.activity).callOnActivityResult(outsideCode, Activity.RESULT_OK, new Intent().setData(chosen));
                    } catch (java.io.IOException e) {
                        throw fail("cannot choose " + arg + ": " + e);
                    }
                });
                break;
            }
            case "back": {
                List<Dialog> dialogs = dialogs();
                if (!dialogs.isEmpty()) {
                    guard(() -> dialogs.get(dialogs.size() - 1).onBackPressed());
                } else if (top() != null) {
                    guard(() -> top().activity.onBackPressed());
                } else {
                    throw fail("no screen for back");
                }
                break;
            }
            case "screen": {
                String[] nameTime = arg.split("\\s+");
                waitFor(() -> top() != null && top().resumed
                                && List.of(nameTime[0].split("\\|")).contains(top().activity.getClass().getSimpleName()) ? Boolean.TRUE : null,
                        seconds(nameTime, 1), "the screen is not " + nameTime[0]);
                break;
            }
            case "text":
                waitFor(() -> shownTexts().contains(arg) ? Boolean.TRUE : null, WAIT, "the text \"" + arg + "\" did not show");
                break;
            case "gone":
                waitFor(() -> shownTexts().contains(arg) ? null : Boolean.TRUE, WAIT, "the text \"" + arg + "\" still shows");
                break;
            // ime ID: the keyboard's action key (search, done...) in that field
            case "ime": {
                View view = waitFor(() -> find(arg), "no input \"" + arg + "\" shown");
                guard(() -> ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION));
                break;
            }
            case "push":
                guard(() -> push(arg));
                break;
            case "pick":
                guard(() -> pick(arg));
                break;
            case "save":
                waitFor(() -> outside != null && Intent.ACTION_CREATE_DOCUMENT.equals(outside.getAction()) ? true : null,
                        "the app asked for no place to save a document");
                guard(() -> save(arg));
                break;
            case "link":
                waitFor(() -> {
                    boolean[] found = {false};
                    guard(() -> found[0] = top() != null && browser.follow(top().activity.getWindow().getDecorView(), arg));
                    return found[0] ? Boolean.TRUE : null;
                }, "no link \"" + arg + "\" in a web page shown");
                break;
            case "opened":
                waitFor(() -> opened.stream().anyMatch(intent -> intent.contains(arg)) ? true : null, "the app opened nothing outside with \"" + arg + "\"");
                break;
            case "exit":
                waitFor(() -> null, seconds(arg.split("\\s+"), 0), "the app did not call System.exit");
                break;
            case "background":
                background();
                break;
            case "wait": {
                long end = System.currentTimeMillis() + seconds(arg.split("\\s+"), 0);
                waitFor(() -> System.currentTimeMillis() > end ? Boolean.TRUE : null, WAIT + end, "");
                break;
            }
            case "network":
                network(arg.equals("on"));
                break;
            case "crash":
                crash(arg);
                break;
            case "photo":
                guard(() -> {
                    try {
                        DeviceMedia.pick(new File(arg));
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                });
                break;
            case "tap": {
                String[] idIndex = arg.split("\\s+");
                View view = waitFor(() -> inner(idIndex[0], idIndex.length > 1 ? Integer.parseInt(idIndex[1]) : 0), "no view " + arg + " shown");
                guard(() -> tap(view));
                break;
            }
            case "notification": {
                Notification n = waitFor(() -> notification(arg), "no notification \"" + arg + "\" shown");
                guard(() -> tapNotification(n));
                break;
            }
            default:
                if (!more.containsKey(word[0])) {
                    throw fail("unknown step: " + line);
                }
                guard(() -> more.get(word[0]).accept(arg));
        }
        toasts.subList(0, toastsBefore).clear();
        settle();
        toastsBefore = toasts.size();
    }

    /** The activity on top of the app's task, or null. */
    public Activity topActivity() {
        return top() == null ? null : top().activity;
    }

    /** Runs the app until the condition gives a value; fails after the timeout. */
    public <T> T waitFor(Callable<T> condition, long millis, String why) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            T value;
            try {
                value = condition.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw fail(why);
            }
            tick();
        }
    }

    private <T> T waitFor(Callable<T> condition, String why) {
        return waitFor(condition, WAIT, why);
    }

    private static long seconds(String[] words, int index) {
        return words.length > index && !words[index].isEmpty() ? Long.parseLong(words[index]) * 1000 : WAIT;
    }

    private AssertionError fail(String why) {
        // the screen and the toasts go with it, so that a report that shows no log still tells where the app stood
        why += " (screen " + (top() != null ? top().activity.getClass().getSimpleName() : "none") + ", toasts " + toasts + ")";
        out.println("FAILED: " + why);
        return new AssertionError(why);
    }

    /** Runs the app until the screen has kept still for a while (at most a few seconds). */
    private void settle() {
        long end = System.currentTimeMillis() + 3000;
        do {
            tick();
        } while (System.currentTimeMillis() - signatureSince < 300 && System.currentTimeMillis() < end);
    }

    // ---- the host's loop ----

    /** Runs what is due on the main looper (its clock kept with real time), then does the host's part. */
    private void tick() {
        guard(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK)));
        guard(this::drawFrame);
        guard(() -> {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                open(started.intent, started.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                    finish(stack.get(i));
                }
            }
            answerPermissions();
            if (top() != null) {
                browser.tick(top().activity.getWindow().getDecorView());
            }
        });
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notified.put(n, Boolean.TRUE) == null) {
                out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastCount < broadcasts.size(); broadcastCount++) {
            Intent b = broadcasts.get(broadcastCount);
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(b.getAction())) {
                out.println("host: badge " + b.getIntExtra("badge_count", 0));
            }
        }
        String now = describe(false);
        long place = top() == null ? 0 : place(top().activity.getWindow().getDecorView());
        if (!now.equals(signature) || place != motion) {
            signature = now;
            motion = place;
            signatureSince = System.currentTimeMillis();
        } else if (!now.equals(printedSignature) && System.currentTimeMillis() - signatureSince >= 200) {
            printScreen(false);
        }
        try {
            Thread.sleep(TICK);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The display draws a frame of each window, as the device's display does (scrollers and drawers animate in draw). */
    private void drawFrame() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Runs app code; the app's System.exit becomes {@link Exit}, its crash fails the run. */
    private void guard(Runnable action) {
        try {
            if (trap.status == null) {
                action.run();
            }
        } catch (RuntimeException e) {
            if (trap.status == null) {
                out.println("app crashed:");
                e.printStackTrace(out);
                throw e;
            }
        }
        if (trap.status != null) {
            Exit exit = new Exit(trap.status);
            Intent next = shadowOf(app).peekNextStartedActivity();
            out.println(exit.getMessage() + (next == null ? "" : "; it had asked to start "
                    + (next.getComponent() == null ? next : next.getComponent().getShortClassName())));
            throw exit;
        }
    }

    // ---- activities ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Screen find(Class<?> type) {
        for (Screen screen : stack) {
            if (screen.activity.getClass() == type) {
                return screen;
            }
        }
        return null;
    }

    /** Starts what the intent names, with the task handling of its flags and the manifest's launch mode. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            out.println("app opened outside the app (not followed): " + intent);
            opened.add(intent.toString());
            if (requestCode >= 0) {
                outside = intent;
                outsideCode = requestCode;
                outsideFrom = top();
            }
            return;
        }
        Class<? extends Activity> type;
        ActivityInfo info;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
            info = pm.getActivityInfo(component, 0);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        Screen previous = top();
        List<Screen> cleared = new ArrayList<>();
        Screen reused = null;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            cleared.addAll(stack);
        } else {
            Screen same = find(type);
            if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                cleared.addAll(stack.subList(stack.indexOf(same) + 1, stack.size()));
                if (singleTop || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    reused = same;
                } else {
                    cleared.add(same);
                }
            } else if (previous != null && previous.activity.getClass() == type && singleTop) {
                reused = previous;
            }
        }
        if (previous != null) {
            pause(previous);
        }
        if (reused != null) {
            out.println("new intent to " + type.getSimpleName());
            if (reused.stopped) {
                reused.controller.restart();
                reused.stopped = false;
            }
            reused.controller.newIntent(intent);
            resume(reused);
        } else {
            out.println("start " + type.getSimpleName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
            Screen screen = new Screen();
            screen.controller = Robolectric.buildActivity(type, intent);
            screen.activity = screen.controller.get();
            if (requestCode >= 0) {
                screen.resultTo = previous;
                screen.requestCode = requestCode;
            }
            stack.add(screen);
            screen.controller.create();
            if (!screen.activity.isFinishing()) {
                screen.controller.start().postCreate(null);
                resume(screen);
                screen.controller.visible();
            } else {
                // finished in onCreate: it goes from onCreate to onDestroy, never started
                screen.stopped = true;
            }
        }
        for (int i = cleared.size() - 1; i >= 0; i--) {
            cleared.get(i).activity.finish();
            destroy(cleared.get(i));
        }
        if (previous != null && stack.contains(previous) && previous != top()) {
            stop(previous);
        }
    }

    /** The activity finished: the one below gets its result and comes back. */
    private void finish(Screen screen) {
        pause(screen);
        if (screen == top() && stack.size() > 1) {
            Screen below = stack.get(stack.size() - 2);
            if (screen.resultTo == below) {
                ShadowActivity shadow = shadowOf(screen.activity);
                shadowOf(below.activity).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            resume(below);
        }
        destroy(screen);
        if (stack.isEmpty()) {
            out.println("the app has no screen left");
        }
    }

    private void destroy(Screen screen) {
        pause(screen);
        stop(screen);
        screen.controller.destroy();
        stack.remove(screen);
        out.println("finish " + screen.activity.getClass().getSimpleName());
    }

    private void resume(Screen screen) {
        if (!screen.resumed) {
            screen.controller.resume();
            screen.resumed = true;
        }
    }

    private void pause(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    private void stop(Screen screen) {
        if (!screen.stopped) {
            screen.controller.stop();
            screen.stopped = true;
        }
    }

    /** The user grants what the app asks for: the activity pauses under the request and comes back. */
    private void answerPermissions() {
        for (Screen screen : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
            if (request == null || request == screen.answered) {
                continue;
            }
            screen.answered = request;
            String[] names = request.requestedPermissions;
            int[] results = new int[names.length];
            shadowOf(app).grantPermissions(names);
            out.println("host: granted " + String.join(", ", names));
            boolean wasResumed = screen.resumed;
            pause(screen);
            screen.activity.onRequestPermissionsResult(request.requestCode, names, results);
            if (wasResumed) {
                resume(screen);
            }
        }
    }

    // ---- the device ----

    /** The user leaves the app with the home key, then comes back to it from the recent apps. */
    private void background() {
        Screen screen = top();
        if (screen == null) {
            throw fail("no screen to leave");
        }
        out.println("host: the app goes to the background");
        guard(() -> {
            pause(screen);
            stop(screen);
        });
        settle();
        out.println("host: the app comes back");
        guard(() -> {
            screen.controller.restart();
            screen.stopped = false;
            resume(screen);
        });
    }

    /**
     * The network goes away (the app's connection to the chat server breaks with it: {@link #linkDown})
     * or comes back; either way the system broadcasts the connectivity change.
     */
    private void network(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        guard(() -> {
            shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
            if (!on) {
                linkDown.run();
            }
            out.println("host: network " + (on ? "on" : "off"));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        });
    }

    /** A thread of the app ends with an uncaught exception; the report the app keeps of it is printed. */
    private void crash(String message) {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "app-worker");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File[] days = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("crashLog-"));
        for (File day : days == null ? new File[0] : days) {
            for (File report : day.listFiles()) {
                try {
                    String text = new String(java.nio.file.Files.readAllBytes(report.toPath()), java.nio.charset.StandardCharsets.UTF_8);
                    if (text.contains(message)) {
                        out.println("crash report: " + report);
                        return;
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw fail("the app kept no crash report");
    }

    // ---- gallery ----

    /**
     * The host's gallery answers the app's last request that went outside (ACTION_PICK...) with an image
     * file (a new photo when none is named): a content Uri of the host's {@link Gallery}, whose _data column
     * is the file's path. The camera (ACTION_IMAGE_CAPTURE) writes the photo where the app asked instead.
     */
    private void pick(String path) {
        if (outside == null || !stack.contains(outsideFrom)) {
            throw fail("the app asked for no picture");
        }
        java.io.File file = new java.io.File(path);
        if (path.isEmpty()) {
            try {
                file = java.io.File.createTempFile("photo", ".jpg");
                Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.rgb(80, 140, 200));
                try (FileOutputStream jpg = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction()) && output != null) {
            try (OutputStream to = app.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), to);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            out.println("host: the camera took " + file.getName());
            Screen from = outsideFrom;
            outside = null;
            shadowOf(from.activity).callOnActivityResult(outsideCode, Activity.RESULT_OK, new Intent());
            return;
        }
        if (!gallery) {
            Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
            gallery = true;
        }
        android.net.Uri uri = Gallery.add(file);
        out.println("host: picked " + file.getName() + " (" + file.length() + " bytes)");
        Screen from = outsideFrom;
        outside = null;
        shadowOf(from.activity).callOnActivityResult(outsideCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The system's file picker answers the app's request to create a document (ACTION_CREATE_DOCUMENT): the user saves it as FILE. */
    private void save(String path) {
        java.io.File file = new java.io.File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        out.println("host: the document " + outside.getStringExtra(Intent.EXTRA_TITLE) + " is saved as " + file);
        Screen from = outsideFrom;
        outside = null;
        shadowOf(from.activity).callOnActivityResult(outsideCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    // ---- push ----

    /** Hands a push message (KEY=VALUE pairs) to the app's messaging service, as the host would. */
    @SuppressWarnings("unchecked")
    private void push(String pairs) {
        Bundle data = new Bundle();
        for (String pair : pairs.trim().split("\\s+(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            data.putString(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw fail("the manifest has no service for com.google.firebase.MESSAGING_EVENT");
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
            org.robolectric.android.controller.ServiceController<? extends Service> service = Robolectric.buildService(type).create();
            out.println("host: push to " + type.getSimpleName() + " " + data.keySet());
            ((FirebaseMessagingService) service.get()).onMessageReceived(new RemoteMessage(data));
            service.destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- notifications and touch ----

    private Notification notification(String text) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ((n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                return n;
            }
        }
        return null;
    }

    /** The user taps the notification: its intent is sent, and the notification goes when it auto-cancels. */
    private void tapNotification(Notification n) {
        PendingIntent pending = n.contentIntent;
        out.println("host: tapped notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getNotification() == n && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(shown.getTag(), shown.getId());
            }
        }
        if (pending == null || !shadowOf(pending).isActivityIntent()) {
            throw fail("the notification opens no screen");
        }
        open(new Intent(shadowOf(pending).getSavedIntent()), -1);
    }

    /** The view with the id, or its Nth innermost view (one with no views inside), in screen order. */
    private View inner(String id, int n) {
        View view = find(id);
        if (view == null || n == 0) {
            return view;
        }
        List<View> leaves = new ArrayList<>();
        for (View v : shown(view)) {
            if (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0) {
                leaves.add(v);
            }
        }
        return n <= leaves.size() ? leaves.get(n - 1) : null;
    }

    /** A finger down and up on the middle of the view, through its window (touch listeners see it too). */
    private void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    // ---- views ----

    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The roots to look in: the showing popup windows and dialogs (topmost first), then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getClass().getName().endsWith("PopupDecorView") && windows.get(i).isShown()) {
                roots.add(windows.get(i));
            }
        }
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().activity.getWindow().getDecorView());
        }
        return roots;
    }

    private static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.addAll(shown(group.getChildAt(i)));
                }
            }
        }
        return views;
    }

    /** The view's id as its resource entry name; a dialog's buttons are positive, negative and neutral. */
    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        if (id == android.R.id.button1 || id == android.R.id.button2 || id == android.R.id.button3) {
            return id == android.R.id.button1 ? "positive" : id == android.R.id.button2 ? "negative" : "neutral";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private View find(String id) {
        return onScreenFirst(view -> id.equals(idName(view)));
    }

    private View findText(String text) {
        // an input holding the text is typed into, not clicked
        return onScreenFirst(view -> view instanceof TextView && !(view instanceof EditText) && text.equals(String.valueOf(((TextView) view).getText())));
    }

    /**
     * The first matching view the user sees on the screen, else the first match (a ViewPager's pages
     * beside the current one are laid out off the screen).
     */
    private View onScreenFirst(Predicate<View> match) {
        View first = null;
        for (View root : roots()) {
            for (View view : shown(root)) {
                if (match.test(view)) {
                    if (view.getGlobalVisibleRect(new Rect())) {
                        return view;
                    }
                    first = first == null ? view : first;
                }
            }
        }
        return first;
    }

    /** The view with the id that sits closest (fewest levels up) to a text TEXT, e.g. a section's button. */
    private View findNear(String id, String text) {
        View best = null;
        int bestLevels = Integer.MAX_VALUE;
        for (View root : roots()) {
            List<View> views = shown(root);
            List<View> texts = new ArrayList<>();
            for (View view : views) {
                if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                    texts.add(view);
                }
            }
            for (View view : views) {
                if (!id.equals(idName(view))) {
                    continue;
                }
                int levels = 0;
                for (ViewParent p = view.getParent(); p instanceof ViewGroup && levels < bestLevels; p = p.getParent(), levels++) {
                    for (View t : texts) {
                        for (ViewParent q = t.getParent(); q != null; q = q.getParent()) {
                            if (q == p && levels < bestLevels) {
                                best = view;
                                bestLevels = levels;
                            }
                        }
                    }
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }

    private View dialogButton(String which) {
        List<Dialog> dialogs = dialogs();
        if (dialogs.isEmpty()) {
            return null;
        }
        for (View view : shown(dialogs.get(dialogs.size() - 1).getWindow().getDecorView())) {
            if (which.equals(idName(view))
                    || view instanceof TextView && view.isClickable() && which.equals(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
        }
        return null;
    }

    /** A click on the view, or on the list row it sits in when the list handles the click. */
    private static void click(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners() || v.isClickable()) {
                if (!v.isEnabled()) {
                    // a tap on a disabled control does nothing on a device
                    throw new AssertionError("the view tapped is disabled");
                }
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    private static int count(View view) {
        return view instanceof AbsListView ? ((AbsListView) view).getCount() : 0;
    }

    /** The user scrolls the list (or scroll view) to its end. */
    private static void scrollToEnd(View view, boolean up) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.setSelection(up ? 0 : list.getCount() - 1);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(up ? View.FOCUS_UP : View.FOCUS_DOWN);
        } else {
            throw new AssertionError(idName(view) + " is no list");
        }
    }

    /** A long click on the view, or on the list row it sits in when the list handles long clicks. */
    private static void longClick(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
            if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performLongClick();
    }

    /** Where the shown views are (a drawer sliding in, a list scrolling): the screen keeps still while this does. */
    private static long place(View root) {
        long place = 0;
        for (View view : shown(root)) {
            place = place * 31 + view.getLeft() + 7L * view.getTop() + 11L * view.getScrollX() + 13L * view.getScrollY()
                    + (long) (17 * view.getTranslationX() + 19 * view.getTranslationY());
        }
        return place;
    }

    /** All texts the user sees now: screen, dialogs, toasts of this step and the one before, notifications. */
    private String shownTexts() {
        StringBuilder texts = new StringBuilder();
        for (View root : roots()) {
            for (View view : shown(root)) {
                if (view instanceof TextView) {
                    texts.append(((TextView) view).getText()).append('\n');
                } else if (view instanceof android.webkit.WebView) {
                    texts.append(Browser.text((android.webkit.WebView) view)).append('\n');
                }
            }
        }
        for (String toast : toasts) {
            texts.append(toast).append('\n');
        }
        for (Notification n : notified.keySet()) {
            texts.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n')
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return texts.toString();
    }

    /** The screen as printed; without texts it is the screen's signature (activity, dialogs, ids). */
    private String describe(boolean withTexts) {
        if (top() == null) {
            return "(no screen)";
        }
        StringBuilder s = new StringBuilder("--- " + top().activity.getClass().getSimpleName()
                + (top().resumed ? "" : " (not resumed)") + " ---\n");
        describe(s, top().activity.getWindow().getDecorView(), "", withTexts);
        for (Dialog dialog : dialogs()) {
            describe(s, dialog.getWindow().getDecorView(), "  dialog ", withTexts);
        }
        return s.toString();
    }

    private static void describe(StringBuilder s, View root, String prefix, boolean withTexts) {
        List<String> texts = new ArrayList<>();
        List<String> inputs = new ArrayList<>();
        List<String> clicks = new ArrayList<>();
        for (View view : shown(root)) {
            String id = idName(view);
            String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()).replace("\n", "\\n") : "";
            if (view instanceof EditText) {
                inputs.add(id + (withTexts ? "=\"" + text + "\"" : ""));
            } else if (view.isClickable() && (id != null || !text.isEmpty())) {
                clicks.add((id == null ? "" : id) + (withTexts && !text.isEmpty() ? "(\"" + text + "\")" : ""));
            } else if (!text.isEmpty()) {
                texts.add("\"" + text + "\"");
            } else if (view instanceof android.webkit.WebView && !Browser.text((android.webkit.WebView) view).isEmpty()) {
                texts.add("web page \"" + Browser.text((android.webkit.WebView) view) + "\"");
            }
        }
        if (withTexts && !texts.isEmpty()) {
            s.append(prefix).append("text:  ").append(String.join(", ", texts)).append('\n');
        }
        if (!inputs.isEmpty()) {
            s.append(prefix).append("input: ").append(String.join(", ", inputs)).append('\n');
        }
        if (!clicks.isEmpty()) {
            s.append(prefix).append("click: ").append(String.join(", ", clicks)).append('\n');
        }
    }

    /** Prints the screen when it changed since last printed (or always), with a PNG when asked for. */
    private void printScreen(boolean always) {
        String full = describe(true);
        if (!always && full.equals(printed)) {
            return;
        }
        printed = full;
        printedSignature = describe(false);
        out.print(full);
        if (shots != null && top() != null) {
            saveShot();
        }
    }

    private void saveShot() {
        View decor = top().activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        shots.mkdirs();
        File file = new File(shots, String.format("%03d-%s.png", ++shotCount, top().activity.getClass().getSimpleName()));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        out.println("png: " + file);
    }

    /** Turns the app's System.exit into an exception and notes its status. */
    private static class ExitTrap extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
