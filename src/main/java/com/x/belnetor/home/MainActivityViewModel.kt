package com.x.belnetor.home

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belnetor.almanac.db.DatabaseHelper
import com.x.belnetor.MyApplication
import com.x.belnetor.ui.calendarbase.CalendarDate
import com.x.belnetor.ui.calendarbase.CalendarManager
import com.x.belnetor.ui.calendarbase.LunarFormatter
import com.x.belnetor.util.ApplicationHolder

/**
 * The date selected on the main screen, today at first, with its lunar info and almanac.
 */
class MainActivityViewModel : ViewModel() {
    private val selected = MutableLiveData<CalendarDate>()
    val dateData: LiveData<CalendarDate> = selected

    init {
        selectCalendar(CalendarManager.getToday())
    }

    fun calendarData(): LiveData<CalendarDate> = selected

    fun selectCalendar(date: CalendarDate) {
        LunarFormatter.fillLunarInfo(date)
        findAlmanac(ApplicationHolder.application, date)
        selected.value = date
    }

    fun refreshSelectedDate(context: Context) {
        selected.value?.let {
            findAlmanac(context, it)
            selected.postValue(it)
        }
    }

    /**
     * Leaves the date without almanac when the calendar database could not be opened.
     */
    private fun findAlmanac(context: Context, date: CalendarDate) {
        date.almanac = MyApplication.calendarDatabase?.let { DatabaseHelper(context).findAlmanac(it, date) }
    }
}
