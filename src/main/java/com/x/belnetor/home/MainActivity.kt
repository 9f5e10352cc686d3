/*
 * Hosts a two-page calendar screen whose shown date lives in a shared view model, with a drop-down
 * panel of year, month and day pickers for choosing a date in solar or lunar form. Every date
 * change goes through viewModel.selectCalendar; the observer set up in observeSelectedCalendar
 * then stores the date, rewrites the title and moves the pickers. Picker positions map to values
 * by fixed offsets: year position plus 1982, and month and day positions plus one, with a lunar
 * leap month shifting later month positions by one. The panel's open state and its single running
 * slide animation are kept in fields, and the exit dialog replaces the default back action.
 */
package com.x.belnetor.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.x.belnetor.BaseActivity
import com.x.belnetor.R
import com.x.belnetor.activity.AlmanacCheckListActivity
import com.x.belnetor.activity.AlmanacDecodeActivity
import com.x.belnetor.activity.AlmanacTimeActivity
import com.x.belnetor.activity.PrivacyActivity
import com.x.belnetor.activity.SettingActivity
import com.x.belnetor.activity.WallpaperSettingActivity
import com.x.belnetor.ui.KaiTextView
import com.x.belnetor.ui.calendarbase.CalendarDate
import com.x.belnetor.ui.calendarbase.CalendarManager
import com.x.belnetor.ui.calendarbase.HourUtil
import com.x.belnetor.ui.calendarbase.LunarFormatter
import com.x.belnetor.ui.pickerview.widget.PickerView
import com.x.belnetor.ui.pickerview.widget.PickerWidget
import com.x.belnetor.ui.picker.adapter.PickerAdapter
import com.x.belnetor.ads.AdDialog
import com.x.belnetor.ads.ExitConfirmView
import com.x.belnetor.keeplive.KeepLiveManager
import com.x.belnetor.util.PrefsStore
import com.x.belnetor.util.AnalyticsHelper
import com.x.belnetor.notifity.CalendarNotifier

class MainActivity : BaseActivity() {
    /**
     * Tracks whether the picker panel is shown, so the title toggle knows whether to open or close
     * it; it is set as soon as a slide starts, not when it ends.
     */
    private var isDateSelectorOpen = false
    /**
     * Holds the slide animation in progress, so a new slide can stop the old one first.
     */
    private var layerAnimator: ValueAnimator? = null

    /**
     * Holds the privacy dialog so confirmPermiss can dismiss it; it stays null when consent was
     * already given.
     */
    private var dialog: AlertDialog? = null
    /**
     * Holds the date last published by the view model, or null until the first update arrives; the
     * picker setup and the previous, next and almanac actions all read it.
     */
    private var selectedCalendar: CalendarDate? = null
    private val viewModel: MainActivityViewModel by lazy {
        ViewModelProvider(this).get(MainActivityViewModel::class.java)
    }
    private var viewPager: ViewPager? = null
    /**
     * A new pair of page fragments is built each time the activity instance is created; the index
     * in this list is the pager page number.
     */
    private var fragments = arrayListOf(HomeFragment(), AlmanacHomeFragment())
    /**
     * Label lists for the three pickers, with index equal to picker position; they are cleared and
     * refilled in place instead of being replaced.
     */
    private val yearItems = mutableListOf<String>()
    private val monthItems = mutableListOf<String>()
    private val dayItems = mutableListOf<String>()

