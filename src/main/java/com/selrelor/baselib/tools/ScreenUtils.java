package com.selrelor.baselib.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and dp conversion, from the application's display metrics (SingleContainer must
 * hold the context).
 */
public class ScreenUtils {

    static DisplayMetrics metrics() {
        return SingleContainer.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Rounded to the nearest pixel: at density 3, 15f gives 45 and 1.5f gives 5 (4.5 rounds up).
     * An int argument widens to float, so dp2px(15) works the same.
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Width of the app's display area in pixels, as the display metrics report it.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the app's display area in pixels; on most devices this leaves out the navigation
     * bar, unlike getRealScreenHeight.
     */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status_bar_height dimension in pixels, or 0 where the platform defines none.
     */
    public static int getStatusBarHeightRaw() {
        Resources resources = SingleContainer.getApplicationContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height in dp of the part of the window that is visible now, so it shrinks while the soft
     * keyboard is shown. A 1920 px frame at density 3 gives 640.
     */
    public static int getVisibleWindowHeight(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return (int) (rect.height() / metrics().density + 0.5f);
    }

    /**
     * Full physical height of the display in pixels, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenHeight(context);
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }
}
