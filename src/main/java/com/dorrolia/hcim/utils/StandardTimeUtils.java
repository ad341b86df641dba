package com.dorrolia.hcim.utils;

import android.content.Context;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HCHttpActions;

/**
 * The server's time: the local clock plus the difference last measured by sync.
 */
public class StandardTimeUtils {

    public static long getStandardTime() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        // Before the SDK has a context no difference is known, so plain local time is used.
        long diff = context == null ? 0 : HCPrefUtils.getTimeDiff(context);
        return System.currentTimeMillis() + diff;
    }

    /**
     * Asks the time server and keeps server time minus local time; a failed request keeps the
     * difference measured before.
     */
    public static void sync(Context context) {
        long serverTime = HCHttpActions.getStandardTime();
        // A result of 0 or less means the request gave no time.
        if (serverTime > 0 && context != null) {
            // Server 1,000,500 and local 1,000,000 store 500, which getStandardTime adds back.
            HCPrefUtils.setTimeDiff(context, serverTime - System.currentTimeMillis());
        }
    }
}
