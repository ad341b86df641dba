/*
 * Builds the reply to a device signal: buildMessage, the ConnectSender hook, reads the incoming
 * DeviceSignal from the first parameter, copies its identifying fields into a new
 * DeviceSignalResponse and attaches that response to the PushOneMessage it was given.
 */
package com.dorrolia.impushservice.manager;

import com.dorrolia.connect.ConnectSender;
import com.dorrolia.impushservice.proto.nano.PushPacket;

public class DeviceSignalRespSender extends ConnectSender {

    @Override
    protected PushPacket.PushOneMessage buildMessage(PushPacket.PushOneMessage message, Object... params) {
        PushPacket.DeviceSignal deviceSignal = (PushPacket.DeviceSignal) params[0];

        // A null signal yields null instead of a message, and the passed-in message is left
        // unchanged.
        if (deviceSignal == null) {
            return null;
        }

        PushPacket.DeviceSignalResponse signalResponse = new PushPacket.DeviceSignalResponse();
        signalResponse.mId = deviceSignal.mId;
        signalResponse.messageId = deviceSignal.messageId;
        signalResponse.business = deviceSignal.business;
        signalResponse.deviceId = deviceSignal.deviceId;
        signalResponse.domain = deviceSignal.domain;
        signalResponse.transferMode = deviceSignal.transferMode;
        message.setSignalrsp(signalResponse);
        return message;
    }
}
