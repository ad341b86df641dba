/*
 * Stand-in for the host app's framework logger: writes to android.util.Log, the message being its
 * parts joined; a Throwable as the last part is logged as the exception.
 */
package com.norlelor.video.lib.framework.core.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        log(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    private static void log(int priority, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (int i = 0; i < parts.length; i++) {
            if (i == parts.length - 1 && parts[i] instanceof Throwable) {
                error = (Throwable) parts[i];
            } else {
                message.append(parts[i]);
            }
        }
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, message.toString());
    }
}
