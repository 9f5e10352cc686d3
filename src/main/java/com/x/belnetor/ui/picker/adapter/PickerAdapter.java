package com.x.belnetor.ui.picker.adapter;

import java.util.List;

/**
 * The rows of a PickerView. The list is read on every draw, so it may be refilled in place.
 */
public class PickerAdapter {

    private final List<String> items;

    public PickerAdapter(List<String> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public String getItem(int position) {
        return items.get(position);
    }
}
