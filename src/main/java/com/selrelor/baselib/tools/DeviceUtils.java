package com.selrelor.baselib.tools;

import android.os.Build;

/**
 * Facts about the device's maker that change how some screens behave, fixed once from
 * Build.MANUFACTURER.
 */
public class DeviceUtils {

    static final String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();

    /**
     * Samsung phones open app pages in the Galaxy Store instead of the generic market.
     */
    public static boolean isSamsung = MANUFACTURER.contains("samsung");

    /**
     * Makers whose own gallery or camera app does not handle the system crop action reliably;
     * the avatar crop uses the in-app crop screen on these instead.
     */
    public static boolean isCustomCropRom1 = MANUFACTURER.contains("xiaomi");
    public static boolean isCustomCropRom2 = MANUFACTURER.contains("huawei");
    public static boolean isCustomCropRom3 = MANUFACTURER.contains("honor");
    public static boolean isCustomCropRom4 = MANUFACTURER.contains("oppo");
    public static boolean isCustomCropRom5 = MANUFACTURER.contains("vivo");
    public static boolean isCustomCropRom6 = MANUFACTURER.contains("meizu");
    public static boolean isCustomCropRom7 = MANUFACTURER.contains("oneplus");

    /**
     * The same check as StorageUtils.isSdCardAvailable.
     */
    public static boolean isExternalStorageAvailable() {
        return StorageUtils.isSdCardAvailable();
    }
}
