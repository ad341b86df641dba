/*
 * Callback that receives a dispatched push message's app id, push id, device id, creation time and
 * priority flags.
 */
package com.dorrolia.pushservice;

public interface IPushMessageHandler {
    void dispatchMessage(long appId,int pushID, String deviceid, long createTimeMillis,boolean isInstant,boolean isImportant);
}
