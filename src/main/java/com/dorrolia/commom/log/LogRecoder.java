package com.dorrolia.commom.log;

import android.content.Context;

import com.dorrolia.hcim.manager.QuillHelper;

/**
 * The push process's log recorder: the first call sets up the SDK's log file writer for this
 * process, which may start from a broadcast before the IM SDK is initialised.
 */
public class LogRecoder {
    /**
     * volatile, so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile LogRecoder instance;

    private LogRecoder(Context context) {
        QuillHelper.init(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; the contexts of later calls are ignored.
     */
    public static LogRecoder getInstanse(Context context) {
        if (instance == null) {
            synchronized (LogRecoder.class) {
                if (instance == null) {
                    instance = new LogRecoder(context);
                }
            }
        }
        return instance;
    }
}
