package com.selrelor.baselib.view.wheel;

/**
 * Told when the user settles a WheelView on an item.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
