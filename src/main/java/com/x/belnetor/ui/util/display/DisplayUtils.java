package com.x.belnetor.ui.util.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp to pixels with a context's display metrics.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
