package com.jm.jiedian.utils;

/**
 * Formats a count of seconds as a clock: 3725 gives 01:02:05. Hours are not wrapped at 24.
 */
public class TimeFormatter {

    public static String format(int seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
