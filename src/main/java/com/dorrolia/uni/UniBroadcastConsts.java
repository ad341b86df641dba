/*
 * String constants for the broadcast Intent actions and extra keys used to pass push
 * notifications, clicks, messages, tokens and stop requests between components.
 */
package com.dorrolia.uni;

public class UniBroadcastConsts {
    public static final String TAG = "UniBroadcastConsts";

    public static final String ACTION_PUSH_NOTIFICATION_ARRIVED = "com.dorrolia.pushsdk.PUSH_MSG.notification_arrived";
    public static final String ACTION_PUSH_NOTIFICATION_CLICKED = "com.dorrolia.pushsdk.PUSH_MSG.notification_click";
    /**
     * The notification actions begin with this string, but Intent action matching is exact, so
     * each action reaches only receivers registered for that exact string.
     */
    public static final String ACTION_PUSH_MSG = "com.dorrolia.pushsdk.PUSH_MSG";
    public static final String ACTION_PEC_MSG = "com.dorrolia.pushsdk.PEC_MSG";
    public static final String ACTION_TOKEN_MSG = "com.dorrolia.pushsdk.TOKEN_MSG";
    public static final String ACTION_IM_PUSH_MSG = "com.dorrolia.pushsdk.IM_PUSH_MSG";
    public static final String ACTION_OFFLINE_TOKEN_MSG  = "com.dorrolia.pushsdk.OFFLINE_TOKEN_MSG";
    /**
     * Extra keys shared by senders and receivers. INTENT_PUSH_MESSAGE_IS_INSTANT stores the key
     * "is_instance", so both sides must use the constant rather than retyping the name.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_MSG = "msg";
    public static final String INTENT_IM_PUSH_MSGID = "im_push_msgid";
    public static final String INTENT_IM_PUSH_APPID = "im_push_appid";
    public static final String INTENT_PUSH_MESSAGE_TIME="create_time";
    public static final String INTENT_PUSH_MESSAGE_IS_INSTANT="is_instance";
    public static final String INTENT_PUSH_MESSAGE_PRIORITY="high_priority";
    public static final String INTENT_PEC_TYPE = "pec_custom_type";

    public static final String ACTION_STOP_PUSH = "com.dorrolia.pushsdk.STOP_PUSH";
}
