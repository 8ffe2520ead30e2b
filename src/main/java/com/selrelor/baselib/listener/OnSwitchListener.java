/*
 * Callback reporting that a view was switched, with its new checked state.
 */
package com.selrelor.baselib.listener;

import android.view.View;

public interface OnSwitchListener {
    
    void onSwitch(View view, boolean check);
}
