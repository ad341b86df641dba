/*
 * Base class for sending one protobuf PushOneMessage over the shared Connector. The public
 * sendMessage checks the connection, creates a message preset with the protocol version, has the
 * subclass fill it through buildMessage, logs it, serializes it and sends the bytes. The
 * connector's result is mapped onto an AresCode for the caller.
 */
package com.dorrolia.connect;

import com.dorrolia.ares.AresCode;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.impushservice.constants.ImPushDataConst;
import com.dorrolia.impushservice.manager.ImPushServiceManager;
import com.dorrolia.impushservice.proto.nano.PushPacket;

public abstract class ConnectSender {

    private static final String TAG = "ConnectSender";

    /**
     * Returns AUTH_NOT_SUCCESSFUL without building anything while the push service is not
     * connected.
     */
    public AresCode sendMessage(Object... obj){
        if(!ImPushServiceManager.hasConnected()){
            return AresCode.AUTH_NOT_SUCCESSFUL;
        }
        PushPacket.PushOneMessage message = getNewPushOneMessage();
        try {
            message = buildMessage(message, obj);
            // A null from the subclass counts as a build failure, just like a thrown exception,
            // and yields REQUEST_PACKET_ERROR.
            if (message == null) {
                throw new Exception("build message is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return AresCode.REQUEST_PACKET_ERROR;
        }
        QuillHelper.writeLog(TAG + ", send PushOneMessage = " + message.toString());
        byte[] data = PushPacket.PushOneMessage.toByteArray(message);
        return sendMessage(data);
    }

    /**
     * Empty or null serialized data is rejected before the connector is called.
     */
    private AresCode sendMessage(byte[] data){
        if(data == null|| data.length ==0){
            LogUtils.logd(TAG, "sendMessage data = null");
            return AresCode.REQUEST_PACKET_ERROR;
        }

        AresCode code = AresCode.SUCCESS;
        try {
            ConnectorExceptionCode connectorCode = 
                    Connector.INSTANCE.sendData(2, data);
            if (connectorCode != ConnectorExceptionCode.SUCCESS) {
                QuillHelper.writeLog("[Exception] " + TAG + ", sendData result: " + connectorCode.name());
            }
            // Only SUCCESS reaches the final return; ERR_NOT_CONNECT is reported as
            // SOCKET_TIMEOUT, and any unlisted code becomes SOCKET_EXCEPTION.
            switch (connectorCode) {
                case SUCCESS:
                    code = AresCode.SUCCESS;
                    break;
                case ERR_NOT_INITIALIZE:
                    return AresCode.SOCKET_UN_INIT;
                case ERR_NOT_CONNECT:
                    return AresCode.SOCKET_TIMEOUT;
                case ERR_PACKET_EXCEPTION:
                    return AresCode.REQUEST_PACKET_ERROR;
                case ERR_PACKET_TOO_LARGE:
                    return AresCode.REQUEST_PACKET_TOO_LARGE;
                default:
                    return AresCode.SOCKET_EXCEPTION;
            }
        } catch (Exception e) {
            LogUtils.logd(TAG, "sendMessage Exception e = "+e);
            e.printStackTrace();
            return AresCode.SOCKET_EXCEPTION;
        }
        
        return code;
    }

    private PushPacket.PushOneMessage getNewPushOneMessage(){
        PushPacket.PushOneMessage pushOneMessage = new PushPacket.PushOneMessage();
        // The version is set before buildMessage runs, so subclasses get it already filled.
        pushOneMessage.version = ImPushDataConst.PROTOBUF_VERSION;
        return pushOneMessage;
    }

    /**
     * Subclasses fill the given message from obj and return it; returning null or throwing makes
     * the send fail with REQUEST_PACKET_ERROR.
     */
    protected abstract PushPacket.PushOneMessage buildMessage(PushPacket.PushOneMessage message, Object... obj) throws Exception;

}
