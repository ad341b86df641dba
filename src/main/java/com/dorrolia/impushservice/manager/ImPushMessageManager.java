/*
 * Encodes outgoing push packets and hands them to the shared Connector. Each public send method
 * checks its required inputs, fills one PushPacket payload and wraps it in a fresh PushOneMessage
 * from getNewPushOneMessage. It then serializes that message and passes the bytes to sendMessage.
 * sendMessage writes them through Connector.INSTANCE, logs the result code with an action label
 * and the connection state, and turns any non-success code or exception into a false return.
 */
package com.dorrolia.impushservice.manager;

import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.utils.DataUtil;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.impushservice.constants.ImPushDataConst;
import com.dorrolia.impushservice.proto.nano.PushPacket;

public class ImPushMessageManager {

    private static final String TAG = "ImPushMessageManager";
    private static final boolean isDebug = false;

    /**
     * Returns true only when the connector reports SUCCESS. A failure code is rethrown as its
     * mapped exception, so it takes the same catch path as any other exception: it is logged and
     * false is returned.
     */
    private boolean sendMessage(String action, byte[] data) {
        if (data == null || data.length == 0) {
            LogUtils.logd(TAG, "sendMessage data = null");
            return false;
        }

        try {
            // Every send in this class passes the same first argument, 2.
            ConnectorExceptionCode code = Connector.INSTANCE.sendData(2, data);

            QuillHelper.writeLog(TAG + ", push sendMessage result: " + code.name() +
                    ", " + action + ", isAuthSucc: " + ImPushServiceManager.hasConnected());

            if (code != ConnectorExceptionCode.SUCCESS) {
                throw code.getThrowableException();
            }
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] sendMessage Exception e = " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean sendPushAck(String iPushToken, long pushid, String uid, String deviceId) {
        // An empty token or a negative pushid rejects the ack before anything is built, while a
        // pushid of 0 passes.
        if (TextUtils.isEmpty(iPushToken) || pushid < 0) {
            LogUtils.logd(TAG, "sendPushAck pushToken empty");
            return false;
        }
        PushPacket.PushACK pushAck = new PushPacket.PushACK();
        pushAck.iPushToken = iPushToken;
        pushAck.pushid = pushid;
        // A null uid or deviceId goes through DataUtil.getNotNullString, not through the
        // getNotNullString declared in this class.
        pushAck.uid = DataUtil.getNotNullString(uid);
        pushAck.deviceid = DataUtil.getNotNullString(deviceId);

        PushPacket.PushOneMessage oneMessage = getNewPushOneMessage();
        oneMessage.setPushACK(pushAck);
        LogUtils.logd(TAG, "sendPushAck oneMessage = " + oneMessage.toString());
        // The action label carries the pushid, so pushid 42 is logged as push_ack_42.
        return sendMessage("push_ack_" + pushid, PushPacket.PushOneMessage.toByteArray(oneMessage));
    }

    /**
     * option itself must be non-null. Only deviceId and token are checked; every other field is
     * copied as given.
     */
    public boolean sendConnectMessage(PushConnectOption option) {
        if (TextUtils.isEmpty(option.deviceId) || TextUtils.isEmpty(option.token)) {
            LogUtils.logd(TAG, "sendConnectMessage deviceId empty");
            return false;
        }
        PushPacket.PushConnect pushConnect = new PushPacket.PushConnect();
        pushConnect.iPushToken = option.token;
        pushConnect.deviceid = option.deviceId;
        pushConnect.appid = option.appId;
        pushConnect.appVersion = option.appVer;
        pushConnect.platform = option.platform;
        pushConnect.network = option.netType;
        pushConnect.channel = option.channel;
        pushConnect.uid = DataUtil.getNotNullString(option.uid);
        // extra is always empty, and dual and signal are always true, whatever option holds.
        pushConnect.extra = "";
        pushConnect.dual = true;
        pushConnect.signal = true;
        pushConnect.osVersion = option.osVersion;
        pushConnect.region = option.region;
        pushConnect.ua = option.ua;
        pushConnect.osPlatform = option.osPlatform;
        pushConnect.deviceIdentifier = option.deviceIdentifier;

        PushPacket.PushOneMessage oneMessage = getNewPushOneMessage();
        oneMessage.setPushConnect(pushConnect);
        LogUtils.logd(TAG, "sendConnectMessage oneMessage = " + oneMessage.toString());
        return sendMessage("push_connect", PushPacket.PushOneMessage.toByteArray(oneMessage));
    }

    /**
     * Substitutes "unknown" for null or empty input, so "" becomes "unknown" and "abc" is returned
     * as it is. No send method here calls it.
     */
    public static String getNotNullString(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "unknown";
        }
        return value;
    }

    /**
     * Only deviceId is checked. A null bizContentId is still sent and shows up in the action label
     * as dual_confirm_req_null.
     */
    public boolean sendPushDualConfirmReq(String deviceId, String bizContentId, long appId) {
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.logd(TAG, "sendConnectMessage deviceId empty");
            return false;
        }
        PushPacket.PushDualConfirmReq pushDualConfirmReq = new PushPacket.PushDualConfirmReq();
        pushDualConfirmReq.appId = appId;
        pushDualConfirmReq.bizContentId = bizContentId;
        pushDualConfirmReq.deviceId = deviceId;

        PushPacket.PushOneMessage oneMessage = getNewPushOneMessage();
        oneMessage.setDualConfirmReq(pushDualConfirmReq);
        LogUtils.logd(TAG, "sendPushDualConfirmReq oneMessage = " + oneMessage.toString());
        return sendMessage("dual_confirm_req_" + pushDualConfirmReq.bizContentId,
                PushPacket.PushOneMessage.toByteArray(oneMessage));
    }

    /**
     * Every outgoing packet starts here, so each one carries ImPushDataConst.PROTOBUF_VERSION.
     */
    private PushPacket.PushOneMessage getNewPushOneMessage() {
        PushPacket.PushOneMessage oneMessage = new PushPacket.PushOneMessage();
        oneMessage.version = ImPushDataConst.PROTOBUF_VERSION;
        return oneMessage;
    }

    /**
     * Has package-private fields and no constructor, so code in this package fills the fields
     * before calling sendConnectMessage. gid is never read there.
     */
    public static class PushConnectOption {
        long gid;
        int appId;
        String token;
        String deviceId;
        String appVer;
        int platform;
        int netType;
        String channel;
        String uid;
        String osVersion;
        String region;
        String ua;
        int osPlatform;
        String deviceIdentifier;
    }
}
