package com.x.belnetor.util;

import com.x.belnetor.ui.util.display.DisplayUtils;

/**
 * Converts dp to pixels with the running Application's display metrics.
 */
public class DimensionUtil {

    public static float dpToPx(float dp) {
        return DisplayUtils.dpToPx(ApplicationHolder.application, dp);
    }
}
