package com.selrelor.baselib.tools;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Lets a full-screen window draw into the display cutout on Android 8.x, where only the makers'
 * own window APIs offer it (Android 9 has layoutInDisplayCutoutMode). OPPO and vivo have no opt-in:
 * their notch area is always handled by the system.
 */
public class NotchUtils {

    /**
     * Huawei: LayoutParamsEx.addHwFlags(FLAG_NOTCH_SUPPORT).
     */
    static final int HUAWEI_FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * Xiaomi: Window.addExtraFlags with the notch flags for portrait and landscape.
     */
    static final int XIAOMI_FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    /**
     * Does nothing on other makers, or where the maker's class or method is absent.
     */
    public static void enableNotchArea(Activity activity) {
        Window window = activity.getWindow();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor<?> constructor = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsEx = constructor.newInstance(layoutParams);
                Method addHwFlags = layoutParamsExClass.getMethod("addHwFlags", int.class);
                addHwFlags.invoke(layoutParamsEx, HUAWEI_FLAG_NOTCH_SUPPORT);
                // Set again so the window picks up the changed attributes, attached or not yet.
                window.setAttributes(layoutParams);
            } else if (manufacturer.contains("xiaomi")) {
                Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
                addExtraFlags.invoke(window, XIAOMI_FLAG_NOTCH);
            }
        } catch (Exception e) {
            // Not this maker's ROM after all: the window keeps the default cutout handling.
        }
    }
}
