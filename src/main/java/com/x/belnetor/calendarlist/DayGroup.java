/*
 * Holds one titled group of days for the calendar list; the list is kept as given, not copied.
 */
package com.x.belnetor.calendarlist;

import com.x.belnetor.ui.calendarbase.CalendarDate;

import java.util.List;

public class DayGroup {
    public String title;
    public List<CalendarDate> days;

    public DayGroup(String title, List<CalendarDate> days) {
        this.title = title;
        this.days = days;
    }

    public List<CalendarDate> getDays() {
        return days;
    }
}
