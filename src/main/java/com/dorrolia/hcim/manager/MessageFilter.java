/*
 * Keeps a sliding chain of recently dispatched message ids in preferences and reports whether an
 * id was already seen, so repeated deliveries can be detected. filterMessage does the check and
 * the record in one synchronized step.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;

public class MessageFilter {

    private static final String TAG = "MessageFilterManager";
    /// 滑动窗口数量
    private static final int MESSAGE_SIZE = 50;
    // 被用来拼接消息 id:messageID&@&@&@messageID&@&@&@messageID&@&@&@...
    private static final String MESSAGE_ID_SPLIT = "&@&@&@";

    /**
     * Linear scan of the stored chain; an empty chain or an empty id counts as not seen.
     */
    public static boolean filter(Context mContext, String messageId) {
        String list = HCPrefUtils.getMessageIdChain(mContext);
        if (TextUtils.isEmpty(list)) {
            return false;
        }

        if (TextUtils.isEmpty(messageId)) {
            L.d(TAG,"【Filter】stored messageId is empty.");
            return false;
        }

        for (String messageIdItem : list.split(MESSAGE_ID_SPLIT)) {
            if (TextUtils.equals(messageId, messageIdItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A chain begun empty starts with the separator, so split counts a leading empty token toward
     * MESSAGE_SIZE. While there are at most 50 tokens, the id is simply appended. Beyond that, the
     * first token is cut before appending: first the empty one, then the oldest id. From then on
     * the token count stays fixed.
     */
    public static void storeDispatchedMessage(Context mContext, String messageId) {
        String list = HCPrefUtils.getMessageIdChain(mContext);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        int nCount = list.split(MESSAGE_ID_SPLIT).length;
        if (nCount <= MESSAGE_SIZE) {
            list = list.concat(MESSAGE_ID_SPLIT + messageId);
        } else {
            int first = list.indexOf(MESSAGE_ID_SPLIT);
            list = list.substring(first + MESSAGE_ID_SPLIT.length());
            list = list.concat(MESSAGE_ID_SPLIT + messageId);
        }
        L.d("FILTER", list);

        HCPrefUtils.setMessageIdChain(mContext, list);
    }

    /**
     * filter out message by messageId
     * 
     * @param mContext app context
     * @param messageId current messageId
     * @return true if the messageId was already dispatched, otherwise false
     */
    public static synchronized boolean filterMessage(Context mContext, String messageId) {
        if (TextUtils.isEmpty(messageId)){
            L.d(TAG, "filterMessage messageId empty");
            return false;
        }

        // One step under the class lock: of concurrent calls with the same id, only one returns
        // false.
        boolean replicated = filter(mContext, messageId);
        if (!replicated) {
            storeDispatchedMessage(mContext, messageId);
        }

        L.d(TAG, "filterMessage messageId = " + messageId + " result = " + replicated);
        return replicated;
    }
}
