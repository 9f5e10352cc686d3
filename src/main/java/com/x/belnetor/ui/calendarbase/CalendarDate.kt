package com.x.belnetor.ui.calendarbase

import java.io.Serializable
import java.util.Locale

/**
 * A gregorian day with its lunar date, festivals, solar term, holiday flags and almanac row.
 */
class CalendarDate : Serializable {
    var year = 0
    var month = 0
    var day = 0
    var week = 0
    var lunarCalendar: CalendarDate? = null
    var leapMonth = 0
    var lunar = ""
    var solarTerm: String? = null
    var gregorianFestival: String? = null
    var traditionFestival: String? = null
    var isCurrentDay = false
    var isCurrentMonth = false
    var isWeekend = false
    var isOffDay = 0
    var isWorkDay = 0
    var almanac: Almanac? = null

    /**
     * Whole days from [other] to this date, positive when this date is later.
     */
    fun differ(other: CalendarDate): Int = CalendarManager.compare(this, other)

    fun formatString(): String = String.format(Locale.US, "%04d/%02d/%02d", year, month, day)
}
