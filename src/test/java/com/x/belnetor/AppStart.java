/*
 * Runs the app's startup path the way a launcher would, and prints what the main screen shows
 * rather than asserting it. The launcher activity is found by resolving a MAIN/LAUNCHER intent for
 * the app's own package. That activity is started, then the main looper is moved past the splash
 * delay, and the intent the splash recorded is started through the same start helper.
 */
package com.x.belnetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app on Robolectric: the launcher activity from the manifest, its splash timer, then
 * the activity it hands over to, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Activity splash = start(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        // Two seconds of simulated time let the splash's delayed main-thread work run. Before
        // that, getNextStartedActivity would return null and start would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_date_config)).getText());
        // Only tabs in the selected state are printed, so the output names the tab the main screen
        // opens on.
        for (int id : new int[]{R.id.tab_perpetual_calendar, R.id.tab_almanac, R.id.tab_news}) {
            TextView tab = main.findViewById(id);
            if (tab.isSelected()) {
                System.out.println("Selected tab: " + tab.getText());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, so one helper can start
        // whichever activity the manifest or the splash named. setup runs it through its lifecycle
        // to a resumed, visible state.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
