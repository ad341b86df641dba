/*
 * Delivers an incoming push message two ways: it hands it to PushDispatcher and then broadcasts it
 * as an intent limited to the app's own package. The class also joins a numeric and a string
 * message id into one key, and reads a 4-bit field of a numeric message id. All helpers are static
 * and share no mutable state.
 */
package com.dorrolia.commom.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.kepler.feature.dispatch.PushDispatcher;
import com.dorrolia.pushservice.PushType;
import com.dorrolia.uni.UniBroadcastConsts;

public class PushUtils {
    private static final String TAG ="PushUtils";

    //推送方式mask
    private static final long WAY_MASK = 0xF0;

    /**
     * Does nothing but log when context is null or appid is negative; otherwise the dispatcher
     * runs first and the broadcast follows.
     */
    public static void sendMessage(Context context, String msg, int appid, long msgId, long createTime, boolean bInstant, boolean isHigh) {

        if (context == null || appid < 0) {
            LogUtils.logd(TAG, "sendMessage error appId = "+appid);
            return;
        }

        PushDispatcher.dispatch(msg,  appid,  msgId,  createTime,  bInstant,  isHigh);
        sendImPushMsg(context, appid, msg, msgId, createTime, bInstant, isHigh);
    }

    private static void sendImPushMsg(Context context, int appid, String msg,
                                      long msgId, long createTime, boolean bInstant, boolean isHigh) {
        Intent intent = new Intent();
        intent.setAction(UniBroadcastConsts.ACTION_IM_PUSH_MSG);
        intent.putExtra(UniBroadcastConsts.INTENT_MSG, msg);
        // The push type is sent as the string form of the enum's numeric value, not as an int
        // extra.
        intent.putExtra(UniBroadcastConsts.INTENT_TYPE, String.valueOf(PushType.TIGASE_PUSH.value()));
        intent.putExtra(UniBroadcastConsts.INTENT_IM_PUSH_APPID, appid);
        intent.putExtra(UniBroadcastConsts.INTENT_IM_PUSH_MSGID, msgId);
        intent.putExtra(UniBroadcastConsts.INTENT_PUSH_MESSAGE_TIME, createTime);
        intent.putExtra(UniBroadcastConsts.INTENT_PUSH_MESSAGE_IS_INSTANT, bInstant);
        intent.putExtra(UniBroadcastConsts.INTENT_PUSH_MESSAGE_PRIORITY, isHigh);
        // Setting the package means only receivers inside this app get the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * For example, 42 and "abc" give "42$$$abc"; a null or empty messageId gives just "42".
     */
    public static String getPushMsgId(long msgId, String messageId) {
        StringBuilder builder = new StringBuilder();
        builder.append(msgId);
        if (!TextUtils.isEmpty(messageId)) {
            builder.append("$$$");
            builder.append(messageId);
        }

        return builder.toString();
    }


    /**
     * 是否是新推送接口
     */
    public static boolean isNewGlobalMessage(long msgid) {
        // Keeps bits 4 to 7 of the id: 0x65 gives 0x60, shifted to 6, so the method returns true.
        int f = (int) ((msgid & WAY_MASK) >> 4 & 0x0F);
        return (f == 6);
    }

}
