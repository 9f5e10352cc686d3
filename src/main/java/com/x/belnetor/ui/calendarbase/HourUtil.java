package com.x.belnetor.ui.calendarbase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The twelve two-hour periods (子 first), and the lunar calendar of lunar years 1981 to 2036.
 */
public class HourUtil {

    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    private static final int FIRST_YEAR = 1981;
    /**
     * One entry per lunar year from 1981: bit 15 - m + 1 set when month m (1..12) has 30 days,
     * bits 3..0 the leap month (0: none), bit 16 set when the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60,
            0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0,
            0x0ab60, 0x096d5, 0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552,
            0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4,
            0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, 0x07954,
            0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65,
            0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6};
    /**
     * Day number of 正月初一 of lunar year 1981 (1981-02-05).
     */
    private static final int FIRST_DAY = CalendarManager.toDays(1981, 2, 5);

    public static int getHourIndex(int hourOfDay) {
        return (hourOfDay + 1) / 2 % 12;
    }

    public static String getHourBranch(int index) {
        return String.format(Locale.US, "%02d:00-%02d:59", (index * 2 + 23) % 24, index * 2);
    }

    public static List<String> getHourGanzhiList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(getHourGanzhi(i));
        }
        return list;
    }

    public static String getHourGanzhi(int index) {
        return BRANCHES.charAt(index) + "时";
    }

    /**
     * The hour clashes the opposite branch's animal; 申子辰 hours have sha in the south, 巳酉丑 east,
     * 寅午戌 north, 亥卯未 west.
     */
    public static String getHourLuck(int index) {
        return "冲" + ANIMALS.charAt((index + 6) % 12) + "煞" + "南东北西".charAt(index % 4);
    }

    public static int[] getLeapMonthInfo(int lunarYear) {
        int leap = LUNAR_INFO[lunarYear - FIRST_YEAR] & 0xf;
        return new int[]{leap > 0 ? 1 : 0, leap};
    }

    public static int[] solarToLunar(int year, int month, int day) {
        int offset = CalendarManager.toDays(year, month, day) - FIRST_DAY;
        int lunarYear = FIRST_YEAR;
        for (int days; offset >= (days = yearDays(lunarYear)); lunarYear++) {
            offset -= days;
        }
        int n = 1;
        for (int days; offset >= (days = monthDays(lunarYear, n)); n++) {
            offset -= days;
        }
        int leap = getLeapMonthInfo(lunarYear)[1];
        return new int[]{lunarYear, leap > 0 && n > leap ? n - 1 : n, offset + 1, leap > 0 && n == leap + 1 ? 1 : 0};
    }

    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        int leap = getLeapMonthInfo(year)[1];
        int offset = day - 1;
        for (int y = FIRST_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        for (int n = leap > 0 && (month > leap || isLeap) ? month : month - 1; n > 0; n--) {
            offset += monthDays(year, n);
        }
        CalendarDate date = CalendarManager.fromDays(FIRST_DAY + offset);
        return new int[]{date.getYear(), date.getMonth(), date.getDay()};
    }

    /**
     * Length of the n-th month of a lunar year, the leap month counted in sequence.
     */
    static int monthDays(int lunarYear, int n) {
        int info = LUNAR_INFO[lunarYear - FIRST_YEAR];
        int leap = info & 0xf;
        int bit = leap == 0 || n <= leap ? 0x10000 >> n : n == leap + 1 ? 0x10000 : 0x10000 >> (n - 1);
        return (info & bit) != 0 ? 30 : 29;
    }

    private static int yearDays(int lunarYear) {
        int days = 0;
        for (int n = 12 + getLeapMonthInfo(lunarYear)[0]; n > 0; n--) {
            days += monthDays(lunarYear, n);
        }
        return days;
    }
}
