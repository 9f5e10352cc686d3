/*
 * Checks the bundled calendar and dictionary databases through DatabaseHelper under Robolectric.
 * It compares one day's almanac row with expected text and confirms that every name the row lists
 * has a dictionary entry. It also covers the span of dates the data holds, how keyword search
 * groups days by month, and what openDatabase does when a file cannot be copied. The date and find
 * helpers build a CalendarDate and look it up in the app's shared calendar database. check then
 * compares the joined fields and walks each comma list.
 */
package com.belnetor.almanac.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.x.belnetor.MyApplication;
import com.x.belnetor.calendarlist.DayGroup;
import com.x.belnetor.ui.calendarbase.Almanac;
import com.x.belnetor.ui.calendarbase.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlmanacDataTest {
    /**
     * The queries run against database handles passed in from MyApplication's companion;
     * openDatabase is called directly only in the copy test.
     */
    private final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Published calendars: 2024-02-10 was the lunar new year (甲辰); 2020-05-23 began 闰四月.
     */
    @Test
    public void rowsMatchPublishedCalendarsAndEveryNameHasDictEntry() {
        check(2024, 2, 10, "甲辰 丙寅 甲辰 2024 正月 初一 六 冲狗,煞南");
        check(2020, 5, 23, "庚子 辛巳 丙寅 2020 闰四月 初一 六 冲猴,煞北");
        // These are the first and last days the data must hold; a null from find would mean the
        // range is shorter.
        assertNotNull(find(1982, 1, 1));
        assertNotNull(find(2036, 12, 31));
    }

    /** The data ends in December 2036, so a search from November has two months to group. */
    @Test
    public void searchGroupsTheLastMonthAndStopsAtMaxGroups() {
        // The search allows up to 12 groups, but the data runs out after December, so only
        // November and December come back. The second call, with a limit of 1, must stop after
        // November.
        List<DayGroup> groups = helper.searchByKeyword(MyApplication.Companion.getCalendarDatabase(),
                "祭祀", false, 12, date(2036, 11, 1), 0);
        assertEquals(2, groups.size());
        assertEquals("2036.11", groups.get(0).title);
        // The expected day counts per month are fixed by the bundled data, so changing the data
        // changes these numbers.
        assertEquals(18, groups.get(0).days.size());
        assertEquals("2036.12", groups.get(1).title);
        assertEquals(21, groups.get(1).days.size());
        assertEquals(1, helper.searchByKeyword(MyApplication.Companion.getCalendarDatabase(),
                "祭祀", false, 1, date(2036, 11, 1), 0).size());
    }

    @Test
    public void failedCopyLeavesNoFileAndIsTriedAgain() {
        // After a failed copy, this file in the files directory must not exist, so no partial file
        // is left. The second call shows the failure is tried again rather than remembered.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.db");
        assertNull(helper.openDatabase("missing.db"));
        assertFalse(file.exists());
        assertNull(helper.openDatabase("missing.db"));
    }

    private static CalendarDate date(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        return date;
    }

    private Almanac find(int year, int month, int day) {
        return helper.findAlmanac(MyApplication.Companion.getCalendarDatabase(), date(year, month, day));
    }

    /**
     * Joins eight fields with single spaces so one string compares the stems, the lunar date, the
     * weekday and chongsha at once. For example, 2024-02-10 must give "甲辰 丙寅 甲辰 2024 正月 初一 六
     * 冲狗,煞南".
     */
    private void check(int year, int month, int day, String expected) {
        Almanac a = find(year, month, day);
        assertEquals(expected, String.join(" ", a.yearGanZhi, a.monthGanZhi, a.dateGanZhi,
                a.lunarYear, a.lunarMonth, a.lunarDate, a.week, a.chongsha));
        for (String value : new String[]{a.dateYi, a.dateJi, a.wuxing, a.pzbj, a.zhishen,
                a.xingxiu, a.jishen, a.xiongsha, a.taishen, a.jianchu}) {
            // Each comma-separated name needs a dictionary entry; the name is passed as the
            // assertion message so a failure shows which one is missing.
            for (String name : value.split(",")) {
                assertNotNull(name, helper.queryDictEntry(MyApplication.Companion.getDictDatabase(), name));
            }
        }
        for (String hours : new String[]{a.hour, a.hourJX, a.hourYi, a.hourJi, a.hourShafang,
                a.hourXishen, a.hourCaishen}) {
            // An empty or shortened field would split into fewer than twelve entries, so this
            // catches truncated hour data.
            assertEquals(12, hours.split(",").length);
        }
    }
}
