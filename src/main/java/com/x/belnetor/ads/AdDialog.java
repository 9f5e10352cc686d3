package com.x.belnetor.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Untitled dialog that shows the view given to setContentView.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
