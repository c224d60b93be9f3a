package com.application.xeropan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The start, the host's part: the backend stand-in on the app's address, the manifest's launcher
 * under Robolectric, and what each screen shows as the app moves on.
 */
public final class AppStart {

    /** The stand-in's port: the one of the app's address, which -Dxeropan.endpoint may move so that two runs on one machine don't meet. */
    public static final int PORT = java.net.URI.create(XeropanApplication.WEB_ENDPOINT_ADDRESS).getPort();

    private AppStart() {
    }

    /**
     * The backend stub started last; startBackend stops it before starting another, so only one
     * holds the port.
     */
    private static BackendStub current;

    /**
     * A fresh backend stand-in, seeded anew, on the address that the app's setting names. One left
     * running by an earlier test is stopped first.
     */
    public static synchronized BackendStub startBackend() throws IOException {
        if (current != null) {
            current.stop();
        }
        // Beans and screens from an earlier test are dropped before the new backend starts, so
        // nothing holds an older application.
        resetSingletons();
        // Forgets the earlier screens without destroying them.
        screens.clear();
        current = BackendStub.start(PORT, BackendStub.DEFAULT_DATA_FILE);
        return current;
    }

    /**
     * Drops the app's singleton beans (the `_` classes' instance_), which would otherwise keep the
     * application object of an earlier test, as a new process would not have them.
     */
    private static void resetSingletons() throws IOException {
        // Relative to the working directory, so the tests must run from the module root where
        // target/classes lies.
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/application/xeropan"))) {
            // Every class whose name ends in _ is tried; those without instance_ are skipped
            // below.
            files = walk.filter(f -> f.toString().endsWith("_.class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            // Example: com/application/xeropan/net/WebServerService_.class becomes
            // com.application.xeropan.net.WebServerService_.
            String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
            try {
                // Loaded through AppStart's own class loader, so the field reset is the one the
                // test's app code sees.
                Field instance = Class.forName(name, false, AppStart.class.getClassLoader()).getDeclaredField("instance_");
                instance.setAccessible(true);
                // A static field takes null as the target object.
                instance.set(null, null);
            } catch (ReflectiveOperationException | LinkageError e) {
                // not a singleton bean
            }
        }
    }

    /** The screens that startApp and next opened, which a restart closes. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts the launcher activity, as the system does when the app is opened. */
    public static Activity startApp() {
        return open(Robolectric.buildActivity(SplashActivity_.class));
    }

    private static Activity open(ActivityController<? extends Activity> screen) {
        // Recorded so restart can close the screen and controller can find it.
        screens.add(screen);
        // setup runs create, start, post-create, resume and visible, as a launch does.
        return screen.setup().get();
    }

    /**
     * Ends the app as its process ends and opens the launcher again: the screens close, the
     * singleton beans and the application's in-memory state go, the shared preferences stay.
     */
    public static Activity restart() throws IOException, IllegalAccessException {
        for (ActivityController<? extends Activity> screen : screens) {
            // Closed in the order they were opened.
            screen.pause().stop().destroy();
        }
        screens.clear();
        resetSingletons();
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        // The runtime keeps the same application object, so its instance fields are overwritten
        // with those of a new one.
        XeropanApplication fresh = new XeropanApplication_();
        // Only fields declared in XeropanApplication itself; those of its superclasses keep their
        // values.
        for (Field field : XeropanApplication.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(app, field.get(fresh));
            }
        }
        // Shared preferences are not touched, so saved settings survive the restart.
        return startApp();
    }

    /** Starts the launcher activity with the intent that a link or a redirect hands it. */
    public static Activity startApp(Intent intent) {
        return open(Robolectric.buildActivity(SplashActivity_.class, intent));
    }

