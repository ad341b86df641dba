package com.dorrolia.hcim.utils.encode;

import com.dorrolia.commom.utils.SecretKeyUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncoderUtils {

    public static byte[] encodeMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits (SecretKeyUtils.encodeMD5).
     */
    public static String encodeMD5(String text) {
        return SecretKeyUtils.encodeMD5(text);
    }

    /**
     * The middle 16 hex digits of the 32-digit MD5.
     */
    public static String encode16BitMD5(String text) {
        // Characters at indexes 8 through 23 of the lowercase hex digest.
        return encodeMD5(text).substring(8, 24);
    }

    /**
     * The value in hex, zero-padded on the left or cut to its last {@code length} digits.
     */
    public static String toHexStr(long value, int length) {
        // Negative values come out as 16 two's-complement digits. toHexStr(255, 4) gives "00ff";
        // toHexStr(0x12345, 4) gives "2345".
        String hex = Long.toHexString(value);
        if (hex.length() >= length) {
            return hex.substring(hex.length() - length);
        }
        StringBuilder padded = new StringBuilder();
        for (int i = hex.length(); i < length; i++) {
            padded.append('0');
        }
        return padded.append(hex).toString();
    }
}
