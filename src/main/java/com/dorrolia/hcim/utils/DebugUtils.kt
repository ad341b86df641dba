/*
 * Reports whether the app is marked debuggable by testing FLAG_DEBUGGABLE in its application info;
 * the no-argument form reads the SDK's stored context.
 */
@file:JvmName("DebugUtils")

package com.dorrolia.hcim.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import com.dorrolia.hcim.core.im.HCSDK

/**
 * check if apk is debuggable
 */
fun isApkDebuggable(): Boolean {
    return isApkDebuggable(HCSDK.INSTANCE.sdkContext)
}

/**
 * check if apk is debuggable
 */
fun isApkDebuggable(context: Context?): Boolean {
    if (context == null) return false
    // Any throw while reading the flags also gives false.
    return try {
        val info: ApplicationInfo = context.applicationInfo
        info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (t: Throwable) {
        false
    }
}
