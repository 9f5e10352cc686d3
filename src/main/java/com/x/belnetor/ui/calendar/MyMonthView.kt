/*
 * Draws each day cell of a month grid on top of BaseMonthView: a filled circle behind the selected
 * day, the day number, a smaller second line taken from calendar.lunar, and a corner badge for
 * days flagged as off or work days. The init block builds every Paint once. onDrawSelected and
 * onDrawText only choose among those paints for each cell. Both methods treat x and y as the
 * cell's top-left corner. Both compute the same vertical center from mItemHeight and mLineCount,
 * and both draw nothing when mLineCount is zero.
 */
package com.x.belnetor.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.x.belnetor.R
import com.x.belnetor.ui.calendarbase.BaseMonthView
import com.x.belnetor.ui.calendarbase.CalendarDate
import com.x.belnetor.util.DimensionUtil

class MyMonthView(context: Context) : BaseMonthView(context) {

    /**
     * Negative, so the day number's baseline sits 3dp above the cell's vertical center.
     */
    private val dayOffset: Float
    /**
     * Derived from dayOffset, so the second text line always stays 15dp below the day number,
     * which puts it 12dp below center; changing dayOffset moves both lines.
     */
    private val lunarDayOffset: Float
    /**
     * All paints are created here and only selected while drawing, so drawing a cell never
     * allocates a Paint.
     */
    private val selectedTodayBgPaint: Paint
    private val selectedBgPaint: Paint
    private val dayTextPaint: Paint
    private val dayTextSelectedPaint: Paint
    private val dayTextOtherMonPaint: Paint
    private val dayWeekendTextPaint: Paint
    private val solarDayTextPaint: Paint
    private val lunarDayTextPaint: Paint
    private val lunarDayTextSelectedPaint: Paint
    private val lunarDayTextOtherMonPaint: Paint
    private val offDayBgPaint: Paint
    private val workDayBgPaint: Paint
    private val offDayTextPaint: Paint

    init {
        dayOffset = DimensionUtil.dpToPx(-3f)
        lunarDayOffset = dayOffset + DimensionUtil.dpToPx(15f)
        // The color literals carry a zero alpha byte, and the alpha assignment that follows makes
        // the paint opaque. Keep alpha after color, because assigning color replaces the alpha.
        selectedTodayBgPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00C82828
            alpha = 0xFF
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
        }
        selectedBgPaint = Paint().apply {
            isAntiAlias = true
            color = 0x003C8C50
            alpha = 0xFF
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
        }
        dayTextPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00000000
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(21f)
            // getFont can return null, and the fallback keeps the typeface non-null; every text
            // paint below repeats this.
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        dayTextSelectedPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00FFFFFF
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(21f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        // Alpha 0x28 (40 of 255) fades the numbers of days outside the current month;
        // lunarDayTextOtherMonPaint uses the same value.
        dayTextOtherMonPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00000000
            alpha = 0x28
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(21f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        dayWeekendTextPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00C82828
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(21f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        // Used for the small second line only when the day has a solar term or a festival; see
        // onDrawText.
        solarDayTextPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00C82828
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(11f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        lunarDayTextPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00000000
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(11f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        lunarDayTextSelectedPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00FFFFFF
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(11f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        lunarDayTextOtherMonPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00000000
            alpha = 0x28
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(11f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
        offDayBgPaint = Paint().apply {
            isAntiAlias = true
            color = 0x003C8C50
            alpha = 0xFF
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
        }
        workDayBgPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00C82828
            alpha = 0xFF
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
        }
        // The 8dp label text drawn over the 5.38dp-radius badge circle.
        offDayTextPaint = Paint().apply {
            isAntiAlias = true
            color = 0x00FFFFFF
            alpha = 0xFF
            strokeWidth = 1f
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = DimensionUtil.dpToPx(8f)
            typeface = ResourcesCompat.getFont(context, R.font.opensans_regular) ?: Typeface.DEFAULT
        }
    }

    override fun onDrawSelected(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // The center formula divides by mLineCount, so a zero count returns before any drawing.
        if (mLineCount == 0) {
            return false
        }
        // Fills a 22.5dp-radius circle at the cell center; today's date takes
        // selectedTodayBgPaint. For example, mItemHeight 120 and mLineCount 6 put the center
        // 120*5/6/2 = 50 below y.
        canvas.drawCircle(
            x.toFloat() + mItemWidth / 2,
            y.toFloat() + mItemHeight * 5 / mLineCount / 2,
            DimensionUtil.dpToPx(22.5f),
            if (calendar.isCurrentDay) selectedTodayBgPaint else selectedBgPaint
        )
        // Returns false whether or not the circle was drawn.
        return false
    }

    override fun onDrawScheme(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int
    ) {
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: CalendarDate,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        if (mLineCount == 0) {
            return
        }
        // Draws the day number centered horizontally, with its baseline at the shared center plus
        // dayOffset.
        canvas.drawText(
            calendar.day.toString(),
            x.toFloat() + mItemWidth / 2,
            y.toFloat() + mItemHeight * 5 / mLineCount / 2 + dayOffset,
            when {
                // The branches are checked in order and the first match wins: selection beats
                // other-month fading, which beats weekend coloring. A selected weekend day from
                // another month therefore uses dayTextSelectedPaint.
                isSelected -> dayTextSelectedPaint
                calendar.isCurrentMonth.not() -> dayTextOtherMonPaint
                calendar.isWeekend -> dayWeekendTextPaint
                else -> dayTextPaint
            }
        )
        canvas.drawText(
            calendar.lunar,
            x.toFloat() + mItemWidth / 2,
            y.toFloat() + mItemHeight * 5 / mLineCount / 2 + lunarDayOffset,
            when {
                isSelected -> lunarDayTextSelectedPaint
                calendar.isCurrentMonth.not() -> lunarDayTextOtherMonPaint
                // A non-empty solarTerm, gregorianFestival or traditionFestival switches the line
                // to solarDayTextPaint. TextUtils.isEmpty treats null and "" alike.
                TextUtils.isEmpty(calendar.solarTerm).not()
                        || TextUtils.isEmpty(calendar.gregorianFestival).not()
                        || TextUtils.isEmpty(calendar.traditionFestival).not() -> solarDayTextPaint
                else -> lunarDayTextPaint
            }
        )
        // Only the value 1 sets each flag; any other value counts as unset.
        val hasOffDay: Boolean = (calendar.isOffDay == 1)
        val hasWorkDay: Boolean = (calendar.isWorkDay == 1)
        // Day-off / work-day badge in the top-right corner of the cell
        if (hasOffDay || hasWorkDay) {
            // Draws a circle of radius r = 5.38dp whose center is r + 5px in from the cell's right
            // and top edges, so its edge sits 5px inside that corner. When both flags are 1, the
            // off-day paint wins.
            canvas.drawCircle(
                x.toFloat() + mItemWidth - DimensionUtil.dpToPx(5.38f) - 5,
                DimensionUtil.dpToPx(5.38f) + y + 5,
                DimensionUtil.dpToPx(5.38f),
                if (hasOffDay) offDayBgPaint else workDayBgPaint
            )
            // Shares the circle's horizontal center. Its baseline is y + r + 10, which is 5px
            // below the circle's center, because drawText's y is the baseline. The label follows
            // the same off-day-first rule as the paint.
            canvas.drawText(
                if (hasOffDay) "休" else "班",
                x.toFloat() + mItemWidth - DimensionUtil.dpToPx(5.38f) - 5,
                y + DimensionUtil.dpToPx(5.38f) + 10,
                offDayTextPaint
            )
        }
    }
}