    /**
     * Full analytics start only after privacy consent; without it the dialog is shown, and
     * confirmPermiss starts them later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<KaiTextView>(R.id.title_date_config).setBold(true)
        AnalyticsHelper.preInitUmeng(this.applicationContext)

        if (!PrefsStore.getInstance().isCtaConfirmed(this.applicationContext)) {
            showPrivacyDialog()
        } else {
            AnalyticsHelper.initUmeng(this.applicationContext)
        }

        // Builds the pickers and selects solar mode before the observer is added, so the first
        // date update can position pickers that already have their label lists.
        setupViewPager()
        observeSelectedCalendar()
        // Paired with the unregister call in onDestroy.
        KeepLiveManager.getInstance().registerScreenReceiver(this)

        // Only shows the calendar notification when the stored preference enables it.
        if (PrefsStore.getInstance().isNotificationEnabled(this)) {
            CalendarNotifier.showCalendarNotification(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeepLiveManager.getInstance().unregisterScreenReceiver(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras = intent?.extras
        if (extras != null) {
            // A missing extra or a null value leaves the shown date as it is; a value of another
            // type makes the cast throw.
            val date = extras.getSerializable("Calendar") as CalendarDate?
            if (null != date) {
                viewModel.selectCalendar(date)
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Back opens the exit confirmation and does not call the superclass, so the activity
        // finishes only through that dialog's confirm action.
        showExitDialog()
    }

    /**
     * Day count comes from the lunar month length. Only lunar mode calls this.
     */
    fun updateLunarDays() {
        val day = findViewById<PickerView>(R.id.pickerViewDay)
        var currentItemDay = day.selectedPosition
        val year = findViewById<PickerView>(R.id.pickerViewYear)
        // Year position 0 is 1982, matching the labels built in setupClickListeners.
        val currentItemYear = year.selectedPosition + 1982
        val month = findViewById<PickerView>(R.id.pickerViewMonth)
        val currentItemMonth = month.selectedPosition
        // In a leap year, the month position counts the inserted leap entry, and that position
        // plus one is what gets passed here.
        val maxDay = LunarFormatter.getLunarMonthDays(currentItemYear, currentItemMonth + 1)

        // The day is clamped before the list shrinks, so the selection never points past the new
        // last day.
        if (currentItemDay >= maxDay) {
            day.setSelectedPosition(maxDay - 1)
        }

        // Lunar day labels come from numToChinese, one label per day from 1 to maxDay.
        dayItems.clear()
        for (x in 1..maxDay) {
            dayItems.add(
                LunarFormatter.numToChinese(x)
            )
        }
        day.invalidate()
    }

    /**
     * Day count comes from the solar month length. Only solar mode calls this.
     */
    fun updateSolarDays() {
        val day = findViewById<PickerView>(R.id.pickerViewDay)
        var currentItemDay = day.selectedPosition
        var year = findViewById<PickerView>(R.id.pickerViewYear)
        var currentItemYear = year.selectedPosition + 1982
        val month = findViewById<PickerView>(R.id.pickerViewMonth)
        val currentItemMonth = month.selectedPosition
        // Example: position 41 with month position 1 gives February 2023, which has 28 days.
        val maxDay = CalendarManager.getMonthDays(currentItemYear, currentItemMonth + 1)

        // Continuing the example, a selected 31st at position 30 falls back to position 27, the
        // 28th.
        if (currentItemDay >= maxDay) {
            day.setSelectedPosition(maxDay - 1)
        }
        dayItems.clear()
        for (x in 1..maxDay) {
            // Days below 10 get a leading zero, so day 5 is labelled "05日".
            if (x < 10) {
                dayItems.add("0${x}日")
            } else {
                dayItems.add("${x}日")
            }
        }
        day.invalidate()
    }

