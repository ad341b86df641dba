/*
 * Forwards push messages to a single app-registered listener: dispatch packs its arguments into a
 * new PushDispatchMessage and calls the listener on the caller's own thread, and drops the message
 * silently when no listener is set.
 */
package com.dorrolia.kepler.feature.dispatch;

/**
 * dispatch push message to custom app
 */
public class PushDispatcher {
    /**
     * One static slot: a later registration replaces the earlier listener, and passing null
     * unregisters it.
     */
    private static OnPushMessageDispatchListener sListener;

    public static void setOnPushMessageDispatchListener(OnPushMessageDispatchListener sListener) {
        PushDispatcher.sListener = sListener;
    }

    public static void dispatch(String msg, int appId, long msgId, long createTimestampInSeconds, boolean isInstant, boolean isHighPriority) {
        if (sListener != null) {
            PushDispatchMessage pushMessage = new PushDispatchMessage();
            pushMessage.setMsg(msg);
            pushMessage.setAppId(appId);
            pushMessage.setMsgId(msgId);
            pushMessage.setCreateTimestampInSeconds(createTimestampInSeconds);
            pushMessage.setInstant(isInstant);
            pushMessage.setHighPriority(isHighPriority);

            sListener.onDispatch(pushMessage);
        }
    }
}