    /** Starts the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the list, so a second call for the same
        // start returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // Needs an explicit intent; getComponent is null otherwise.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(Robolectric.buildActivity(type, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of a screen that startApp or next opened, to move it through its lifecycle as another screen covers it. */
    public static ActivityController<? extends Activity> controller(Activity screen) {
        // Matched by identity, not equals.
        for (ActivityController<? extends Activity> opened : screens) {
            if (opened.get() == screen) {
                return opened;
            }
        }
        throw new AssertionError("not opened by AppStart: " + screen);
    }

    /** Runs the main looper, and so the answers of the background calls, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 30 seconds of real time, checked about every 20 ms plus the looper's work.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs what is due now on the main thread, where the answers of the background calls
            // are posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Like waitFor, while the app's clock moves on too, so delayed posts and animations run. */
    public static void waitWithTime(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, () -> {
            // Each check moves the looper's clock 100 ms; a post delayed 600 ms runs by the sixth
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** True when a visible text view in the view, or below it, holds the text. */
    public static boolean showsText(View view, String text) {
        // A hidden view hides everything below it, so its subtree is not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches a substring here, unlike find, which needs the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible text view under the view that shows just the text; null when none does. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole text only; the first match, depth first, wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text under root: the tap goes to the view that listens for it, the text or a row around it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs to the first ancestor with a listener, the row that takes the tap; stops at the
        // root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick is false when no listener ran.
        if (!view.performClick()) {
            throw new AssertionError("nothing took the tap on " + text);
        }
    }

    /** The texts a person sees on the screen and on an open dialog, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the dialog shown last is read; other open dialogs are not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** True when the dialog shown last is open and shows the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Signs in through the app's web service, and keeps the token and user as sign-in does. */
    public static UserDTO signIn(String email, String password) throws InterruptedException {
        final XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        final UserDTO[] signedIn = new UserDTO[1];
        WebServerService_.getInstance_(app).login(email, password, "", "test", "en", "UTC", false, true, true, false, "", 1,
                new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO user, Response response) {
                        // The same values sign-in keeps, so later screens find the user signed in.
                        app.setAccessToken(user.getAccessToken());
                        app.setUser(user);
                        app.setContentLanguage(user.getLearnedLanguageCode());
                        signedIn[0] = user;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError("sign-in failed", error);
                    }
                });
        // The callback is posted to the main looper, which waitFor runs.
        waitFor("sign-in", () -> signedIn[0] != null);
        return signedIn[0];
    }

    /** From the launcher, signed in, to the island map of a returning user (intros and tutorials seen). */
    public static GameActivity_ openMap() throws InterruptedException {
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        // Set before the launcher starts, so it goes straight to the map without intro or
        // tutorial.
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
        Activity splash = startApp();
        GameActivity_[] map = new GameActivity_[1];
        // Each pass runs the looper and takes the screen the launcher started, if any; the array
        // lets the lambda store it.
        waitFor("the map", () -> (map[0] = (GameActivity_) next(splash)) != null);
        // The map counts as ready only once its island has loaded.
        waitFor("the island", () -> map[0].getIslandFragment() != null && map[0].getIslandFragment().getIsland() != null);
        return map[0];
    }

    /** From the map's profile tab to the settings, which the map starts for their result. */
    public static SettingsActivity_ openSettings(GameActivity_ map) throws InterruptedException {
        // Tapped by the tab's literal label, so this needs an English locale.
        click(map.getBottomBar(), "Profile");
        waitFor("the profile", () -> map.getProfileFragment() != null && map.getProfileFragment().getView() != null
                && map.getProfileFragment().getView().isShown());
        click(map.getProfileFragment().getView(), map.getString(R.string.settings_title));
        // Started for a result; returnResult hands it back to the map.
        return (SettingsActivity_) next(map);
    }

