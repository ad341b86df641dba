package org.velreren.android.network.share.ipv6.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtils {

    /**
     * The app's version name, or an empty string when the package manager cannot tell it.
     */
    public static String getVersionName(Context context) {
        // Any failure, a missing package included, gives "" rather than an exception.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
