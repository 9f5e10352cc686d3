/*
 * Tests SettingActivity's title, notification switch and the pages its buttons open. Most tests
 * use the activity built in the field initializer. The switch tests read the stored choice through
 * PrefsStore, or the posted notification through Robolectric's ShadowNotificationManager. The
 * expected yi and ji text comes straight from today's cale_data row.
 */
package com.x.belnetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.belnetor.almanac.db.DatabaseHelper;
import com.x.belnetor.R;
import com.x.belnetor.ui.calendarbase.CalendarManager;
import com.x.belnetor.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void titleShowsAppNameAndVersion() throws Exception {
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The title is the app name and versionName separated by two spaces.
        assertEquals(activity.getString(R.string.app_name) + "  " + version, text(activity.getWindow().getDecorView(), R.id.app_name_version));
    }

    @Test
    public void switchPostsTodaysYiJiAndCancelsIt() {
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        View toggle = activity.findViewById(R.id.notification_setting_btn);
        // Three clicks in a row: no notification after the first and third, and today's
        // notification after the second.
        toggle.performClick();
        assertEquals(0, notifications.size());
        toggle.performClick();
        // Reads today's yi and ji columns from cale_data. The notification shows them with a
        // single space where the database has commas.
        Cursor day = new DatabaseHelper(activity).openDatabase("cale_data.db").rawQuery(
                "select field15, field16 from cale_data where field2 = ?",
                new String[]{CalendarManager.getToday().formatString()});
        assertTrue(day.moveToFirst());
        // bigContentView is a RemoteViews; apply inflates it so its TextViews can be read.
        View big = notifications.getAllNotifications().get(0).bigContentView.apply(activity, null);
        assertEquals(day.getString(0).replace(",", " "), text(big, R.id.do_list));
        assertEquals(day.getString(1).replace(",", " "), text(big, R.id.dont_do_list));
        toggle.performClick();
        assertEquals(0, notifications.size());
    }

    @Test
    public void switchShowsTheStoredChoice() {
        // Each stored value, false and then true, is read back by a freshly built activity, so the
        // switch must reflect the store on creation.
        for (boolean enabled : new boolean[]{false, true}) {
            PrefsStore.getInstance().setNotificationEnabled(activity, enabled);
            Switch toggle = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.notification_setting_btn);
            assertEquals(enabled, toggle.isChecked());
        }
    }

    /**
     * Clicks a button and builds the PrivacyActivity it started. The page's WebView must be the
     * content view's first child, and the URL it last loaded is returned.
     */
    private String openedPage(int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void buttonsOpenTheirPages() {
        assertEquals("file:///android_asset/policy_privacy.html", openedPage(R.id.privacy_btn));
        assertEquals("file:///android_asset/services_agreement.html", openedPage(R.id.agreement_setting_btn));
    }
}
