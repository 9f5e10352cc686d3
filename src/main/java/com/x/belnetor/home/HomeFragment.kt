/*
 * Stacks an info header over a month grid in one container, both driven by the activity-scoped
 * MainActivityViewModel. A tapped day goes to the view model, and its LiveData then redraws the
 * month, the header date, the gan-zhi and the countdown to the nearest festival.
 */
package com.x.belnetor.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.x.belnetor.R
import com.x.belnetor.ui.calendar.MyMonthView
import com.x.belnetor.ui.calendarbase.CalendarDate
import com.x.belnetor.ui.calendarbase.CalendarManager
import com.x.belnetor.ui.calendarbase.LunarFormatter

/**
 * The perpetual calendar page: the selected day's header over its month.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.main_fragment_home, container, false)
        val viewModel = ViewModelProvider(requireActivity()).get(MainActivityViewModel::class.java)
        val infoView = HomeInfoView(inflater.context)
        val monthView = MyMonthView(inflater.context)
        view.findViewById<LinearLayout>(R.id.main_home_container).apply {
            addView(infoView)
            addView(monthView)
        }
        monthView.setOnDaySelectedListener { viewModel.selectCalendar(it) }
        // The observer is tied to viewLifecycleOwner, so it stops with this view while the shared
        // view model lives on.
        viewModel.calendarData().observe(viewLifecycleOwner) { date ->
            monthView.setMonth(date.year, date.month, date)
            infoView.setDate(date.month, date.day)
            date.almanac?.let { infoView.setGanZhi(it.yearGanZhi, it.monthGanZhi, it.dateGanZhi) }
            // The nearest festival from the selected day on, looked for within a year
            var festival: CalendarDate = date
            var days = 0
            // The walk starts on the selected day itself, so a festival that day gives 0 days.
            // With none found in 366 steps, the name is null and 366 is shown. Each next day needs
            // fillLunarInfo because getNextCalendar sets only the gregorian fields and the week.
            while (festivalName(festival) == null && days < 366) {
                festival = CalendarManager.getNextCalendar(festival)
                LunarFormatter.fillLunarInfo(festival)
                days++
            }
            infoView.setFestivalName(festivalName(festival))
            infoView.setFestivalDayLeft(days)
        }
        return view
    }

    /**
     * Prefers the traditional festival over the gregorian one, and an empty string counts as none.
     */
    private fun festivalName(date: CalendarDate) =
        date.traditionFestival.takeUnless { it.isNullOrEmpty() } ?: date.gregorianFestival.takeUnless { it.isNullOrEmpty() }
}