    /** Hands the result that the screen ended with to the screen that started it for a result, as the system does. */
    public static void returnResult(Activity screen, Activity caller) {
        // The request is matched by the intent the screen was started with.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Starts without an account through the app's web service, as "start without an account"
     * does, and chooses the language to learn, as the language screen does.
     */
    public static void signInWithoutAccount(String learnedLanguage) throws InterruptedException {
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        WebServerService_ service = WebServerService_.getInstance_(app);
        UserDTO user = call(c -> service.loginWithoutProvider(null, null, null, null, 1, 1, false, true, "", "UTC", c));
        // The token is kept before the language call, which is made as this user.
        app.setAccessToken(user.getAccessToken());
        // The type is given because the discarded result leaves nothing to infer T from.
        AppStart.<ProfileDTO>call(c -> service.updateLanguage("en", learnedLanguage, c));
    }

    /** Runs a call of the app's web service and waits for its answer. */
    private static <T> T call(java.util.function.Consumer<Callback<T>> request) throws InterruptedException {
        // One slot for either the result or the failure; a null success result would never end the
        // wait.
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T result, Response response) {
                answer[0] = result;
            }

            @Override
            public void failure(RetrofitError error) {
                // Stored, not thrown, so the failure surfaces on the test thread after the wait.
                answer[0] = new AssertionError("the call failed", error);
            }
        });
        waitFor("the answer", () -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }

    public static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", visibleTexts(activity)));
    }

    /** From the map over the settings' "choose language" row to the language screen. */
    public static LanguagesActivity_ openLanguages(GameActivity_ map) throws InterruptedException {
        SettingsActivity_ settings = openSettings(map);
        click(settings.getWindow().getDecorView(), settings.getString(R.string.settings_choose_language));
        return (LanguagesActivity_) next(settings);
    }

    /** Another app is on top, as when a push comes in while the app is in the background. */
    public static void appInBackground() {
        // Any component outside the app serves as the top activity.
        onTop(new android.content.ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    /** The task list that the system reports: one task with this activity on top. */
    public static void onTop(android.content.ComponentName activity) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        // Replaces the whole task list with this single task.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Thrown instead of ending the JVM where the app ends its process (the language screen after a change). */
    public static final class ExitRefused extends SecurityException {
    }

    /** Makes the app's Runtime.exit throw ExitRefused; returns the security manager to put back after the test. */
    public static SecurityManager refuseExit() {
        SecurityManager previous = System.getSecurityManager();
        // checkExit runs when Runtime.exit is called, and throwing from it stops the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitRefused();
            }

            // Allows every other permission, so only exit is refused.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        // The caller puts this back with System.setSecurityManager after the test.
        return previous;
    }

    // ---- a link or a push that opens the app ----

    /**
     * Opens the app as a link or a push does, with GameActivity_'s open key and the link's other
     * extras, and returns the map that the launcher hands them on to.
     */
    public static GameActivity_ openMapByLink(int openKey, Intent link) throws InterruptedException {
        // setClass points the link at the launcher; the extras it carries stay.
        Activity splash = startApp(link.setClass(RuntimeEnvironment.getApplication(), SplashActivity_.class)
                .putExtra(GameActivity_.OPEN_KEY_EXTRA, openKey));
        // The launcher finishes once it has handed on to the map.
        waitFor("the map", splash::isFinishing);
        return (GameActivity_) next(splash);
    }

    /** Opens the app as a link or a push does (openMapByLink), and returns the screen that the map starts for it. */
    public static Activity openLink(int openKey, Intent link) throws InterruptedException {
        Activity map = openMapByLink(openKey, link);
        // peek leaves the intent for next to take; the clock moves because the map may start the
        // screen after a delay.
        waitWithTime("the screen that the link opens", () -> shadowOf(map).peekNextStartedActivity() != null);
        return next(map);
    }

    /** A finger's tap on the list row that shows the text, for lists that take taps by touch. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (showsText(row, text)) {
                long now = android.os.SystemClock.uptimeMillis();
                // The row's middle, 10 px from the left edge, in the list's coordinates.
                float y = row.getTop() + row.getHeight() / 2f;
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
                // Up 50 ms after down at the same point, short enough to count as a tap, not a
                // long press or a drag.
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
