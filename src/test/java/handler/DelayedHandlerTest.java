/*
 * Drives Robolectric's main looper by hand: in paused mode nothing posted runs until the test
 * idles the looper for a set time, so each assertion sees exactly the tasks whose delay has
 * elapsed so far.
 */
package handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DelayedHandlerTest {

    @Test
    public void runsEachTaskAfterItsDelayAndNotBefore() {
        DelayedHandler handler = new DelayedHandler();
        List<String> ran = new ArrayList<>();
        handler.postDelayed(() -> ran.add("short"), 100);
        handler.postDelayed(() -> ran.add("long"), 500);

        // 99 ms leaves the 100 ms task one millisecond short; the next 1 ms reaches exactly 100,
        // where it must run, while the 500 ms one still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("short"), ran);
        // 400 more bring the clock to 500, the long task's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("short", "long"), ran);
    }

    @Test
    public void aRemovedTaskDoesNotRun() {
        DelayedHandler handler = new DelayedHandler();
        List<String> ran = new ArrayList<>();
        Runnable removed = () -> ran.add("removed");
        handler.postDelayed(removed, 100);
        handler.postDelayed(() -> ran.add("kept"), 100);
        handler.remove(removed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("kept"), ran);
    }
}
