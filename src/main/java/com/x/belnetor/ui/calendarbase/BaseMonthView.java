/*
 * Lays out a month as whole weeks, from the Sunday on or before the 1st to the end of the week
 * holding the last day, and fills each cell's lunar info as it builds the list. Measuring gives
 * seven equal columns and fixed 56dp rows. Drawing calls the subclass hooks per cell in order:
 * selection, then the off/work-day mark, then text.
 */
package com.x.belnetor.ui.calendarbase;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.x.belnetor.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A month as a grid of 7 columns, Sunday first, with the neighbouring months' days in the first
 * and last rows; subclasses draw the cells.
 */
public abstract class BaseMonthView extends View {

    protected int mLineCount;
    protected int mItemWidth;
    protected int mItemHeight;
    private final List<CalendarDate> items = new ArrayList<>();
    private CalendarDate selected;
    private OnDaySelectedListener listener;

    public interface OnDaySelectedListener {
        void onDaySelected(CalendarDate date);
    }

    public BaseMonthView(Context context) {
        super(context);
    }

    public void setMonth(int year, int month, CalendarDate selected) {
        int first = CalendarManager.toDays(year, month, 1);
        // getWeek is 0 for Sunday, so start is the Sunday opening the first row. Rows round up: a
        // 31-day month whose 1st is a Saturday gives (6 + 31 + 6) / 7 = 6, and a 28-day February
        // starting on Sunday gives (0 + 28 + 6) / 7 = 4.
        int start = first - CalendarManager.fromDays(first).getWeek();
        mLineCount = (first - start + CalendarManager.getMonthDays(year, month) + 6) / 7;
        items.clear();
        for (int i = 0; i < mLineCount * 7; i++) {
            CalendarDate date = CalendarManager.fromDays(start + i);
            LunarFormatter.fillLunarInfo(date);
            date.setCurrentMonth(date.getMonth() == month);
            items.add(date);
        }
        this.selected = selected;
        // requestLayout is needed because the row count, and so the measured height, can change
        // from one month to the next.
        requestLayout();
        invalidate();
    }

    public void setOnDaySelectedListener(OnDaySelectedListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        mItemHeight = (int) DimensionUtil.dpToPx(56);
        // Height follows mLineCount, so it is 0 until setMonth has run.
        setMeasuredDimension(width, mItemHeight * mLineCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            CalendarDate date = items.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            boolean isSelected = selected != null && CalendarManager.compare(date, selected) == 0;
            boolean hasScheme = date.isOffDay() == 1 || date.isWorkDay() == 1;
            if (isSelected) {
                onDrawSelected(canvas, date, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, date, x, y);
            }
            onDrawText(canvas, date, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && event.getX() >= 0 && event.getY() >= 0
                && event.getX() < mItemWidth * 7 && event.getY() < mItemHeight * mLineCount) {
            // The bounds test keeps the row and column inside the grid, so the index stays below
            // items.size(). With 100px-wide, 150px-high cells, a tap at (250, 320) gives row 2,
            // column 2, index 16. Returning true keeps the gesture so ACTION_UP arrives.
            listener.onDaySelected(items.get((int) event.getY() / mItemHeight * 7 + (int) event.getX() / mItemWidth));
        }
        return true;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
