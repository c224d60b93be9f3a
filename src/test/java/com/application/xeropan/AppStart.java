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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    public static final int PORT = 8089;

    private AppStart() {
    }

    private static BackendStub current;

    /**
     * A fresh backend stand-in, seeded anew, on the address that the app's setting names. One left
     * running by an earlier test is stopped first.
     */
    public static synchronized BackendStub startBackend() throws IOException {
        if (current != null) {
            current.stop();
        }
        resetSingletons();
        System.setProperty("xeropan.endpoint", "http://127.0.0.1:" + PORT + "/");
        current = BackendStub.start(PORT, BackendStub.DEFAULT_DATA_FILE);
        return current;
    }

    /**
     * Drops the app's singleton beans (the `_` classes' instance_), which would otherwise keep the
     * application object of an earlier test, as a new process would not have them.
     */
    private static void resetSingletons() throws IOException {
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/application/xeropan"))) {
            files = walk.filter(f -> f.toString().endsWith("_.class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
            try {
                Field instance = Class.forName(name, false, AppStart.class.getClassLoader()).getDeclaredField("instance_");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException | LinkageError e) {
                // not a singleton bean
            }
        }
    }

    /** Starts the launcher activity, as the system does when the app is opened. */
    public static Activity startApp() {
        return Robolectric.buildActivity(SplashActivity_.class).setup().get();
    }

    /** Starts the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, and so the answers of the background calls, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The texts a person sees on the screen and on an open dialog, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
                        app.setAccessToken(user.getAccessToken());
                        app.setUser(user);
                        signedIn[0] = user;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError("sign-in failed", error);
                    }
                });
        waitFor("sign-in", () -> signedIn[0] != null);
        return signedIn[0];
    }

    public static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", visibleTexts(activity)));
    }
}
