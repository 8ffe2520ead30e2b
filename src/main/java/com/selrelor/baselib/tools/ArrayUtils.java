package com.selrelor.baselib.tools;

public class ArrayUtils {

    /**
     * Compares with equals, so a null value matches a null entry. A null array contains nothing.
     */
    public static boolean contains(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
