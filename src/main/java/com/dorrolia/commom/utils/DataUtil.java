package com.dorrolia.commom.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DataUtil {

    /**
     * The text's UTF-8 bytes; null gives null.
     */
    public static byte[] stringToByteAry(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readFile(String path) {
        try {
            File file = new File(path);
            // A directory or a missing path gives null rather than an exception.
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes the file if it exists.
     */
    public static void deleteFile(String path) throws IOException {
        // A missing file is not an error; a directory that is not empty throws.
        Files.deleteIfExists(new File(path).toPath());
    }

    public static String getNotNullString(String text) {
        return text == null ? "" : text;
    }
}
