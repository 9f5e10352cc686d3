/*
 * Checks KeepLiveManager's screen receiver from end to end. After the receiver is registered on
 * the application, a screen-off broadcast must start KeepLiveActivity, and a screen-on broadcast
 * must finish that page. Broadcasts are delivered on the main looper, so each send is followed by
 * idle before the result is read.
 */
package com.x.belnetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.x.belnetor.keeplive.KeepLiveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveActivityTest {
    @Test
    public void screenOffOpensOnePixelPageAndScreenOnClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        KeepLiveManager.getInstance().registerScreenReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), started.getComponent().getClassName());
        KeepLiveActivity page = Robolectric.buildActivity(KeepLiveActivity.class, started).setup().get();
        // A window width of 1 in the layout attributes is what makes the page a single pixel wide.
        assertEquals(1, page.getWindow().getAttributes().width);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
