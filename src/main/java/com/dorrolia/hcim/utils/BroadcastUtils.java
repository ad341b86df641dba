/*
 * Sends intents through LocalBroadcastManager, so only receivers registered in this app's process
 * get them. sendTo sends a bare action. The send overloads attach a status code, a text or a
 * Bundle, storing the first two under the STATUS and TEXT keys.
 */
package com.dorrolia.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrolia.hcim.constants.XmppStatus;

public class BroadcastUtils {
    public static final String STATUS = "state_code";
    public static final String TEXT = "text";
    public static final String BUNDLE = "bundle";

    /**
     * Always attaches XmppStatus.OK under STATUS.
     */
    @Deprecated
    public static void send(Context mContext, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(STATUS, XmppStatus.OK);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Sends no extras, does nothing when the context is null, and logs any exception instead of
     * throwing it to the caller.
     */
    public static void sendTo(Context mContext, final String action) {
        L.d("Broadcast sendTo: " + action);
        Intent tempIntent = new Intent(action);
        try {
            if (mContext != null) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(tempIntent);
            }
        } catch (Exception e) {
            L.e("Broadcast sendTo: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendTo, these overloads neither check for a null context nor catch exceptions.
     */
    public static void send(Context mContext, int state, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(STATUS, state);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void send(Context mContext, String content, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(TEXT, content);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Copies every entry of the Bundle straight into the intent's extras, so the BUNDLE key is not
     * used here.
     */
    public static void send(Context mContext, Bundle bundle, String action) {
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
