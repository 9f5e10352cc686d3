/*
 * Exit confirmation panel that inflates its layout into itself and offers confirm, cancel and a
 * dismiss view. Each of the three clicks maps to its own ExitConfirmListener callback. What each
 * one does is decided by the listener set through setOnViewClickImpl, and clicks are ignored until
 * a listener is set. Attaching the panel to a window logs a page show.
 */
package com.x.belnetor.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.x.belnetor.R;
import com.x.belnetor.util.AnalyticsHelper;
import com.x.belnetor.util.TouchAreaUtil;

public class ExitConfirmView extends RelativeLayout implements View.OnClickListener {

    public interface ExitConfirmListener {
        void onDismiss();

        void onConfirm();

        void onCancel();
    }

    private ExitConfirmListener listener;

    private Button confirmButton;
    private Button cancelButton;
    private View dismissView;

    private Context context;

    public ExitConfirmView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's children to this panel and returns
        // the panel itself, so the background below is set on this view.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.exit_confirm_layout, this);

        view.setBackgroundResource(R.drawable.homescreen_video_grid_background);
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        dismissView = view.findViewById(R.id.dismiss_view);

        // Enlarges the dismiss view's tap target by 8 on each side, in the unit TouchAreaUtil
        // uses.
        TouchAreaUtil.expandTouchArea(dismissView, 8, 8, 8, 8);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dismissView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Logged on every attach, so adding the same view to a window again counts as another
        // show.
        AnalyticsHelper.trackPageShow(context, "ExitConfirmView");
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (v == cancelButton) {
            listener.onCancel();
        } else if (v == confirmButton) {
            listener.onConfirm();
        } else if (v == dismissView) {
            listener.onDismiss();
        }
    }

    /**
     * Passing the current listener again does nothing; passing null turns off all three callbacks.
     */
    public void setOnViewClickImpl(ExitConfirmListener listener) {
        if (this.listener == listener) {
            return;
        }

        this.listener = listener;
    }
}
