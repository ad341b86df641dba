package com.dorrolia.pec;

import android.content.Context;

/**
 * The push extension channel (PEC): messages meant for the app's extension go to its listener,
 * which tells whether it took them.
 */
public class PushExtManager {

    public interface OnPushExtReceiveListener {
        /**
         * @return true when the message was an extension message and was handled here
         */
        boolean onPushExtReceive(Context context, String message);
    }

    /**
     * Volatile, so a listener set on one thread is seen by processMessage on another.
     */
    private static volatile OnPushExtReceiveListener listener;

    public static void setOnPushExtReceiveListener(OnPushExtReceiveListener extListener) {
        listener = extListener;
    }

    /**
     * Whether the message was an extension message; false while no extension listens.
     */
    public static boolean processMessage(Context context, String message) {
        // Read once into a local, so a concurrent reset to null cannot land between the null check
        // and the call.
        OnPushExtReceiveListener current = listener;
        return current != null && current.onPushExtReceive(context, message);
    }
}
