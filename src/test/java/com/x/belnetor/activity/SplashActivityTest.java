package com.x.belnetor.activity;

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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

    private void assertMainStarted() {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerOpensMainAfterTwoSeconds() {
        ShadowLooper.idleMainLooper(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(Duration.ofMillis(100));
        assertMainStarted();
    }

    @Test
    public void skipOpensMainOnce() {
        activity.findViewById(R.id.skip_view).performClick();
        assertMainStarted();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
