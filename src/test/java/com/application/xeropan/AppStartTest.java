package com.application.xeropan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -B -ntp test -Dtest=AppStartTest` opens the app on a fresh install, then as the
 * stand-in's demo user, and prints what each screen shows as the app moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startsAndShowsEachScreen() throws Exception {
        Activity screen = AppStart.startApp();
        // The lambda needs an effectively final variable, and screen is reassigned in the loop
        // below.
        final Activity splash = screen;
        AppStart.waitFor("the sign-in screen", () -> splash.findViewById(R.id.loginFragment).getVisibility() == android.view.View.VISIBLE);
        AppStart.print(screen);

        AppStart.signIn("demo@example.com", "demo1234");
        screen = AppStart.startApp();
        // Counting starts at 1, so the loop prints at most three screens after sign-in. screens >
        // 2 at the end needs at least two passes; for example, two printed screens leave screens
        // at 3.
        int screens = 1;
        while (screen != null && screens < 4) {
            final Activity current = screen;
            AppStart.waitFor("the screen to settle", () -> current.isFinishing() || AppStart.visibleTexts(current).size() > 1);
            AppStart.print(screen);
            screen = AppStart.next(screen);
            screens++;
        }
        assertEquals(true, screens > 2);
    }
}