    private fun showPrivacyDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null)
        val contentTextView = contentView.findViewById<KaiTextView>(R.id.content)
        val privacyPolicyTextView = contentView.findViewById<KaiTextView>(R.id.privacy_policy)
        contentTextView.text = Html.fromHtml(resources.getString(R.string.privacy_dialog))
        privacyPolicyTextView.text = createPrivacyLinkText()
        // LinkMovementMethod is what passes taps to the clickable spans built in
        // createPrivacyLinkText.
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

        val builder = AlertDialog.Builder(this)
        builder.setView(contentView)
        dialog = builder.create()
        dialog?.show()
        // Only taps outside the dialog are blocked here; the dialog is closed by confirmPermiss.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun createPrivacyLinkText(): SpannableString {
        val htmlString = Html.fromHtml(resources.getString(R.string.privacy_dialog_label))
        val spannableString = SpannableString(htmlString).apply {
            // The span ranges are fixed character offsets into the rendered label text, so the
            // label must be at least 61 characters long or setSpan throws; text changes that move
            // the two link words need new offsets.
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openServicesAgreement()
                    }
                },
                50, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The same range is given a colour span, so the tappable words stand out.
            setSpan(
                ForegroundColorSpan(Color.parseColor("#C82828")),
                50, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openPrivacyPolicy()
                    }
                },
                57, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.parseColor("#C82828")),
                57, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }


    private fun setupViewPager() {
        // Picker adapters, label lists and the solar or lunar buttons are set up here, before the
        // pager.
        setupClickListeners()

        val viewAdapter = MainPagerAdapter(supportFragmentManager, fragments)
        this.viewPager = findViewById(R.id.fragment_container)
        viewPager?.adapter = viewAdapter
        viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab labels' selected state in step with the page, whether the page
                // changed by swiping or by a tab click.
                findViewById<KaiTextView>(R.id.tab_perpetual_calendar).isSelected = position == 0
                findViewById<KaiTextView>(R.id.tab_almanac).isSelected = position == 1
                findViewById<KaiTextView>(R.id.tab_news).isSelected = position == 2
            }
        })

        // Page 0 is marked selected by hand, because the listener fires only on later page
        // changes.
        viewPager?.setCurrentItem(0, false)
        val perpetualCalendar = findViewById<KaiTextView>(R.id.tab_perpetual_calendar)
        perpetualCalendar.isSelected = true
        findViewById<KaiTextView>(R.id.tab_wallpaper).setBold(true)


    }


    private fun observeSelectedCalendar() {
        viewModel.calendarData().observe(this) { date ->
            this.selectedCalendar = date
            // Zero-pads month and day, so year 2024, month 3, day 7 shows as "2024.03.07".
            findViewById<KaiTextView>(R.id.title_date_config).text =
                "${date.year}.${if (date.month < 10) "0${date.month}" else date.month}.${if (date.day < 10) "0${date.day}" else date.day}"

            // These positions use solar numbering and are meant for solar mode; showDateChangeView
            // rebuilds the pickers in the current mode each time the panel opens.
            findViewById<PickerView>(R.id.pickerViewYear).setSelectedPosition(date.year - 1982)
            findViewById<PickerView>(R.id.pickerViewMonth).setSelectedPosition(date.month - 1)
            findViewById<PickerView>(R.id.pickerViewDay).setSelectedPosition(date.day - 1)
        }
    }

    fun backToToday(view: View) {
        // Next, previous and today all go through selectCalendar, so the observer updates the
        // title and pickers for them.
        viewModel.selectCalendar(CalendarManager.getToday())
    }

    fun calendarNext(view: View) {
        viewModel.selectCalendar(CalendarManager.getNextCalendar(this.selectedCalendar))
    }

    fun calendarPre(view: View) {
        viewModel.selectCalendar(CalendarManager.getPreCalendar(this.selectedCalendar))
    }

    fun clickDateSelect(view: View) {
        // The clicked view is marked with the state it will have after the toggle, the opposite of
        // the current one.
        view.isSelected = !isDateSelectorOpen
        toggleDateChangeView()
    }

    fun confirmPermiss(view: View) {
        // Stores consent first, so the dialog is skipped on later launches, then starts full
        // analytics.
        PrefsStore.getInstance().setCtaConfirmed(this.applicationContext, true)
        dialog?.dismiss()
        AnalyticsHelper.initUmeng(this.applicationContext)
    }

    fun exitApp(view: View) {
        super.finish()
    }

    fun goAlmanacCheckListActivity(view: View) {
        startActivity(Intent(this, AlmanacCheckListActivity::class.java))
    }

    fun goAlmanacDecodeActivity(view: View) {
        // The view's tag picks the almanac entry; a null tag sends a null string under
        // almanac_key.
        val tag = view.tag
        this.startActivity(
            Intent(this, AlmanacDecodeActivity::class.java).putExtras(Bundle().apply {
                // Sends the almanac of the shown date, or null when no date has been set yet.
                putSerializable(AlmanacHomeFragment.almanacDataKey, this@MainActivity.selectedCalendar?.almanac)
                putString("almanac_key", tag?.toString())
            })
        )
    }

    fun goAlmanacTimeDetail(view: View) {
        this.startActivity(
            Intent(this, AlmanacTimeActivity::class.java).putExtras(Bundle().apply {
                putSerializable(AlmanacHomeFragment.almanacDataKey, this@MainActivity.selectedCalendar?.almanac)
            })
        )
    }

    fun goSettingActivity(view: View) {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    fun goWallpaperSettingActivity(view: View) {
        startActivity(Intent(this, WallpaperSettingActivity::class.java))
    }

    fun openPrivacyPolicy() {
        this.startActivity(
            Intent(this.applicationContext, PrivacyActivity::class.java).apply {
                // The receiving activity gets the asset page address under the "type" extra.
                putExtra(
                    "type",
                    "file:///android_asset/policy_privacy.html"
                )
            }
        )
    }

    fun openServicesAgreement() {
        this.startActivity(
            Intent(this.applicationContext, PrivacyActivity::class.java).apply {
                putExtra(
                    "type",
                    "file:///android_asset/services_agreement.html"
                )
            }
        )
    }


    fun setupClickListeners() {
        // The solar and lunar buttons act as a pair: one is selected and the other cleared, and
        // the picker labels are rebuilt for that mode.
        findViewById<KaiTextView>(R.id.btn_solar).setOnClickListener {
            findViewById<KaiTextView>(R.id.btn_solar).isSelected = true
            findViewById<KaiTextView>(R.id.btn_lunar).isSelected = false
            setupSolarPickers()
        }

        findViewById<KaiTextView>(R.id.btn_lunar).setOnClickListener {
            findViewById<KaiTextView>(R.id.btn_solar).isSelected = false
            findViewById<KaiTextView>(R.id.btn_lunar).isSelected = true
            setupLunarPickers()
        }

        // Tapping the dimmed background, Cancel or Submit closes the panel; only Submit applies
        // the pickers' date first.
        findViewById<View>(R.id.setting_layer_bg).setOnClickListener {
            hideDateChangeView()
        }

        findViewById<KaiTextView>(R.id.btn_cancel).setOnClickListener {
            hideDateChangeView()
        }

        findViewById<KaiTextView>(R.id.btn_submit).setOnClickListener {
            confirmDateSelection()
            hideDateChangeView()
        }

        // Adapters are set before the label lists are filled; the lists are changed in place
        // afterwards.
        findViewById<PickerView>(R.id.pickerViewYear).setAdapter(PickerAdapter(this.yearItems))
        findViewById<PickerView>(R.id.pickerViewMonth).setAdapter(PickerAdapter(this.monthItems))
        findViewById<PickerView>(R.id.pickerViewDay).setAdapter(PickerAdapter(this.dayItems))

        yearItems.clear()


        // Builds 55 year labels, 1982 to 2036, so year position 54 is 2036.
        for (x in 1982..2036) {
            yearItems.add("${x}年")
        }

        // Runs the solar button's handler, so solar mode is the starting mode and the month and
        // day lists get filled.
        findViewById<KaiTextView>(R.id.btn_solar).callOnClick()
    }

    fun setupLunarPickers() {
        val yearListener = object : PickerWidget.PickerSelectedListener {
            override fun onSelected(
                pickerWidget: PickerWidget<Any?>?,
                selectedPosition: Int
            ) {
                // getLeapMonthInfo returns an array: index 0 is 1 when the year has a leap month,
                // and index 1 is the number of that leap month.
                val leapMonth = HourUtil.getLeapMonthInfo(selectedPosition + 1982)
                val currentItemMonth = findViewById<PickerView>(R.id.pickerViewMonth).selectedPosition
                monthItems.clear()
                monthItems.addAll(
                    listOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")
                )
                // The leap month is listed right after the regular month it repeats
                if (leapMonth[0] == 1) {
                    val month = monthItems[leapMonth[1] - 1]
                    // Example: with leap month 4, the label 闰四月 is inserted at index 4, after 四月
                    // at index 3, so 五月 moves to index 5 and the list has 13 entries.
                    monthItems.add(leapMonth[1], "闰$month")
                }

                // When the year changes from a 13-month year to a 12-month one, a month at
                // position 12 is clamped to 11.
                val size = monthItems.size
                if (currentItemMonth >= size) {
                    findViewById<PickerView>(R.id.pickerViewMonth).setSelectedPosition(size - 1)
                }

                findViewById<PickerView>(R.id.pickerViewMonth).invalidate()

                // The day list depends on year and month, so it is rebuilt after the month list.
                updateLunarDays()
            }
        }
        // Kept in a local so it can also be called directly when the pickers are first set up
        // below.
        findViewById<PickerView>(R.id.pickerViewYear).setOnSelectedListener(yearListener)

        findViewById<PickerView>(R.id.pickerViewMonth).setOnSelectedListener(object : PickerWidget.PickerSelectedListener {
            override fun onSelected(
                pickerWidget: PickerWidget<Any?>?,
                selectedPosition: Int
            ) {
                updateLunarDays()
            }
        })

        findViewById<PickerView>(R.id.pickerViewDay).setOnSelectedListener(object : PickerWidget.PickerSelectedListener {
            override fun onSelected(
                pickerWidget: PickerWidget<Any?>?,
                selectedPosition: Int
            ) {
            }
        })

        // With no selected date yet, the pickers keep their positions and only the listeners and
        // redraws apply.
        val current = selectedCalendar
        var lunar: IntArray? = null
        if (current != null) {
            // From how it is used below, the result holds lunar year, month, day and a leap flag
            // at indexes 0 to 3.
            lunar = HourUtil.solarToLunar(current.year, current.month, current.day)
        }

        if (lunar != null) {
            findViewById<PickerView>(R.id.pickerViewYear).setSelectedPosition(lunar[0] - 1982)
            // Called directly so the month list for that lunar year exists before the month
            // position is set.
            yearListener.onSelected(null, lunar[0] - 1982)
            // The leap month and the months after it sit one position past their number.
            val leap = HourUtil.getLeapMonthInfo(lunar[0])
            // Example: with leap month 4, lunar month 5 goes to position 5, the leap fourth month
            // to position 4, and month 3 to position 2.
            findViewById<PickerView>(R.id.pickerViewMonth)
                .setSelectedPosition(if (leap[0] == 1 && (lunar[3] == 1 || lunar[1] > leap[1])) lunar[1] else lunar[1] - 1)
            // Day labels are rebuilt for the new month before the day position is set, so a late
            // day is not clamped against a stale list.
            updateLunarDays()
            findViewById<PickerView>(R.id.pickerViewDay).setSelectedPosition(lunar[2] - 1)
        }

        findViewById<PickerView>(R.id.pickerViewYear).invalidate()
        findViewById<PickerView>(R.id.pickerViewMonth).invalidate()
        findViewById<PickerView>(R.id.pickerViewDay).invalidate()
    }

    fun setupSolarPickers() {
        // A position from lunar mode can be 12, the thirteenth entry, which is clamped below since
        // solar mode has only 12 months.
        var currentItemMonth = findViewById<PickerView>(R.id.pickerViewMonth).selectedPosition
        monthItems.clear()

        for (x in 1..12) {
            if (x < 10) {
                // Months get a leading zero, matching the day labels, as in "03月".
                monthItems.add("0${x}月")
            } else {
                monthItems.add("${x}月")
            }
        }

        val size = monthItems.size
        if (currentItemMonth >= size) {
            findViewById<PickerView>(R.id.pickerViewMonth).setSelectedPosition(size - 1)
        }

        // In solar mode both year and month changes rebuild the day list, since February's length
        // depends on the year.
        findViewById<PickerView>(R.id.pickerViewYear).setOnSelectedListener(object : PickerWidget.PickerSelectedListener {
            override fun onSelected(pickerWidget: PickerWidget<Any?>?, selectedPosition: Int) {
                updateSolarDays()
            }
        })

        findViewById<PickerView>(R.id.pickerViewMonth).setOnSelectedListener(object : PickerWidget.PickerSelectedListener {
            override fun onSelected(pickerWidget: PickerWidget<Any?>?, selectedPosition: Int) {
                updateSolarDays()
            }
        })

        findViewById<PickerView>(R.id.pickerViewDay).setOnSelectedListener(object : PickerWidget.PickerSelectedListener {
            override fun onSelected(pickerWidget: PickerWidget<Any?>?, selectedPosition: Int) {
            }
        })

        // Order matters: year and month first, then the day list, then the day, so day 31 is not
        // clamped against the previous month's shorter list.
        val current = selectedCalendar
        if (current != null) {
            findViewById<PickerView>(R.id.pickerViewYear)
                .setSelectedPosition(current.year - 1982)
            findViewById<PickerView>(R.id.pickerViewMonth)
                .setSelectedPosition(current.month - 1)
            updateSolarDays()
            findViewById<PickerView>(R.id.pickerViewDay)
                .setSelectedPosition(current.day - 1)
        }

        findViewById<PickerView>(R.id.pickerViewYear).invalidate()
        findViewById<PickerView>(R.id.pickerViewMonth).invalidate()
        findViewById<PickerView>(R.id.pickerViewDay).invalidate()
    }

    fun showExitDialog() {
        // Cancel and dismiss only close the dialog; confirm also finishes the activity.
        val adsDialog = AdDialog(this)
        val exitView = ExitConfirmView(this)
        exitView.setOnViewClickImpl(object : ExitConfirmView.ExitConfirmListener {
            override fun onCancel() {
                adsDialog.dismiss()
            }

            override fun onDismiss() {
                adsDialog.dismiss()
            }

            override fun onConfirm() {
                adsDialog.dismiss()
                this@MainActivity.finish()
            }
        })
        adsDialog.setContentView(exitView)
        adsDialog.show()
    }

    fun showTabAlmanac(view: View) {
        viewPager?.setCurrentItem(1, false)
    }

    fun showTabNews(view: View) {
        viewPager?.setCurrentItem(2, false)
    }

    fun showTabPerpetualCalendar(view: View) {
        viewPager?.setCurrentItem(0, false)
    }

    fun showDateChangeView() {
        // Pickers are rebuilt from the shown date in the current mode each time the panel opens,
        // so unconfirmed picker changes from a past opening are dropped.
        if (findViewById<KaiTextView>(R.id.btn_solar).isSelected) setupSolarPickers() else setupLunarPickers()

        findViewById<FrameLayout>(R.id.date_change_view).apply {
            visibility = View.VISIBLE
            // The panel and background become visible before the slide, so the animation can be
            // seen.
            this@MainActivity.findViewById<View>(R.id.setting_layer_bg).visibility = View.VISIBLE
        }

        // Animating from 1 to 0 moves the menu from one panel height above its place down to its
        // place and fades the background from alpha 0 to 1.
        animateDateLayer(1f, 0f) {
            findViewById<View>(R.id.setting_layer_bg).apply {
                visibility = View.VISIBLE
            }
        }

        // Flag and title state change right away, not when the slide ends, so a quick second tap
        // reverses the slide that is running.
        isDateSelectorOpen = true
        findViewById<KaiTextView>(R.id.title_date_config).isSelected = true
    }


    fun hideDateChangeView() {
        // Animating from 0 to 1 slides the menu back up; the views are hidden only in the end
        // callback, after the slide finishes.
        animateDateLayer(0f, 1f) {
            findViewById<FrameLayout>(R.id.date_change_view).apply {
                visibility = View.INVISIBLE
                this@MainActivity.findViewById<View>(R.id.setting_layer_bg).visibility = View.INVISIBLE
            }
        }

        isDateSelectorOpen = false
        findViewById<KaiTextView>(R.id.title_date_config).isSelected = false
    }

    fun toggleDateChangeView() {
        if (isDateSelectorOpen) {
            hideDateChangeView()
        } else {
            showDateChangeView()
        }
    }

    fun confirmDateSelection() {
        val btnLunar = findViewById<KaiTextView>(R.id.btn_lunar)
        if (btnLunar.isSelected) {
            // In lunar mode the positions are converted back to a solar date before being
            // published.
            val year = findViewById<PickerView>(R.id.pickerViewYear).selectedPosition + 1982
            val day = findViewById<PickerView>(R.id.pickerViewDay).selectedPosition + 1
            var month = findViewById<PickerView>(R.id.pickerViewMonth).selectedPosition + 1
            val leap = HourUtil.getLeapMonthInfo(year)
            // The leap entry sits right after its regular month, shifting all later picker positions by one
            val isLeap = leap[0] == 1 && leap[1] + 1 == month
            // Example: with leap month 4, position 4 gives month 5, which sets isLeap and drops
            // month to 4; position 5 gives month 6, not leap, dropped to the regular fifth month.
            if (leap[0] == 1 && leap[1] < month) {
                month--
            }
            // The view model gets only a solar year, month and day, so the observer positions the
            // pickers in solar numbering.
            val solar = HourUtil.lunarToSolar(year, month, day, isLeap)
            val calendar = CalendarDate().apply {
                this.year = solar[0]
                this.month = solar[1]
                this.day = solar[2]
            }
            viewModel.selectCalendar(calendar)
        } else {
            // Solar positions map directly: year offset 1982, month and day plus one.
            val year = findViewById<PickerView>(R.id.pickerViewYear).selectedPosition + 1982
            val month = findViewById<PickerView>(R.id.pickerViewMonth).selectedPosition + 1
            val day = findViewById<PickerView>(R.id.pickerViewDay).selectedPosition + 1

            val calendar = CalendarDate().apply {
                this.year = year
                this.month = month
                this.day = day
            }
            viewModel.selectCalendar(calendar)
        }
    }

    // Slides the menu up by the date panel's height while fading the background layer
    private fun animateDateLayer(start: Float, end: Float, onEnd: () -> Unit) {
        // Stops any running slide so two animators never write translation and alpha at the same
        // time. Its end callback is dropped first, so it cannot undo the new slide's visibility.
        layerAnimator?.removeAllListeners()
        layerAnimator?.cancel()
        layerAnimator = ValueAnimator.ofFloat(start, end).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
        }

        // Height is read once per slide; if the panel has not been laid out yet it is 0 and the
        // menu does not move, only the fade runs.
        val height = findViewById<FrameLayout>(R.id.date_change_view).height
        layerAnimator?.addUpdateListener {
            val value = it.animatedValue as Float
            // Example: for a 600 pixel panel, value 0.5 gives translationY -300 and background
            // alpha 0.5.
            findViewById<LinearLayout>(R.id.ll_menu).translationY = height * -1 * value
            findViewById<View>(R.id.setting_layer_bg).alpha = 1 - value
        }
        // Each slide lasts 300 milliseconds.
        layerAnimator?.duration = 300
        layerAnimator?.start()
    }

    /**
     * Returns the fragment at a position from the fixed list, so page count equals the list size.
     */
    class MainPagerAdapter(fm: FragmentManager, private var fragmentList: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return this.fragmentList[position]
        }

        override fun getCount(): Int {
            return this.fragmentList.size
        }

        /**
         * The superclass method is not called, so fragments are not detached when the pager drops
         * a page and stay attached with their views.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }
}
