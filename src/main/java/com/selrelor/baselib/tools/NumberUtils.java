package com.selrelor.baselib.tools;

public class NumberUtils {

    /**
     * a / b as a double, e.g. divide(2160, 1080) gives 2.0; a zero divisor gives 0 instead of
     * infinity.
     */
    public static double divide(int a, int b) {
        if (b == 0) {
            return 0;
        }
        return (double) a / b;
    }
}
