/*
 * Supplies PickerWidget's rows from a PickerAdapter and sets a DividerDecoration in the given
 * colour around the middle row. With no adapter it reports zero rows, so getItem, which onDraw
 * calls only below that count, is never reached without one.
 */
package com.x.belnetor.ui.pickerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.x.belnetor.ui.picker.adapter.PickerAdapter;

/**
 * Wheel picker of strings, with red lines around the selected row.
 */
public class PickerView extends PickerWidget<String> {

    private PickerAdapter adapter;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        decoration = new DividerDecoration(context).setColor(0xFFC82828);
    }

    public void setAdapter(PickerAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected String getItem(int position) {
        return adapter.getItem(position);
    }
}
