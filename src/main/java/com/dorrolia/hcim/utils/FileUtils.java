/*
 * Writes a byte array or a stream to a file path and returns the file's absolute path. It also
 * builds file names by hashing a text made from an id and the current time with
 * EncoderUtils.encodeMD5, then upper-casing it. existSDCard reports whether external storage is
 * mounted.
 */
package com.dorrolia.hcim.utils;

import android.os.Environment;

import com.dorrolia.hcim.utils.encode.EncoderUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {
    /**
     * True only for MEDIA_MOUNTED, so storage mounted read-only reports false.
     */
    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Null data returns "" without touching the file system. Missing parent directories are
     * created, and an existing file is overwritten from its start.
     */
    public static String saveFileToSdcard(byte[] data, String filePath) throws IOException {
        if (data == null) {
            return "";
        }
        InputStream inputStream = new ByteArrayInputStream(data);
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        CodeUtils.closeStream(out);
        CodeUtils.closeStream(inputStream);
        return file.getAbsolutePath();
    }

    /**
     * Unlike the byte-array version, this one creates no parent directories, and it closes the
     * caller's input stream after copying.
     */
    public static String saveFileToSdcard(InputStream inputStream, String filePath) throws IOException {
        File file = new File(filePath);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        CodeUtils.closeStream(out);
        CodeUtils.closeStream(inputStream);
        return file.getAbsolutePath();
    }

    /**
     * The millisecond clock in the hashed text makes names made by separate calls differ, e.g.
     * user "u1" at time t hashes "u1say" followed by t.
     */
    public static String genAudioFilename(String userid) {
        String rt = userid + "say" + System.currentTimeMillis();
        return EncoderUtils.encodeMD5(rt).toUpperCase(Locale.getDefault());
    }

    /**
     * messageId and index are joined with no separator, so messageId 12 and index 3 give
     * "image123" followed by the time.
     */
    public static String genImageFilename(long messageId, int index) {
        String rt = "image" + messageId + index + System.currentTimeMillis();
        return EncoderUtils.encodeMD5(rt).toUpperCase(Locale.getDefault());
    }
}
