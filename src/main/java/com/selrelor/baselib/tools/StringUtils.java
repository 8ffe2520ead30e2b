/*
 * Converts strings to numbers and booleans, falling back to a caller default for null, empty or
 * unparseable input, and checks for blank strings.
 */
package com.selrelor.baselib.tools;

import android.text.TextUtils;

public class StringUtils {
    public static String EMPTY = "";

    public static int getInt(String string) {
        return getInt(string, 0);
    }

    /**
     * Null or empty returns the default at once; "12" gives 12 and "12a" gives the default because
     * the parse fails.
     */
    public static int getInt(String string, int defaultValue) {
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }
        int retVal;
        try {
            retVal = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            retVal = defaultValue;
        }
        return retVal;
    }

    /**
     * Blank input returns the default; otherwise Boolean.parseBoolean is case-insensitive, so
     * "TRUE" gives true and "yes" gives false.
     */
    public static boolean getBoolean(String string, boolean defaultValue) {
        if (isBlank(string)) {
            return defaultValue;
        }
        boolean retVal;
        try {
            retVal = Boolean.parseBoolean(string);
        } catch (NumberFormatException e) {
            retVal = defaultValue;
        }
        return retVal;
    }

    public static long getLong(String string) {
        return getLong(string, 0l);
    }

    public static long getLong(String string, long defaultValue) {
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }
        long retVal;
        try {
            retVal = Long.parseLong(string);
        } catch (NumberFormatException e) {
            retVal = defaultValue;
        }
        return retVal;
    }

    public static float getFloat(String string) {
        return getFloat(string, 0);
    }

    public static float getFloat(String string, float defaultVal) {
        if (TextUtils.isEmpty(string)) {
            return defaultVal;
        }
        float retVal;
        try {
            retVal = Float.parseFloat(string);
        } catch (NumberFormatException e) {
            retVal = defaultVal;
        }
        return retVal;
    }

    /**
     * 检查字符串是否为空字符串 空格也会被判定为空字符串
     *
     * @param sources
     * @return
     */
    public static boolean isBlank(String sources) {
        // Null or empty counts as blank, and so does whitespace only; e.g. "  " trims to "" and
        // returns true.
        if (TextUtils.isEmpty(sources)) {
            return true;
        }

        if (TextUtils.isEmpty(sources.trim())) {
            return true;
        }
        return false;
    }
}
