/*
 * Drives MainActivity's date navigation, month grid, tabs and dialogs with real clicks and touch
 * events. open delivers a date as the Calendar extra through newIntent on the field's activity.
 * The click and drag helpers then idle one second of looper time, and the tests read the title's
 * yyyy.MM.dd text. drag and the grid tap compute touch positions from the 40dp picker row and 56dp
 * grid row sizes, so they break if those sizes change.
 */
package com.x.belnetor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.x.belnetor.R;
import com.x.belnetor.activity.WallpaperSettingActivity;
import com.x.belnetor.ui.calendarbase.CalendarDate;
import com.x.belnetor.ui.calendarbase.CalendarManager;
import com.x.belnetor.ui.util.display.DisplayUtils;
import com.x.belnetor.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private void open(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        controller.newIntent(new Intent().putExtra("Calendar", date));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after each click gives posted work and animations a second to settle before the title
     * is read.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Drags a picker slowly by a number of rows, the finger going up for positive rows.
     */
    private void drag(int id, int rows) {
        View v = activity.findViewById(id);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // Each row is 40dp cut to whole pixels. At density 1, rows = 1 moves the finger from y to
        // y − 40, upward, which advances the picker by one entry.
        float to = y - rows * (int) DisplayUtils.dpToPx(activity, 40);
        long t = SystemClock.uptimeMillis();
        // Down, move and up are half a second apart, which keeps the drag slow so the picker
        // settles by the distance moved.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /**
     * Opens the date panel, drags one picker and confirms; returns the title's date.
     */
    private String pick(int pickerId, int rows) {
        click(R.id.title_date_config);
        drag(pickerId, rows);
        click(R.id.btn_submit);
        return text(R.id.title_date_config);
    }

    @Test
    public void solarPickReachesTitleWithDayClamped() {
        open(2024, 1, 31);
        // Moving January 31 forward one month lands in February, and the day clamps to 29, the
        // last day of February in the leap year 2024.
        assertEquals("2024.02.29", pick(R.id.pickerViewMonth, 1));
    }

    @Test
    public void lunarPickListsLeapMonthOnce() {
        // In lunar mode, a one-row drag from the second month lands on the leap month with the
        // same lunar day. A twenty-row drag runs to the end of the list and stops on its last
        // month.
        open(2023, 3, 15);
        click(R.id.title_date_config);
        click(R.id.btn_lunar);
        drag(R.id.pickerViewMonth, 1);
        click(R.id.btn_submit);
        // 闰二月廿四
        assertEquals("2023.04.14", text(R.id.title_date_config));
        // 腊月廿四, the 13th and last month
        assertEquals("2024.02.03", pick(R.id.pickerViewMonth, 20));
        // Day drags in the month after the leap month: one row moves one day, and ten rows from
        // 05.14 stop at the month's last day instead of running on into the next month.
        open(2023, 5, 13);
        assertEquals("2023.05.14", pick(R.id.pickerViewDay, 1));
        // 三月廿九, the last day of the month after the leap month
        assertEquals("2023.05.18", pick(R.id.pickerViewDay, 10));
    }

    @Test
    public void previousNextAndToday() {
        // From March 1 of a leap year, previous gives February 29, and two nexts pass March 1 to
        // reach March 2. today must then match CalendarManager's today with zero-padded month and
        // day.
        open(2024, 3, 1);
        click(R.id.main_pre);
        assertEquals("2024.02.29", text(R.id.title_date_config));
        click(R.id.main_next);
        click(R.id.main_next);
        assertEquals("2024.03.02", text(R.id.title_date_config));
        click(R.id.main_today);
        CalendarDate today = CalendarManager.getToday();
        assertEquals(String.format("%d.%02d.%02d", today.getYear(), today.getMonth(), today.getDay()), text(R.id.title_date_config));
    }

    @Test
    public void tapInMonthSelectsDayAndShowsNextFestival() {
        open(2026, 3, 7);
        View month = ((ViewGroup) activity.findViewById(R.id.main_home_container)).getChildAt(1);
        // A cell is the view width over seven columns by 56dp. The point (3.5w, 2.5h) is the
        // centre of column 3, row 2, both counted from zero, so in a month that starts on Sunday
        // the day is 2 × 7 + 3 + 1 = 18.
        int w = month.getWidth() / 7, h = (int) DisplayUtils.dpToPx(activity, 56);
        long t = SystemClock.uptimeMillis();
        // Row 2, column 3 of a month starting on Sunday: the 18th
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3.5f * w, 2.5f * h, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3.5f * w, 2.5f * h, 0));
        idle();
        assertEquals("2026.03.18", text(R.id.title_date_config));
        assertEquals("18", text(R.id.calendar_day));
        assertEquals("龙抬头", text(R.id.festival_name));
        assertEquals("还有 2 天", text(R.id.festival_countdown));
    }

    @Test
    public void tabsSwitchPagesAndOpenWallpaper() {
        click(R.id.tab_almanac);
        // The almanac tab shows ViewPager page 1 and only one tab is selected at a time; the
        // wallpaper tab starts an activity instead of switching pages.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.fragment_container)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_almanac).isSelected());
        assertFalse(activity.findViewById(R.id.tab_perpetual_calendar).isSelected());
        click(R.id.tab_perpetual_calendar);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.fragment_container)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_perpetual_calendar).isSelected());
        click(R.id.tab_wallpaper);
        assertEquals(WallpaperSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialogOnFirstLaunchOnly() {
        // Clearing the stored confirmation makes the next MainActivity show the privacy dialog.
        // Its text holds two clickable spans, checked in order.
        PrefsStore.getInstance().setCtaConfirmed(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned link = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_policy)).getText();
        ClickableSpan[] spans = link.getSpans(0, link.length(), ClickableSpan.class);
        assertEquals("用户协议", link.subSequence(link.getSpanStart(spans[0]), link.getSpanEnd(spans[0])).toString());
        assertEquals("隐私政策", link.subSequence(link.getSpanStart(spans[1]), link.getSpanEnd(spans[1])).toString());
        dialog.findViewById(R.id.main_agree).performClick();
        assertFalse(dialog.isShowing());
        // After agreeing, a new MainActivity shows no dialog, so the latest dialog is still the
        // one just dismissed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogButtons() {
        // Back reopens the exit dialog on each pass, and only confirm finishes the activity.
        // Confirm therefore comes last, because cancel and dismiss must leave the activity alive
        // for the next pass.
        int[] buttons = {R.id.cancel_button, R.id.dismiss_view, R.id.confirm_button};
        for (int id : buttons) {
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(id == R.id.confirm_button, activity.isFinishing());
        }
    }
}
