/*
 * Draws a picker's divider decoration inside the rectangle passed to draw: an optional drawable
 * plus two parallel lines at opposite edges. The static defaults are copied into each instance by
 * the constructor, so changing them later affects only decorations built afterwards. The padding
 * is applied directly or rotated, depending on the parent's orientation.
 */
package com.x.belnetor.ui.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.x.belnetor.ui.util.display.DisplayUtils;

public class DividerDecoration implements PickerWidget.ItemDecoration{

    public static float defaultStrokeWidth = 1;
    public static int defaultColor;
    public static Drawable defaultDrawable;
    public static Rect defaultPadding;

    private Context context;
    private Paint paint;
    private Rect bounds = new Rect();

    private Drawable drawable;
    private Rect padding;

    /**
     * The context must be stored before setStrokeWidth runs, because that call uses it to convert
     * dp to pixels.
     */
    public DividerDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        setStrokeWidth(defaultStrokeWidth);
        setColor(defaultColor);
        setDrawable(defaultDrawable);
        setPadding(defaultPadding);
    }

    public DividerDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public DividerDecoration setStrokeWidth(float strokeWidth) {
        // The width is given in dp and stored in pixels, so getStrokeWidth in draw returns pixels.
        this.paint.setStrokeWidth(DisplayUtils.dpToPx(context, strokeWidth));
        return this;
    }

    public DividerDecoration setDrawable(Drawable drawable){
        this.drawable = drawable;
        return this;
    }

    public DividerDecoration setPadding(Rect padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void draw(PickerWidget parent, Canvas c, int left, int top, int right, int bottom) {
        // A null padding, including a null defaultPadding, is replaced here by an empty Rect so
        // the arithmetic below never meets null.
        if (this.padding == null) this.padding = new Rect();
        boolean vertical = parent.isVertical();
        if (drawable != null) {
            if (!vertical){
                // The drawable is inset by half the stroke width, cast to int, so it sits between
                // the two lines; for example, top 100, padding.top 2 and stroke 3px give a
                // drawable top of 100 + 2 + 1 = 103.
                bounds.set(left + padding.left, top + padding.top + (int) (paint.getStrokeWidth() / 2),
                        right - padding.right, bottom - padding.bottom - (int) (paint.getStrokeWidth() / 2));
            } else {
                // the padding rect is applied rotated in this orientation
                bounds.set(left + padding.top + (int) (paint.getStrokeWidth() / 2), top + padding.right,
                        right - padding.bottom - (int) (paint.getStrokeWidth() / 2), bottom - padding.left);
            }
            drawable.setBounds(bounds);
            drawable.draw(c);
        }
        // A color value of 0 turns the lines off and leaves only the drawable.
        if (paint.getColor() == 0) return;
        if (!vertical) {
            c.drawLine(left + padding.left, top + padding.top, right - padding.right, top + padding.top, paint);
            c.drawLine(left + padding.left, bottom - padding.bottom, right - padding.right, bottom - padding.bottom, paint);
        } else {
            // In this orientation the lines are vertical, one at each side edge, and padding.top
            // and padding.bottom move them inward from left and right.
            c.drawLine(left + padding.top, top + padding.right, left + padding.top, bottom - padding.left, paint);
            c.drawLine(right - padding.bottom, top + padding.right, right - padding.bottom, bottom - padding.left, paint);
        }
    }
}
