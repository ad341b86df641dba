/*
 * Turns an AresRequest into a QGatewayRequest and attaches it to the PushOneMessage that
 * ConnectSender supplies. sendMessage passes its arguments straight to the parent, so the request
 * must be the first argument.
 */
package com.dorrolia.ares;

import com.dorrolia.connect.ConnectSender;
import com.dorrolia.impushservice.proto.nano.PushPacket;

public final class AresSender extends ConnectSender {

    @Override
    protected PushPacket.PushOneMessage buildMessage(PushPacket.PushOneMessage message,
            Object... objects) throws Exception {
        AresRequest request = (AresRequest) objects[0];
        // A null request produces no message.
        if (request == null) {
            return null;
        }
        PushPacket.QGatewayRequest qRequest = new PushPacket.QGatewayRequest();
        qRequest.api = request.getApiUrl();
        qRequest.protocol = request.getProtocol().getCode();
        qRequest.headers = request.getHeaders().toJsonString();
        qRequest.body = request.getBody();
        qRequest.method = request.getMethod();
        qRequest.host = request.getHost();
        qRequest.requestId = request.getRequestId();

        qRequest.bodyEncodingType = request.getBodyEncodingType().getCode();
        qRequest.acceptEncodingType = request.getAcceptEncodingType().getCode();
        // The plain body and a copy encoded with the request's body encoding are both placed in
        // the packet.
        qRequest.compressedBody = AresEncodeUtil.encode(request.getBody(), request.getBodyEncodingType());
        message.setGatewayRequest(qRequest);
        return message;
    }


    @Override
    public AresCode sendMessage(Object... objs) {
        return super.sendMessage(objs);
    }
}
