/*
 * Forwards clicks to an OnAdClickListener. A click on the ad image reports the image's position on
 * screen, while a click on the view itself reports a whole-ad click. Clicks are dropped while no
 * listener is set.
 */
package com.x.belnetor.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 日历广告视图，点击事件通过OnAdClickListener回调
 */
public class CalendarAdView extends RelativeLayout implements View.OnClickListener {

    private ImageView adImage;

    private OnAdClickListener clickListener;

    public interface OnAdClickListener {

        /**
         * 广告整体区域的点击事件
         *
         * @param view 广告view对象
         */
        void onAdClick(View view);

        /**
         * 广告图片区域的点击事件
         *
         * @param view 广告view对象
         * @param x    广告图片在屏幕上的坐标值x
         * @param y    广告图片在屏幕上的坐标值y
         */
        void onAdImageClick(View view, int x, int y);
    }

    public CalendarAdView(Context context) {
        this(context, null);
    }

    public CalendarAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        if (v == adImage) {
            int[] xy = new int[2];
            // Fills the array with the image's top-left corner in screen coordinates, not the
            // point that was touched.
            adImage.getLocationOnScreen(xy);
            int x = xy[0];
            int y = xy[1];

            clickListener.onAdImageClick(this, x, y);
        } else if (v == this) {
            clickListener.onAdClick(this);
        }

    }

    /**
     * Setting the same listener again does nothing; passing null clears it, after which onClick
     * returns early.
     */
    public void setAdClickImpl(OnAdClickListener listener) {
        if (clickListener == listener) {
            return;
        }

        clickListener = listener;
    }
}
