package com.selrelor.baselib.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel (market) this build was made for, from the application's manifest
 * meta-data:
 * <pre>
 * &lt;meta-data android:name="CHANNEL" android:value="..." /&gt;
 * &lt;meta-data android:name="MUST_IMEI" android:value="true" /&gt;  (channels that require the IMEI)
 * </pre>
 */
public class PackageUtils {

    static final String META_CHANNEL = "CHANNEL";
    static final String META_MUST_IMEI = "MUST_IMEI";

    /**
     * Read when the class is first used (SingleContainer holds the context by then), so screens
     * may show it without calling getMarket; "" when the manifest names no channel.
     */
    public static String sCachedMarket = SingleContainer.getApplicationContext() == null
            ? null : readMarket(SingleContainer.getApplicationContext());

    public static String getMarket(Context context) {
        if (sCachedMarket == null) {
            sCachedMarket = readMarket(context);
        }
        return sCachedMarket;
    }

    static String readMarket(Context context) {
        Bundle metaData = metaData(context);
        Object value = metaData == null ? null : metaData.get(META_CHANNEL);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Whether this channel's store requires the app to read the device IMEI; such builds skip
     * the first-run location request.
     */
    public static boolean isMustImeiChannel(Context context) {
        Bundle metaData = metaData(context);
        return metaData != null && metaData.getBoolean(META_MUST_IMEI, false);
    }

    static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
