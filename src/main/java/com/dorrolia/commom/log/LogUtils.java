/*
 * Wraps the framework logger so that every message is written under the single tag "IM_PS". The
 * caller's tag or class name is folded into the text, as "[tag] " or as the simple class name
 * followed by a space. Output is gated by the static mDebug switch, which is shared by all callers
 * and defaults to true. Only logAlways ignores that switch.
 */
package com.dorrolia.commom.log;

/**
 * 日志打印帮助类
 */
public class LogUtils {

    private static final String TAG = "IM_PS";
    /**
     * Static, so a call to setDebug affects every later logging call in the process.
     */
    private static boolean mDebug = true;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void debug(String message) {
        if(mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, message);
        }
    }

    /**
     * Prefixes the simple class name, so a class Foo with the message "start" logs "Foo start".
     */
    public static void debug(Class<?> cls, String message) {
        debug(cls.getSimpleName() + " " + message);
    }

    public static void warn(Class<?> cls, String message, Throwable throwable) {
        if(mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.w(TAG, cls.getSimpleName() + " " + message, throwable);
        }
    }

    @Deprecated
    public static void logd(String msg) {
        debug(msg);
    }

    public static void logi(String msg) {
        if (mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, msg);
        }
    }

    public static void loge(String msg) {
        if (mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.e(TAG, msg);
        }
    }

    public static void logd(String tag,String msg) {
        if(mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, "[" + tag + "] "+msg);
        }
    }
    
    /**
     * The message is formatted before mDebug is checked, so String.format runs even when logging
     * is off. For example, logd("Push", "id=%s", "7") produces "[Push] id=7".
     */
    public static void logd(String tag, String format, Object... args) {
        String msg = "[" + tag + "] " + String.format(format, args);
        if (mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, msg);
        }
    }
    
    public static void logDebug(String tag,String msg) {
    }

    public static void logi(String tag,String msg) {
        if (mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, "[" + tag + "] " +msg);
        }
    }

    public static void loge(String tag,String msg) {
        if (mDebug) {
            com.norlelor.video.lib.framework.core.utils.LogUtils.e(TAG, "[" + tag + "] " + msg);
        }
    }
    
    /**
     * Skips the mDebug check, so these lines appear even when debugging is switched off.
     */
    public static void logAlways(String tag, String msg) {
        com.norlelor.video.lib.framework.core.utils.LogUtils.i(TAG, "[" + tag + "] " + msg);
    }
}
