package com.x.belnetor.ui.calendarbase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gregorian day arithmetic on CalendarDate, through day numbers counted from 1970-01-01.
 */
public class CalendarManager {

    private static final long DAY_MILLIS = 86400000L;

    /**
     * Days from b to a: below 0 when a is earlier, 0 on the same date.
     */
    public static int compare(CalendarDate a, CalendarDate b) {
        return toDays(a.getYear(), a.getMonth(), a.getDay()) - toDays(b.getYear(), b.getMonth(), b.getDay());
    }

    public static CalendarDate getToday() {
        Calendar now = new GregorianCalendar();
        return fromDays(toDays(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
    }

    public static CalendarDate getNextCalendar(CalendarDate date) {
        return fromDays(toDays(date.getYear(), date.getMonth(), date.getDay()) + 1);
    }

    public static CalendarDate getPreCalendar(CalendarDate date) {
        return fromDays(toDays(date.getYear(), date.getMonth(), date.getDay()) - 1);
    }

    public static int getMonthDays(int year, int month) {
        return toDays(year, month + 1, 1) - toDays(year, month, 1);
    }

    /**
     * Day number of a date; a month of 13 is January of the next year.
     */
    static int toDays(int year, int month, int day) {
        Calendar c = utc();
        c.set(year, month - 1, day);
        return (int) (c.getTimeInMillis() / DAY_MILLIS);
    }

    /**
     * The date of a day number, with its week day (1970-01-01 was a Thursday).
     */
    static CalendarDate fromDays(int days) {
        Calendar c = utc();
        c.setTimeInMillis(days * DAY_MILLIS);
        CalendarDate date = new CalendarDate();
        date.setYear(c.get(Calendar.YEAR));
        date.setMonth(c.get(Calendar.MONTH) + 1);
        date.setDay(c.get(Calendar.DAY_OF_MONTH));
        date.setWeek((days + 4) % 7);
        return date;
    }

    private static Calendar utc() {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        return c;
    }
}
