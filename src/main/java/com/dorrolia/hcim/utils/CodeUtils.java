/*
 * Stream helpers that read an InputStream fully into bytes or text and always close it afterwards.
 * closeStream does the quiet closing for both readers, and the checkNotNull pair returns its
 * argument so it can be used inline.
 */
package com.dorrolia.hcim.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CodeUtils {
    /**
     * Copies 1024-byte chunks until read returns -1 and returns null on IOException. The caller's
     * stream is closed in every case, so it cannot be reused afterwards.
     */
    public static byte[] parseInputStream2ByteArray(InputStream inStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return value is built, on success and on failure alike.
            closeStream(out);
            closeStream(inStream);
        }
    }

    public static String parseInputStream2String(InputStream inStream) {
        return parseInputStream2String(inStream, null);
    }

    /**
     * Returns null only for a null stream. On IOException it returns whatever text was read before
     * the failure, and an unknown charset name throws UnsupportedEncodingException, an
     * IOException, so the result is "".
     */
    public static String parseInputStream2String(InputStream inStream, String format) {
        if (inStream == null) {
            return null;
        }

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            // A null or empty format falls back to the platform default charset.
            if (TextUtils.isEmpty(format)) {
                reader = new BufferedReader(new InputStreamReader(inStream));
            } else {
                reader = new BufferedReader(new InputStreamReader(inStream, format));
            }

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" or "\r\n", and each line then gets "\n" back, so
                // "a\r\nb" becomes "a\nb\n", ending in a newline even when the input did not.
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(reader);
            closeStream(inStream);
        }

        return builder.toString();
    }

    /**
     * Accepts null and swallows IOException, so it is safe to call in finally blocks on streams
     * that may not have opened.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the argument unchanged so the check can wrap an assignment; a null argument throws
     * NullPointerException with no message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }
}
