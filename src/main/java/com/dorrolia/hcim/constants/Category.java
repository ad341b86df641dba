package com.dorrolia.hcim.constants;

import android.util.Base64;

/**
 * Message categories travel as a byte array, encoded in Base64 in requests and stored config.
 */
public class Category {

    public static String toBase64(byte[] category) {
        // NO_WRAP adds no line breaks, so the text stays a single line.
        return Base64.encodeToString(category, Base64.NO_WRAP);
    }

    /**
     * Empty or invalid text gives an empty array.
     */
    public static byte[] decodeBase64(String text) {
        try {
            return Base64.decode(text == null ? "" : text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
