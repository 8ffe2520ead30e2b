package com.selrelor.baselib.tools;

/**
 * The device id that com.jm.jiedian.keyboard.DeviceUtils works out when it is first loaded (the
 * IMEI, or an MD5 of ANDROID_ID); "" until then, or when the phone permission was not granted.
 */
public class DeviceInfo {
    public static String deviceId = "";
}
