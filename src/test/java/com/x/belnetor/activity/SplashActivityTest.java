/*
 * Checks the splash screen's timer using Robolectric's paused main looper. MainActivity must start
 * and the splash finish exactly at two seconds. Nothing must start once the user backs out, and
 * MainActivity must start only once when skip is tapped. ShadowLooper.idleMainLooper advances
 * looper time, so delayed messages fire without real waiting.
 */
package com.x.belnetor.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.x.belnetor.R;
import com.x.belnetor.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
    private final SplashActivity activity = controller.get();

    private void assertMainStarted() {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerOpensMainAfterTwoSeconds() {
        // The 1900 ms wait plus 100 ms more show that nothing starts just before the two-second
        // mark and that MainActivity starts right at it.
        ShadowLooper.idleMainLooper(1900, MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertMainStarted();
    }

    @Test
    public void backBeforeTimerOpensNothing() {
        activity.onBackPressed();
        // After back and destroy, the pending timer must not fire, and the three-second idle would
        // run it if it were still queued.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainOnce() {
        activity.findViewById(R.id.skip_view).performClick();
        assertMainStarted();
        // After skip, the timer's two-second mark must not start MainActivity a second time.
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
