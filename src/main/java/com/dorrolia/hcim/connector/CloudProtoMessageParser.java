/*
 * Turns a Base64-encoded protobuf envelope into a BaseMessage by dispatching on the element it
 * carries, and marks the result as coming from the cloud store.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;
import android.util.Base64;

import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public class CloudProtoMessageParser {
    /**
     * Returns null for empty input, undecodable proto, or an element other than a message or a command.
     */
    public static BaseMessage parse(String message, String senderId) {
        if (TextUtils.isEmpty(message)) return null;

        // Base64.decode throws IllegalArgumentException on malformed input, and only protobuf
        // parse errors are caught below, so that exception reaches the caller.
        byte[] proto = Base64.decode(message, Base64.NO_PADDING);
        try {
            ProtoPackets.QYOneMessage qyOneMessage = ProtoPackets.QYOneMessage.parseFrom(proto);

            switch (qyOneMessage.getElementCase()) {
                case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER:
                    // Only the message branch takes the sender id; commands are converted without
                    // it.
                    return Converter.convert(qyOneMessage.getMsg(), senderId).setFromCloudStore(true);

                case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER:
                    return Converter.convert(qyOneMessage.getCmd()).setFromCloudStore(true);
            }

        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }

        return null;
    }
}
