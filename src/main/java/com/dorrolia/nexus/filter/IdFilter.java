/*
 * Matches a received answer to its request by comparing the mId of the message's element with the
 * expected id. Only the seven response element cases listed carry an id here.
 */
package com.dorrolia.nexus.filter;

import android.text.TextUtils;

import com.dorrolia.hcim.proto.nano.ProtoPackets;

/**
 * Accepts answers whose element carries the mId of the request they answer.
 */
public class IdFilter implements QOneFilter {
    private final String id;

    public IdFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        // A null or empty expected id rejects everything. A message with no id gives null, which
        // never equals the id.
        return !TextUtils.isEmpty(id) && id.equals(idOf(message));
    }

    private static String idOf(ProtoPackets.QYOneMessage message) {
        // The element case is compared with QYOneMessage field numbers. Any other case, such as a
        // request or an unset element, gives null and is never accepted.
        switch (message.getElementCase()) {
            case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:
                return message.getMsgrsp().mId;
            case ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER:
                return message.getAuthrsp().mId;
            case ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER:
                return message.getPong().mId;
            case ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER:
                return message.getCmdrsp().mId;
            case ProtoPackets.QYOneMessage.LOGOUTRSP_FIELD_NUMBER:
                return message.getLogoutrsp().mId;
            case ProtoPackets.QYOneMessage.NOTICERSP_FIELD_NUMBER:
                return message.getNoticersp().mId;
            case ProtoPackets.QYOneMessage.NEGRSP_FIELD_NUMBER:
                return message.getNegrsp().mId;
            default:
                return null;
        }
    }
}
