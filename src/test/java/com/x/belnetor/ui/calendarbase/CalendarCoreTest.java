/*
 * Checks the calendar core against fixed dates: lunar conversion across a leap month and a lunar
 * new year, month lengths, the two-hour index, the fields fillLunarInfo writes into a
 * CalendarDate, and MyMonthView's layout, drawing and tap handling under Robolectric.
 */
package com.x.belnetor.ui.calendarbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.x.belnetor.ui.calendar.MyMonthView;
import com.x.belnetor.util.DimensionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Known dates from the published calendars (checked against lunar-java 1.6.3) and the 2026
 * holiday schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCoreTest {

    @Test
    public void convertsLeapMonthBothWays() {
        // 2020: 四月初一 is 04-23, 闰四月初一 05-23; 四月 30 days, 闰四月 29, 五月 30
        assertArrayEquals(new int[]{2020, 4, 1, 1}, HourUtil.solarToLunar(2020, 5, 23));
        // The boolean picks the leap month, so the same 四月初一 gives 05-23 when true and 04-23 when
        // false.
        assertArrayEquals(new int[]{2020, 5, 23}, HourUtil.lunarToSolar(2020, 4, 1, true));
        assertArrayEquals(new int[]{2020, 4, 23}, HourUtil.lunarToSolar(2020, 4, 1, false));
        assertArrayEquals(new int[]{1, 4}, HourUtil.getLeapMonthInfo(2020));
        // Month numbers count the leap month as its own slot: in 2020 slot 5 is 闰四月 with 29 days
        // and slot 6 is 五月 with 30.
        assertEquals(29, LunarFormatter.getLunarMonthDays(2020, 5));
        assertEquals(30, LunarFormatter.getLunarMonthDays(2020, 6));
    }

    @Test
    public void turnsLunarYear() {
        // 2026-02-16 is 腊月廿九 of lunar 2025, 2026-02-17 正月初一
        assertArrayEquals(new int[]{2025, 12, 29, 0}, HourUtil.solarToLunar(2026, 2, 16));
        assertArrayEquals(new int[]{2026, 1, 1, 0}, HourUtil.solarToLunar(2026, 2, 17));
        assertArrayEquals(new int[]{2026, 2, 17}, HourUtil.lunarToSolar(2026, 1, 1, false));
    }

    @Test
    public void countsLeapFebruary() {
        assertEquals(29, CalendarManager.getMonthDays(2024, 2));
    }

    @Test
    public void putsLateNightInZiHour() {
        // The 子 hour spans midnight, so 23 and 0 both give index 0.
        assertEquals(0, HourUtil.getHourIndex(23));
        assertEquals(0, HourUtil.getHourIndex(0));
        assertEquals(1, HourUtil.getHourIndex(1));
    }

    @Test
    public void fillsFestivalsTermsAndHolidays() {
        // 腊月 of lunar 2025 has 29 days, so 除夕 is 廿九
        CalendarDate eve = fill(2026, 2, 16);
        // With a 29-day 腊月 the eve falls on day 29, and its name replaces the day text.
        assertEquals("除夕", eve.getTraditionFestival());
        assertEquals("除夕", eve.getLunar());
        assertEquals(1, eve.isOffDay());
        assertEquals("端午节", fill(2026, 6, 19).getLunar());
        CalendarDate qingming = fill(2026, 4, 5);
        assertEquals("清明", qingming.getSolarTerm());
        assertEquals("清明", qingming.getLunar());
        CalendarDate leap = fill(2023, 3, 22);
        assertEquals("闰二月", leap.getLunar());
        assertEquals(1, leap.getLunarCalendar().getLeapMonth());
        CalendarDate workday = fill(2026, 2, 14);
        // 2026-02-14 is a Saturday made a working day, so isWorkDay and isWeekend both hold.
        assertEquals("情人节", workday.getLunar());
        assertEquals(1, workday.isWorkDay());
        assertTrue(workday.isWeekend());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsSixRowMonthAndReportsTappedDay() {
        MyMonthView view = new MyMonthView(RuntimeEnvironment.getApplication());
        // August 2026 starts on a Saturday and has 31 days
        view.setMonth(2026, 8, fill(2026, 8, 31));
        // A height spec of 0 is UNSPECIFIED, so the view picks its own height, which must come out
        // as six whole rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 700, view.getMeasuredHeight());
        // Six leading cells, Sunday to Friday, plus 31 days give 37 cells, so six rows of seven.
        assertEquals(6, view.mLineCount);
        assertEquals(6 * view.mItemHeight, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(700, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The selected 31st (Monday, last row) has its circle left of the text
        int x = view.mItemWidth * 3 / 2 - (int) DimensionUtil.dpToPx(18);
        int y = view.mItemHeight * 5 + view.mItemHeight * 5 / 6 / 2;
        // NATIVE graphics mode makes Robolectric rasterize, so the pixel holds the colour actually
        // drawn.
        assertEquals(0xFF3C8C50, bitmap.getPixel(x, y));
        // A one-element array, since a lambda may only capture effectively final locals.
        CalendarDate[] tapped = new CalendarDate[1];
        view.setOnDaySelectedListener(date -> tapped[0] = date);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("2026/08/31", tapped[0].formatString());
    }

    private static CalendarDate fill(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        LunarFormatter.fillLunarInfo(date);
        return date;
    }
}
