/*
 * Groups app-wide constants and switches: a package-name list, a debug flag, an application id and
 * feature toggles. The toggles in STATISTICS start out true but are overwritten from the
 * "settings" preferences the first time that nested class is loaded, so SharedPreferencesHelper
 * must be usable before any of them is read.
 */
package com.selrelor.baselib;

import com.selrelor.baselib.tools.SharedPreferencesHelper;

public final class Constant {
    public static final class PackageNames {
        public static final String[] packageNames = new String[]{
                "com.jm.jiedian.main"
        };
    }

    public static final class ENVIRONMENT {
        /**
         * true-开发  false-生产
         */
        public static boolean IS_DEBUG;
        public static String APPLICATION_ID = "com.jm.jiedian";

    }

    public static final class STATISTICS {
        public static final String SETUP_SOURCE = "setup_source";
        public static boolean ENABLE_HTTPDNS = true;
        public static boolean ENABLE_POLL_BORROW = true;
        public static boolean ENABLE_POLL_RETURN = true;
        public static boolean ENABLE_WS = true;
        public static boolean ENABLE_ZXING = true;

        static {
            ENABLE_POLL_BORROW = (boolean) SharedPreferencesHelper.getInstance().get("settings", "poll_borrow", true);
            ENABLE_POLL_RETURN = (boolean) SharedPreferencesHelper.getInstance().get("settings", "poll_return", true);
            // Unlike its field initializer, this toggle falls back to false when no value is
            // stored, so zxing stays off unless it was saved as true.
            ENABLE_ZXING = (boolean) SharedPreferencesHelper.getInstance().get("settings", "zxing", false);
            ENABLE_WS = (boolean) SharedPreferencesHelper.getInstance().get("settings", "ws", true);
            ENABLE_HTTPDNS = (boolean) SharedPreferencesHelper.getInstance().get("settings", "dns_enable", true);
        }
    }
}
