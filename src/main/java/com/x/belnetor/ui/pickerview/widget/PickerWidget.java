/*
 * Keeps one scroll offset in pixels and draws every row relative to it, with the row nearest the
 * middle in a larger selected paint. Dragging moves the offset directly. On release the Scroller
 * flings to a row boundary or snaps to the nearest row, and settle advances it each frame until it
 * stops, then tells the listener.
 */
package com.x.belnetor.ui.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.x.belnetor.ui.util.display.DisplayUtils;

/**
 * Vertical wheel picker: rows are dragged or flung up and down and always come to rest with one
 * row in the middle, the selected one.
 */
public abstract class PickerWidget<T> extends View {

    public interface PickerSelectedListener {
        void onSelected(PickerWidget<Object> pickerWidget, int selectedPosition);
    }

    public interface ItemDecoration {
        void draw(PickerWidget parent, Canvas c, int left, int top, int right, int bottom);
    }

    protected ItemDecoration decoration;
    private PickerSelectedListener listener;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int itemHeight;
    private final int minFlingVelocity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scroll distance in pixels; row n is in the middle at n * itemHeight.
     */
    private int offset;
    private float lastY;

    /**
     * Moves the wheel while the scroller runs, then reports the row it stopped on.
     */
    private final Runnable settle = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // computeScrollOffset stays true while the animation runs, so the runnable re-posts
            // itself each frame and reports only after the last one.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (listener != null) {
                listener.onSelected((PickerWidget) PickerWidget.this, getSelectedPosition());
            }
        }
    };

    public PickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemHeight = (int) DisplayUtils.dpToPx(context, 40);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.dpToPx(context, 15));
        paint.setColor(0xFF999999);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(DisplayUtils.dpToPx(context, 19));
        selectedPaint.setColor(0xFF333333);
    }

    protected abstract int getItemCount();

    protected abstract T getItem(int position);

    public void setOnSelectedListener(PickerSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        // Returns the nearest row, clamped: with itemHeight 120, an offset of 190 gives 1.58,
        // rounded to 2. With no rows, clamp yields 0.
        return clamp(Math.round((float) offset / itemHeight));
    }

    public void setSelectedPosition(int position) {
        // Stopping first keeps a running fling or snap from overwriting the new offset. This path
        // does not call the listener.
        stop();
        offset = clamp(position) * itemHeight;
        invalidate();
    }

    /**
     * Rows run across the view, so in DividerDecoration's terms the picker is not vertical.
     */
    public boolean isVertical() {
        return false;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    private void stop() {
        removeCallbacks(settle);
        scroller.forceFinished(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        int selected = getSelectedPosition();
        for (int i = 0; i < getItemCount(); i++) {
            // y is the vertical centre of row i, and rows more than one row height outside the
            // view are skipped.
            int y = middle + i * itemHeight - offset;
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                Paint p = i == selected ? selectedPaint : paint;
                canvas.drawText(String.valueOf(getItem(i)), getWidth() / 2f, y - (p.ascent() + p.descent()) / 2, p);
            }
        }
        if (decoration != null) {
            // The decoration gets the one-row band centred in the view, where the selected row
            // rests.
            decoration.draw(this, canvas, 0, middle - itemHeight / 2, getWidth(), middle + itemHeight / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // The highest offset belongs to the last row: (count - 1) * itemHeight, or 0 with no rows.
        int max = clamp(Integer.MAX_VALUE) * itemHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers getY, which raises offset and brings later rows into
                // the middle. The result stays between 0 and max.
                offset = Math.max(0, Math.min(max, offset + (int) (lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in pixels per second. The tracker is recycled here and a new one is
                // obtained on the next touch.
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The sign is flipped because a downward flick has positive velocity but must
                    // lower offset.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, max);
                    // Rounding the fling's end to a row boundary makes it stop on a row: with
                    // itemHeight 120, an end at 500 becomes 480.
                    scroller.setFinalY(Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight);
                } else {
                    // A slow release scrolls to the nearest row. This is a zero-length scroll when
                    // the row is already aligned, so a plain tap still ends in a listener call.
                    scroller.startScroll(0, offset, 0, getSelectedPosition() * itemHeight - offset);
                }
                postOnAnimation(settle);
                break;
        }
        return true;
    }
}
