/*
 * Derives the display fields of a CalendarDate from its gregorian year, month and day. The lunar
 * date comes through HourUtil, festivals from two maps keyed by MMDD, the solar term from a
 * base-day table plus per-year offsets, and off/work flags from two lists. init fills those maps
 * and lists from resources and must run before fillLunarInfo, which reads the lists.
 */
package com.x.belnetor.ui.calendarbase;

import android.content.Context;
import android.content.res.Resources;

import com.x.belnetor.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lunar names, festivals, solar terms and the public-holiday schedule of a CalendarDate.
 */
public class LunarFormatter {

    private static final String TERMS = "小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至";
    /**
     * Earliest day of month of each term from 1981 to 2037, 小寒 first; term i falls in month i / 2 + 1.
     */
    private static final int[] TERM_BASE = {5, 20, 3, 18, 5, 20, 4, 19, 5, 20, 5, 21, 6, 22, 7, 22, 7, 22, 8, 23, 7, 22, 6, 21};
    /**
     * 12 hex digits per year from 1981; digit k holds the days past TERM_BASE of term 2k in bits
     * 1..0 and of term 2k + 1 in bits 3..2.
     */
    private static final String TERM_DAYS = "055541545005155555555415155555695556550440144005054541545005055555555415155555595555550440144001050541544005055551555415155555555555550440144001010541544005055551555005155555555555550440144001010540544005055551555005155555555555550440144001010540544005055551555005155555555555550440144001010540544005055541545005155555555555550440140001010440544005055541545005155555555455550400140001010440144005055541545005155555555415150000140001000440144005054541545005055551555415150000000001000440144001050541544005055551555415150000000000000440144001010540544005055551555005150000000000000440144001010540544005055551555005150000000000000440144001010540544005055541545005150000000000000440144001";

    private static final Map<String, String> gregorianFestivals = new HashMap<>();
    private static final Map<String, String> traditionFestivals = new HashMap<>();
    private static List<String> offDays;
    private static List<String> workDays;

    /**
     * Loads festivals ("MMDD name"; lunar ones by lunar month and day) and the off and work days.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        putFestivals(res.getStringArray(R.array.core_gregorian_festivals), gregorianFestivals);
        putFestivals(res.getStringArray(R.array.core_traditional_festivals), traditionFestivals);
        offDays = Arrays.asList(res.getStringArray(R.array.core_off_days));
        workDays = Arrays.asList(res.getStringArray(R.array.core_work_days));
    }

    private static void putFestivals(String[] entries, Map<String, String> festivals) {
        for (String entry : entries) {
            // The name starts after the character at index 4, and a repeated MMDD keeps the later
            // entry.
            festivals.put(entry.substring(0, 4), entry.substring(5));
        }
    }

    public static void fillLunarInfo(CalendarDate date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();
        int[] lunarInfo = HourUtil.solarToLunar(year, month, day);
        CalendarDate lunar = new CalendarDate();
        lunar.setYear(lunarInfo[0]);
        lunar.setMonth(lunarInfo[1]);
        lunar.setDay(lunarInfo[2]);
        lunar.setLeapMonth(lunarInfo[3]);
        date.setLunarCalendar(lunar);
        date.setWeek(CalendarManager.fromDays(CalendarManager.toDays(year, month, day)).getWeek());
        date.setWeekend(date.getWeek() == 0 || date.getWeek() == 6);
        // The key is the zero-padded month then day, so 1 October looks up "1001".
        date.setGregorianFestival(gregorianFestivals.get(String.format(Locale.US, "%02d%02d", month, day)));
        // 除夕 is keyed 1230 also when 腊月 has 29 days
        boolean lastDay = lunarInfo[1] == 12 && lunarInfo[2] == HourUtil.monthDays(lunarInfo[0], 12 + HourUtil.getLeapMonthInfo(lunarInfo[0])[0]);
        // Days of a leap month never get a traditional festival.
        date.setTraditionFestival(lunarInfo[3] == 1 ? null : traditionFestivals.get(lastDay ? "1230" : String.format(Locale.US, "%02d%02d", lunarInfo[1], lunarInfo[2])));
        // Each month holds two terms, the first on or before the 15th and the second after it. For
        // example, 21 March gives i = 5, base day 20, and the name at characters 10 and 11 of
        // TERMS, 春分.
        int i = month * 2 - 2 + (day > 15 ? 1 : 0);
        // The table holds one hex digit per month and twelve per year. The shift picks bits 1..0
        // for the month's first term and bits 3..2 for its second, and & 3 keeps 0 to 3 extra
        // days.
        int past = Character.digit(TERM_DAYS.charAt((year - 1981) * 12 + i / 2), 16) >> (i % 2 * 2) & 3;
        date.setSolarTerm(day == TERM_BASE[i] + past ? TERMS.substring(i * 2, i * 2 + 2) : null);
        // The last one set wins: traditional festival, gregorian festival, solar term
        String text = lunarInfo[2] == 1 ? getLunarMonthName(lunarInfo[1], lunarInfo[3]) : getLunarDayName(lunarInfo[2]);
        for (String s : new String[]{date.getSolarTerm(), date.getGregorianFestival(), date.getTraditionFestival()}) {
            if (s != null) {
                text = s;
            }
        }
        date.setLunar(text);
        // Both lists must hold dates in formatString's yyyy/MM/dd form to match.
        date.setOffDay(offDays.contains(date.formatString()) ? 1 : 0);
        date.setWorkDay(workDays.contains(date.formatString()) ? 1 : 0);
        date.setCurrentDay(CalendarManager.compare(date, CalendarManager.getToday()) == 0);
    }

    public static String getLunarMonthName(int month, int leapMonth) {
        return (leapMonth == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(month - 1) + "月";
    }

    public static String getLunarDayName(int day) {
        // Multiples of ten give 初十, 二十 or 三十. Otherwise the tens digit picks the prefix and the
        // units digit follows, so 15 gives 十五 and 23 gives 廿三.
        if (day % 10 == 0) {
            return "初二三".charAt(day / 10 - 1) + "十";
        }
        return "初十廿卅".charAt(day / 10) + "一二三四五六七八九".substring(day % 10 - 1, day % 10);
    }

    public static String formatYear(int lunarYear) {
        // 2020 gives 2016 % 12 = 0, the first animal, 鼠.
        return HourUtil.ANIMALS.charAt((lunarYear - 4) % 12) + "年";
    }

    public static int getLunarMonthDays(int lunarYear, int n) {
        return HourUtil.monthDays(lunarYear, n);
    }

    public static String numToChinese(int n) {
        return getLunarDayName(n);
    }

    public static String weekName(int week) {
        // week follows the 0-for-Sunday numbering that CalendarManager.fromDays sets.
        return "星期" + "日一二三四五六".charAt(week);
    }
}
