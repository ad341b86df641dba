package com.dorrolia.hcim.utils;

import com.google.protobuf.nano.MessageNano;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

/**
 * SDK log facade over the host's LogUtils. Debug output is written only while toggled on;
 * warnings, errors and the "adf" lines always are. A Throwable as the last part is logged as the
 * exception.
 */
public class L {
    private static final String TAG = "HCIM";
    /**
     * Volatile, so a toggle on one thread applies to log calls on every other thread without
     * locking.
     */
    private static volatile boolean enable;
    private static volatile String tag = TAG;

    /**
     * Turns debug output on or off; the process suffix (e.g. "push") is added to the tag.
     */
    public static void toggle(boolean debugEnable, String processSuffix) {
        enable = debugEnable;
        // A null or empty suffix keeps plain "HCIM"; "push" gives "HCIM-push".
        tag = processSuffix == null || processSuffix.isEmpty() ? TAG : TAG + "-" + processSuffix;
    }

    public static void d(Object... parts) {
        if (enable) {
            LogUtils.d(tag, parts);
        }
    }

    public static void i(Object... parts) {
        if (enable) {
            LogUtils.i(tag, parts);
        }
    }

    public static void t(Object... parts) {
        d(parts);
    }

    public static void w(Object... parts) {
        LogUtils.w(tag, parts);
    }

    public static void e(Object... parts) {
        LogUtils.e(tag, parts);
    }

    /**
     * String.format runs only while debug output is on, so disabled lines cost no formatting.
     */
    public static void df(String format, Object... args) {
        if (enable) {
            LogUtils.d(tag, String.format(format, args));
        }
    }

    /**
     * Written at debug level whatever the toggle says.
     */
    public static void adf(String format, Object... args) {
        LogUtils.d(tag, String.format(format, args));
    }

    public static void printProtoSent(MessageNano message) {
        d("[Sent] ", message);
    }

    public static void printProtoReceived(MessageNano message) {
        d("[Recv] ", message);
    }
}
