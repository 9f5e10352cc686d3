/*
 * TextView that switches to the bundled kaiti font on Android O and later, and can toggle fake
 * bold. Every constructor applies the font, so views built in code and inflated from XML look the
 * same.
 */
package com.x.belnetor.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.x.belnetor.R;

public class KaiTextView extends AppCompatTextView {
    public KaiTextView(@NonNull Context context) {
        super(context);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        try {
            // Resources.getFont exists only from API 26. Older devices keep the typeface from the
            // theme or attributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface typeface = context.getResources().getFont(R.font.kaiti);
                setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBold(boolean bold) {
        try {
            Paint paint = getPaint();
            if (paint != null) {
                // Fake bold thickens the strokes of the current typeface, so the kaiti font can
                // look bold without a bold face of its own.
                paint.setFakeBoldText(bold);
            }
        } catch (Throwable ignored) {

        }
    }

    public KaiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public KaiTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }
}
