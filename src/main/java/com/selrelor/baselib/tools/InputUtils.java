/*
 * Keyboard helpers: one hides the soft input for an Activity, the other tests whether a touch
 * falls outside an EditText's on-screen box.
 */
package com.selrelor.baselib.tools;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Input工具
 */

public class InputUtils {

    /**
     * 关闭软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        IBinder token;
        // When no view has focus, the token is null and the hide request is still made.
        token = activity.getCurrentFocus() == null ?
                null : activity.getCurrentFocus().getWindowToken();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
    }

    public static boolean isTouchOutsideEditText(View view, MotionEvent event){
        if (view != null && view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The box comes from getLocationInWindow, so the event must carry window coordinates.
            // Bounds are strict, so a touch exactly on an edge counts as outside. For example, a
            // 300x50 view at (100,200) treats (150,220) as inside and returns false.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
