/*
 * Grows a view's tappable area by installing a TouchDelegate on its parent, using the view's hit
 * rectangle read in a posted runnable. Each side grows by its own pixel amount. A parent holds
 * only one delegate, so calling this for a sibling view replaces the earlier expansion.
 */
package com.x.belnetor.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩大目标view的点击区域
 */
public class TouchAreaUtil {
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        //获得目标view的父view
        final View parent = (View) view.getParent();
        //通过post等待父view初始化完成
        parent.post(new Runnable() {
            @Override
            public void run() {
                //通过hitRect获得目标view的区域
                final Rect rect = new Rect();
                view.setEnabled(true);
                // getHitRect gives the view's bounds in its parent's coordinates, which is the
                // space a TouchDelegate on the parent works in.
                view.getHitRect(rect);
                //扩大view的rect
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                // With hit rect left 10, top 20, right 110, bottom 70 and every margin 15, the
                // delegate covers left -5, top 5, right 125, bottom 85.
                TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                if (view.getParent() instanceof View) {
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
