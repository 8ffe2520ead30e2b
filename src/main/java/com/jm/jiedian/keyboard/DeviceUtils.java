/*
 * Supplies a device identifier and hashing helpers. A static initializer runs once, on first use
 * of the class, and needs App.sContenxt to be set already. With READ_PHONE_STATE granted, it takes
 * the telephony device id, falls back to an upper-case MD5 hex of ANDROID_ID when that id is
 * empty, and copies the result into DeviceInfo.deviceId. Without the permission, deviceId stays
 * empty and DeviceInfo is left alone. md5 and bytesToHex turn a string into a lowercase hex
 * digest.
 */
package com.jm.jiedian.keyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.selrelor.baselib.tools.DeviceInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    static final         char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Stays empty when the permission is missing or no id is found.
     */
    public static String deviceId   = "";

    @SuppressLint("MissingPermission")
    public static String getImei() {
        // An exception from the telephony call, or a null or empty id, yields an empty string.
        String imei = "";
        TelephonyManager tm = (TelephonyManager) App.sContenxt.getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return "";
    }

    /**
     * 获取md5摘要字符串
     *
     * @param str
     * @return
     */
    @NonNull
    public static String md5(@NonNull String str) {
        try {
            MessageDigest digester;
            digester = MessageDigest.getInstance("md5");//定义算法类型
            // getBytes uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            digester.update(str.getBytes());//对字符串计算摘要
            byte[] datas = digester.digest();//获得摘要数据
            return bytesToHex(datas);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the input is returned unchanged rather than hashed.
            return str;
        }
    }


    static {
        TelephonyManager tm = (TelephonyManager) App.sContenxt.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(
                App.sContenxt, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = Settings.Secure.getString(
                        App.sContenxt.getContentResolver(), Settings.Secure.ANDROID_ID);//无IMEI时改用ANDROID_ID
                if (androidId != null) {
                    deviceId = md5(androidId).toUpperCase();
                }
            }
            DeviceInfo.deviceId = deviceId;
        }
    }

    /**
     * 二进制转16进制
     *
     * @param hash
     * @return
     */
    public static String bytesToHex(@NonNull byte[] hash) {
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps negative bytes in the range 0 to
            // 15. Byte 0xAB (-85) becomes a then b, giving two lowercase hex characters per byte.
            hex.append(HEX_DIGITS[(hash[i] & 0xF0) >>> 4]);
            hex.append(HEX_DIGITS[hash[i] & 0x0F]);
        }
        return hex.toString();
    }

}
