/*
 * Reports soft keyboard show and hide events, with a height, by watching global layout changes of
 * the activity's content view. The constructor switches the window to adjust-resize and forces
 * portrait orientation. start registers the layout listener and stop removes it. On each layout
 * pass the listener compares the visible frame's bottom with the screen height taken at
 * construction.
 */
package com.jm.jiedian.keyboard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.selrelor.baselib.tools.ScreenUtils;

/**
 * A convenience class to listen to keyboard height and show/ hide events
 */

public class KeyboardHeightObserver {

    Activity                               activity;
    int                                    lastKeyboardHeight = 0;
    /**
     * Captured once in the constructor, so later size changes are not seen.
     */
    int                                    screenHeight;
    KeyboardHeightListener                 listener;
    @Nullable
    ViewTreeObserver.OnGlobalLayoutListener layoutListener    = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // The height is the gap below the visible frame. For example, a screen of 1920 with a
            // frame bottom of 1200 gives 720.
            int keyboardHeight = screenHeight - rect.bottom;
            if (keyboardHeight != lastKeyboardHeight) {
                // A rise calls onKeyboardShown with the new height, and a fall calls
                // onKeyboardHidden with the previous one. Going from 0 to 720 reports shown 720,
                // and going from 720 back to 0 reports hidden 720. An unchanged height reports
                // nothing.
                if (keyboardHeight > lastKeyboardHeight) {
                    if (listener != null)
                        listener.onKeyboardShown(keyboardHeight);

                } else {
                    if (listener != null)
                        listener.onKeyboardHidden(lastKeyboardHeight);
                }
            }
            // Updated on every layout pass so the next pass compares against this one.
            lastKeyboardHeight = keyboardHeight;
        }
    };

    public KeyboardHeightObserver(@NonNull Activity activity) {
        this.activity = activity;
        this.screenHeight = ScreenUtils.getScreenHeight();
        // Adjust-resize makes the visible frame shrink when the keyboard opens, which the height
        // formula relies on.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * start listening to layout changes
     */
    public void start() {
        // Pair with stop. Removal works only because the same listener instance is passed both
        // times.
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * stop listening to layout changes
     */
    public void stop() {
        View view = activity.findViewById(android.R.id.content);
        // removeOnGlobalLayoutListener exists from API 16. Older versions use the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
