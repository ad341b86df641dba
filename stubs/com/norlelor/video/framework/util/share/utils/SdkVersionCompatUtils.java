/*
 * Stand-in for the host app's framework (not served by any registry): SDK version checks.
 */
package com.norlelor.video.framework.util.share.utils;

import android.content.Context;
import android.os.Build;

public final class SdkVersionCompatUtils {

    /**
     * Whether the app runs on Android O or later with a target SDK of O or later, where a
     * background service must be started in the foreground.
     */
    public static boolean isRunWithTargetSdkVersionAboveO(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }
}
