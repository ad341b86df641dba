/*
 * Static entry points that forward to the Quill singleton, gated by the debuggable-build flag and
 * by isPermit. Because isPermit returns false, read returns an empty string and fileList an empty
 * list. write reaches Quill only in a debuggable build, while writeLog always does.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.DebugUtils;
import com.dorrolia.hcim.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuillHelper {

    public static void init(final Context context) {
        try {
            Quill.INSTANCE.init(context);
        } catch (Exception e) {
            L.e("QuillHelper init", e);
        }
    }

    public static void write(String content) {
        if (DebugUtils.isApkDebuggable()) {
            Quill.INSTANCE.write(content);
        }
        L.d("Q> " + content);
        // In a debuggable build, a permitted write would reach Quill twice, once here and once
        // above.
        if (isPermit()) {
            Quill.INSTANCE.write(content);
        }
    }

    public static String read(String fileName) {
        if (isPermit()) return Quill.INSTANCE.read(fileName);
        return "";
    }

    public static void writeLog(String content) {
        if (DebugUtils.isApkDebuggable()) {
            L.d("KEPLER > " + content);
        }
        // Unlike write, this records to Quill in every build; the debug check only controls the
        // console echo.
        Quill.INSTANCE.write(content);
    }

    /**
     * Uses the SDK's own context, so callers need not pass one.
     */
    public static void uploadLog(String date) {
        L.d("Q> upload log");
        Quill.INSTANCE.batchUpload(HCSDK.INSTANCE.getSDKContext(), date);
    }

    public static List<File> fileList() {
        if (isPermit()) return Quill.INSTANCE.getFileList();
        return new ArrayList<>();
    }

    // Log file access is currently always disabled.
    private static boolean isPermit() {
        return false;
    }
}
