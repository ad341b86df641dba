package com.dorrolia.hcim.utils;

/**
 * Number parsing that never throws: null, empty or non-numeric text gives 0.
 */
public class NumUtils {

    public static long parseLong(String value) {
        try {
            // Whitespace is trimmed first, so " 12 " gives 12; out-of-range text gives 0 like
            // non-numeric text.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static int parseInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
