package com.jm.jiedian.keyboard;

import android.view.View;

public interface ItemClickListener {
    /**
     * item click callback
     *
     * @param view
     * @param object
     * @param position
     */
    void onItemClick(View view, Object object, int position);
}
