/*
 * Thin static wrapper over LogUtils: error messages always pass through, debug messages only while
 * the public debug flag is true.
 */
package org.velreren.android.network.share.ipv6.common;

import com.norlelor.video.lib.framework.core.utils.LogUtils;

public class DebugLog {

    public static boolean debug;

    public DebugLog() {
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            LogUtils.d(tag, msg);
        }
    }

    public static boolean isDebug() {
        return false;
    }
}
