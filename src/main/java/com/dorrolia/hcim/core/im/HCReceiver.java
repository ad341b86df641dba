/*
 * Receives everything the connector delivers, including private, group, sync and receipt messages,
 * commands, notices, signals, errors and server acks, and hands each one to the single
 * OnReceiveListener registered through build. For messages and commands, the listener's result
 * decides whether an ack is sent back through Connector; a listener that throws also leads to an
 * ack. Two pairs of debounce fields stop repeated acks for the same id until that id has arrived
 * again several times. Raw XML packets enter through processMessage, which calls parseXmlMessage
 * to dispatch on packet type and then detect revokes. The private NeedAckTrue and NeedAckFalse
 * markers mean a packet was consumed without calling the listener. build must run before packets
 * arrive and before initReceiver, which pulls offline commands on the SDK executor.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.BaseSignal;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.QueryCommand;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.entity.SignalMessage;
import com.dorrolia.hcim.entity.UploadCommand;
import com.dorrolia.hcim.http.HCHttpActions;
import com.dorrolia.hcim.manager.MessageFilter;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.BroadcastUtils;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.xmpp.XMPPUtils;
import com.dorrolia.nexus.packet.Message;
import com.dorrolia.nexus.packet.NexusError;
import com.dorrolia.nexus.packet.XmlMessageReceipt;
import com.dorrolia.nexus.packet.XmlMessageRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum gives one shared receiver, so the ack-debounce fields below are shared by
 * every path that acknowledges.
 */
public enum HCReceiver implements Connector.QimMessageListener {

    INSTANCE;

    /**
     * Captured once in the constructor, which runs when INSTANCE is first touched; it holds
     * whatever HCSDK returned at that moment and is never refreshed.
     */
    private Context context;
    /**
     * Filled lazily by getExecutor rather than in the constructor.
     */
    private ExecutorService executor;
    private OnReceiveListener listener;

    /**
     * Id of the last message ack that Connector accepted without throwing; repeatAckNum counts
     * further arrivals of that same id since then.
     */
    private String lastSuccessAck = "";
    private int repeatAckNum = 0;

    /**
     * Same debounce pair as above, kept separately for signal acks so message and signal ids never
     * reset each other.
     */
    private String lastSuccSignalAck = "";
    private int repeatSignalAckNum = 0;

    HCReceiver() {
        context = HCSDK.INSTANCE.getSDKContext();
    }

    /**
     * Caches the first non-null executor; if HCSDK returns null, the next call asks again.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public static HCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * For the boolean callbacks, true tells the receiver to acknowledge the packet; publishSignal
     * ignores the result of onSignalReceive.
     */
    public interface OnReceiveListener {
        boolean onMessageReceive(BaseMessage message);

        boolean onCommandReceive(BaseCommand command);

        boolean onNoticeReceive(BaseNotice notice);

        void onErrorReceive(BaseError error);

        void onMessageACKReceive(String messageId);

        boolean onSignalReceive(SignalMessage signal);
    }

    /**
     * Sets the listener and installs this receiver on Connector; the publish helpers dereference
     * listener, so registering first keeps packets from going to a null listener.
     */
    public void build(OnReceiveListener receiveListener) {
        this.listener = receiveListener;
        Connector.INSTANCE.setQimMessageListener(this);
    }

    public void initReceiver() {
        // Runs on the SDK executor so the HTTP pull stays off the caller's thread; offline
        // commands go straight to the listener, skipping isInternalCommand and any ack.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(listener, "OnReceiveListener is null.");
                    List<BaseCommand> commands = HCHttpActions.pullOfflineCommand(context);
                    if (commands != null) {
                        for (BaseCommand baseCommand : commands) {
                            if (baseCommand != null) {
                                listener.onCommandReceive(baseCommand);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null listener (from checkNotNull) or a failed pull ends here and is only
                    // logged; there is no retry.
                    L.w("HCReceiver initReceiver, error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 发送消息 ack，同一消息id重复时累计多次后才再次发送
     *
     * @param messageId 消息id
     * @param type      消息类型
     */
    private void processAck(String messageId, BaseMessage.SessionType type) {
        // Example: first arrival of "m1" sends an ack and stores it; the second and third arrivals
        // raise repeatAckNum to 1 and 2 and send nothing; the fourth raises it to 3, resends and
        // resets it to 0.
        if (!TextUtils.equals(lastSuccessAck, messageId)) {
            sendMessageAck(messageId, type);
        } else {
            repeatAckNum = repeatAckNum + 1;
            if (repeatAckNum > 2) {
                sendMessageAck(messageId, type);
            }
        }
    }

    /**
     * State is updated only after sendMessageResponse returns, so when it throws, the last acked
     * id stays the same and a later arrival is judged against the old state.
     */
    private void sendMessageAck(String messageId, BaseMessage.SessionType type) {
        try {
            Connector.INSTANCE.sendMessageResponse(messageId, type);
            lastSuccessAck = messageId;
            repeatAckNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same counting as processAck: the first arrival acks, the next two return early with counts 1
     * and 2, and the fourth acks again. Unlike sendMessageAck, an exception from
     * sendSignalResponse propagates and leaves both fields unchanged.
     */
    private void processSignalAck(String messageId, long domain) {
        if (TextUtils.equals(lastSuccSignalAck, messageId)) {
            repeatSignalAckNum = repeatSignalAckNum + 1;
            if (repeatSignalAckNum < 3) {
                return;
            }
        }
        Connector.INSTANCE.sendSignalResponse(messageId, domain);
        repeatSignalAckNum = 0;
        lastSuccSignalAck = messageId;
    }

    /**
     * Each publish helper returns true when the listener throws, including a NullPointerException
     * from an unset listener, so a failing listener still leads to an ack.
     */
    private boolean publishCommand(BaseCommand command) {
        try {
            return listener.onCommandReceive(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean publishMessage(BaseMessage message) {
        try {
            return listener.onMessageReceive(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean publishNotice(BaseNotice notice) {
        try {
            return listener.onNoticeReceive(notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Errors and ack notifications have no result to return, so failures are only printed.
     */
    private void publishError(BaseError error) {
        try {
            listener.onErrorReceive(error);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void publishMessageResponse(String messageId) {
        try {
            listener.onMessageACKReceive(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only publisher that checks listener for null first; the listener's boolean result is
     * discarded.
     */
    private void publishSignal(SignalMessage signal) {
        try {
            if (listener != null) {
                listener.onSignalReceive(signal);
            } else {
                L.e("[publishSignal] listener is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(BaseMessage baseMessage) {
        L.d("HCReceiver, onMessageReceived, baseMessage: " + baseMessage.toString());
        QuillHelper.writeLog("Receiver IM-message-> " + baseMessage.getMessageId());
        if (publishMessage(baseMessage)) {
            processAck(baseMessage.getMessageId(), baseMessage.getSessionType());
        }
    }

    @Override
    public void onNoticeReceived(BaseNotice notice) {
        L.d("HCReceiver, onNoticeReceived, notice: " + notice.toString());
        QuillHelper.write("Receiver notice -> " + notice.getMessageId());
        publishNotice(notice);
    }

    @Override
    public void onCommandReceived(BaseCommand command) {
        L.d("HCReceiver, onCommandReceived, command: " + command);
        QuillHelper.write("Receiver command -> " + command.getMessageId());
        // UploadCommand and QueryCommand stop here: they are neither published nor acknowledged.
        if (!isInternalCommand(command)) {
            if (publishCommand(command)) {
                processAck(command.getMessageId(), command.getSessionType());
            }
        }
    }

    @Override
    public void onSignalReceived(BaseSignal signal) {
        L.d("HCReceiver, onSignalReceived, signal: " + signal);
        QuillHelper.writeLog("Receiver uid-signal -> " + signal.getMessageId());
        // The ack goes out first, with domain 0, so a signal is acknowledged even when the config
        // check, device check or filter below keeps it from the listener.
        processSignalAck(signal.getMessageId(), 0);
        if (HCSDK.INSTANCE.getConfig() != null) {
            String deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
            if (TextUtils.isEmpty(deviceId)) {
                L.e("[onSignalReceived] deviceId is empty.");
                return;
            } else {
                boolean contains = false;
                // A null or empty device list addresses every device; otherwise the local unique
                // id must appear. Example: devices ["a","b"] with unique id "b" sets contains to
                // true.
                if (signal.getDevices() == null || signal.getDevices().length == 0) {
                    contains = true;
                } else {
                    for (String id : signal.getDevices()) {
                        if (TextUtils.equals(deviceId, id)) {
                            contains = true;
                            break;
                        }
                    }
                }
                if (contains) {
                    // Only signals flagged needCallback, and only when MessageFilter returns false
                    // for this message id, reach the listener.
                    if (signal.isNeedCallback()) {
                        if (!MessageFilter.filterMessage(HCSDK.INSTANCE.getSDKContext(), signal.getMessageId())) {
                            L.d("[publicSignal] signal: " + signal.getMessageId());
                            // A fresh SignalMessage is built from the copied fields; the device
                            // list and the needCallback flag are not copied.
                            SignalMessage signalMessage = new SignalMessage();
                            signalMessage.setBid(signal.getBid());
                            signalMessage.setContent(signal.getContent());
                            signalMessage.setCreateTime(signal.getCreateTime());
                            signalMessage.setDomain(signal.getDomain());
                            signalMessage.setMessageId(signal.getMessageId());
                            signalMessage.setTtl(signal.getTtl());
                            signalMessage.setUser(signal.getUser());
                            publishSignal(signalMessage);
                        }
                    }
                }
            }
        } else {
            L.e("[onSignalReceived] HCConfig has not been initialed.");
        }
    }

    @Override
    public void onErrorReceived(BaseError error) {
        L.d("HCReceiver, onErrorReceived, error: " + error.toString());
        QuillHelper.write("Receiver error -> " + error.getErrorInfo());
        // Runs before publishing, so the connection state is already reset when the listener sees
        // a ConflictError.
        checkSpecialError(error);
        publishError(error);
    }

    private void checkSpecialError(BaseError error) {
        if (error instanceof ConflictError) {
            // A conflict error sends the shared connection state back to STATE_INIT.
            ConnState.INSTANCE.setConnState(ConnState.STATE_INIT);
        }
    }

    @Override
    public void onMessageResponseReceived(String messageId) {
        L.d("HCReceiver, onMessageResponseReceived, messageId: " + messageId);
        // The sender's cached ack id is updated before the listener hears of the ack.
        HCSender.INSTANCE.updateCacheAckId(messageId);
        publishMessageResponse(messageId);
    }

    /**
     * Marker types with no content of their own; callers only test them with instanceof to choose
     * whether to ack.
     */
    private static class MessageResult {

        private static class NeedAckTrue extends BaseMessage {
            NeedAckTrue() {
                super("");
            }
        }

        private static class NeedAckFalse extends BaseMessage {
            NeedAckFalse() {
                super("");
            }
        }
    }

    /**
     * xmpp 消息处理
     *
     * @param xmlMessage 消息
     */
    public void processMessage(Message xmlMessage) {
        // Same as the two-argument form with fromCloudStore false; the ack uses the packet's raw
        // message id, with null turned into "", and a null session type.
        BaseMessage baseMessage = parseXmlMessage(xmlMessage, false);
        boolean needAck;
        if (baseMessage instanceof MessageResult.NeedAckFalse) {
            needAck = false;
        } else if (baseMessage instanceof MessageResult.NeedAckTrue) {
            needAck = true;
        } else if (baseMessage instanceof BaseCommand) {
            needAck = publishCommand((BaseCommand) baseMessage);
        } else {
            needAck = publishMessage(baseMessage);
        }
        if (needAck) {
            processAck((xmlMessage.getMsgId() == null ? "" : xmlMessage.getMsgId()), null);
        }
    }

    /**
     * xmpp 消息处理，来自云存储的消息不回 ack
     *
     * @param xmlMessage     消息
     * @param fromCloudStore 来自云存储
     */
    public void processMessage(Message xmlMessage, boolean fromCloudStore) {
        // Cloud-store packets still reach the listener; only the ack is cancelled afterwards, and
        // each converted message also carries the fromCloudStore flag.
        BaseMessage baseMessage = parseXmlMessage(xmlMessage, fromCloudStore);
        boolean needAck;
        if (baseMessage instanceof MessageResult.NeedAckFalse) {
            needAck = false;
        } else if (baseMessage instanceof MessageResult.NeedAckTrue) {
            needAck = true;
        } else if (baseMessage instanceof BaseCommand) {
            needAck = publishCommand((BaseCommand) baseMessage);
        } else {
            needAck = publishMessage(baseMessage);
        }
        if (fromCloudStore) {
            needAck = false;
        }
        if (needAck) {
            processAck((xmlMessage.getMsgId() == null ? "" : xmlMessage.getMsgId()), null);
        }
    }

    public BaseMessage parseXmlMessage(Message xmlMessage, boolean fromCloudStore) {
        // The revoke check runs on every converted result, and a detected revoke replaces the
        // converted message entirely.
        BaseMessage srcMessage = convertMessage(xmlMessage, fromCloudStore);
        RevokeCommand cmd = parseRevokeCommand(srcMessage);
        if (cmd != null) {
            return cmd;
        } else {
            return srcMessage;
        }
    }

    /**
     * xml message 消息转换
     *
     * @param xmlMessage     消息
     * @param fromCloudStore 来自云存储
     */
    private BaseMessage convertMessage(Message xmlMessage, boolean fromCloudStore) {
        BaseMessage baseMessage;
        // Dispatches on the packet type; chat, groupchat, synchat and receipt are converted, while
        // ack, error and unknown types only yield markers.
        if (Message.Type.chat.equals(xmlMessage.getType())) {
            /* 单聊消息 */
            baseMessage = convertPrivateMessage(xmlMessage, fromCloudStore);
        } else if (Message.Type.groupchat.equals(xmlMessage.getType())) {
            /* 群聊消息 */
            baseMessage = convertGroupMessage(xmlMessage, fromCloudStore);
        } else if (Message.Type.synchat.equals(xmlMessage.getType())) {
            /* sync消息 */
            baseMessage = convertSyncMessage(xmlMessage, fromCloudStore);
        } else if (Message.Type.receipt.equals(xmlMessage.getType())) {
            /* 消息回执 */
            baseMessage = convertReceiptMessage(xmlMessage);
        } else if (Message.Type.ack.equals(xmlMessage.getType())) {
            /* ack 消息 */
            baseMessage = new MessageResult.NeedAckFalse();
            // Ack packets update the sender cache and notify the listener, and the NeedAckFalse
            // marker keeps them from being acknowledged back.
            convertAckMessage(xmlMessage.getMsgId());
        } else if (Message.Type.error.equals(xmlMessage.getType())) {
            /* 错误消息 */
            convertErrorMessage(xmlMessage);
            // convertErrorMessage is called for its broadcast side effect; its return value is not
            // used, and this marker requests an ack.
            baseMessage = new MessageResult.NeedAckTrue();
        } else {
            // 不认识的消息
            baseMessage = new MessageResult.NeedAckTrue();
        }
        return baseMessage;
    }

    /**
     * dlt 转换 revoke
     *
     * @param message 消息
     */
    private RevokeCommand parseRevokeCommand(BaseMessage message) {
        // Example: body {"itype":"revoke","revoke":{"messageId":"m9","groupId":123}} gives to and
        // groupId "123", and from falls back to the carrier's sender. A non-JSON body, or a
        // missing "revoke" object, throws JSONException and yields null.
        String text = message.getBody();
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(text);
                if ("revoke".equals(jsonObject.optString("itype"))) {
                    jsonObject = jsonObject.getJSONObject("revoke");
                    String from = jsonObject.optString("from");
                    String messageId = jsonObject.optString("messageId");
                    // A revoke without a target message id is treated as an ordinary message.
                    if (TextUtils.isEmpty(messageId)) {
                        return null;
                    }
                    from = TextUtils.isEmpty(from) ? message.getFrom() : from;
                    String to = "";
                    String groupId = "";
                    if (!jsonObject.isNull("groupId")) {
                        // groupId takes precedence over userId; when both are absent, to stays ""
                        // and the revoke has no target.
                        groupId = to = String.valueOf(jsonObject.optLong("groupId"));
                    } else {
                        if (!jsonObject.isNull("userId")) {
                            to = String.valueOf(jsonObject.optLong("userId"));
                        }
                    }
                    // The constructor receives the revoked id from the JSON, while setMessageId
                    // below stores the carrier packet's own id.
                    RevokeCommand command = new RevokeCommand(messageId);
                    command.setEncryptType(message.getEncryptType())
                            .setFrom(String.valueOf(from))
                            .setTo(to)
                            .setGroupId(groupId)
                            .setDate(message.getDate())
                            .setMessageId(message.getMessageId())
                            .setAtList(message.getAtList())
                            .setStoreId(message.getStoreId());
                    return command;
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * sync message 转换
     *
     * @param xmlMessage     消息
     * @param fromCloudStore 来自云存储
     */
    private BaseMessage convertSyncMessage(Message xmlMessage, boolean fromCloudStore) {
        // A missing sync element or sync body yields a marker that still asks for an ack.
        if (xmlMessage == null || xmlMessage.getSync() == null || xmlMessage.getSync().getSyncBody() == null) {
            return new MessageResult.NeedAckTrue();
        }
        Message.Sync sync = xmlMessage.getSync();
        String sendId = sync.getSenderUserId();
        // Only sync packets whose sender equals the locally stored uid are converted; all others
        // are acked and dropped.
        if (!TextUtils.equals(HCPrefUtils.getUid(context), sendId)) {
            return new MessageResult.NeedAckTrue();
        }
        String receiverId = sync.getReceiverUserId();
        if (TextUtils.isEmpty(receiverId)) {
            return new MessageResult.NeedAckTrue();
        }
        Message.Body body = sync.getSyncBody();
        // A null date becomes 0, and an absent request gives request type 0; the private and group
        // converters do the same.
        long date = xmlMessage.getDate() == null ? 0 : xmlMessage.getDate();
        XmlMessageRequest request = xmlMessage.getRequest();
        long type = request != null ? request.getType() : 0;
        BaseMessage baseMessage = new BaseMessage(body.getMessage())
                .setEncryptType(body.getEncryptType())
                .setFrom(sendId)
                .setTo(receiverId)
                .setDate(date)
                .setMessageId(xmlMessage.getMsgId())
                .setFromCloudStore(fromCloudStore)
                .setAtList(xmlMessage.getAtList())
                .setStoreId(xmlMessage.getStoreId())
                .setHint(xmlMessage.getHint())
                .setPushSwitch(xmlMessage.getPushSwitch())
                .setRequestType(type);
        return baseMessage;
    }

    /**
     * 转换回执消息
     */
    private BaseMessage convertReceiptMessage(Message xmlMessage) {
        if (xmlMessage == null || TextUtils.isEmpty(xmlMessage.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }
        // The local names are inverted: from holds the recipient (the parsed to, or the local uid)
        // and to holds the parsed sender. The setters below swap them back, so the receipt's from
        // is the sender.
        String toId = XMPPUtils.parseUserId(xmlMessage.getTo());
        String from = TextUtils.isEmpty(toId) ? HCPrefUtils.getUid(context) : toId;
        String to = XMPPUtils.parseUserId(xmlMessage.getFrom());
        long date = xmlMessage.getDate() == null ? 0 : xmlMessage.getDate();
        XmlMessageReceipt xmlMessageReceipt = xmlMessage.getReceipt();
        if (xmlMessageReceipt == null) {
            return new MessageResult.NeedAckTrue();
        }
        ReceiptMessage receiptMessage = new ReceiptMessage(xmlMessageReceipt.getReceiptType(), xmlMessageReceipt.getMessageId(), xmlMessageReceipt.getStoreId());
        receiptMessage.setTotal(xmlMessageReceipt.getTotal());
        receiptMessage.setSendTotal(xmlMessageReceipt.getSendTotal());
        receiptMessage.setReadTotal(xmlMessageReceipt.getReadTotal());
        receiptMessage.setReceiptGroupId(xmlMessageReceipt.getReceiptGroupId());
        // The encrypt type comes from the packet's body type, and fromCloudStore is forced false
        // whatever the caller passed.
        receiptMessage.setEncryptType(xmlMessage.getBodyType());
        receiptMessage.setFrom(to);
        receiptMessage.setTo(from);
        receiptMessage.setDate(date);
        receiptMessage.setMessageId(xmlMessage.getMsgId());
        receiptMessage.setAtList(xmlMessage.getAtList());
        receiptMessage.setFromCloudStore(false);
        receiptMessage.setStoreId(xmlMessage.getStoreId());
        receiptMessage.setHint(xmlMessage.getHint());
        receiptMessage.setPushSwitch(xmlMessage.getPushSwitch());
        return receiptMessage;
    }

    /**
     * 转换私聊消息
     *
     * @param xmlMessage     消息
     * @param fromCloudStore 来自云存储
     */
    private BaseMessage convertPrivateMessage(Message xmlMessage, boolean fromCloudStore) {
        // A private message needs a sender and a non-null body; an empty body passes, since only
        // null is checked.
        if (xmlMessage == null || TextUtils.isEmpty(xmlMessage.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }
        String text = xmlMessage.getBody();
        if (text == null) {
            return new MessageResult.NeedAckTrue();
        }
        String toId = XMPPUtils.parseUserId(xmlMessage.getTo());
        // A packet with no usable recipient is addressed to the locally stored uid.
        String to = TextUtils.isEmpty(toId) ? HCPrefUtils.getUid(context) : toId;
        String from = XMPPUtils.parseUserId(xmlMessage.getFrom());
        long date = xmlMessage.getDate() == null ? 0 : xmlMessage.getDate();
        XmlMessageRequest request = xmlMessage.getRequest();
        long type = request != null ? request.getType() : 0;
        BaseMessage baseMessage = new BaseMessage(text)
                .setEncryptType(xmlMessage.getBodyType())
                .setFrom(from)
                .setTo(to)
                .setDate(date)
                .setMessageId(xmlMessage.getMsgId())
                .setAtList(xmlMessage.getAtList())
                .setFromCloudStore(fromCloudStore)
                .setStoreId(xmlMessage.getStoreId())
                .setHint(xmlMessage.getHint())
                .setPushSwitch(xmlMessage.getPushSwitch())
                .setRequestType(type);
        return baseMessage;
    }

    /**
     * 群聊消息
     *
     * @param xmlMessage     消息
     * @param fromCloudStore 来自云存储
     */
    private BaseMessage convertGroupMessage(Message xmlMessage, boolean fromCloudStore) {
        if (xmlMessage == null) {
            return new MessageResult.NeedAckTrue();
        }
        // The sender comes from the group sender jid, while the group id is parsed from the
        // packet's from; both must be present. The body is not checked.
        String groupJid = xmlMessage.getGroupSenderJid();
        String groupId = XMPPUtils.parseUserId(xmlMessage.getFrom());
        if (TextUtils.isEmpty(groupJid) || TextUtils.isEmpty(groupId)) {
            return new MessageResult.NeedAckTrue();
        }
        String toId = XMPPUtils.parseUserId(xmlMessage.getTo());
        String to = TextUtils.isEmpty(toId) ? HCPrefUtils.getUid(context) : toId;
        String from = XMPPUtils.parseUserId(groupJid);
        long date = xmlMessage.getDate() == null ? 0 : xmlMessage.getDate();
        XmlMessageRequest request = xmlMessage.getRequest();
        long type = request != null ? request.getType() : 0;
        BaseMessage baseMessage = new BaseMessage(xmlMessage.getBody())
                .setEncryptType(xmlMessage.getBodyType())
                .setFrom(from)
                .setTo(to)
                .setGroupId(groupId)
                .setDate(date)
                .setMessageId(xmlMessage.getMsgId())
                .setAtList(xmlMessage.getAtList())
                .setFromCloudStore(fromCloudStore)
                .setStoreId(xmlMessage.getStoreId())
                .setHint(xmlMessage.getHint())
                .setPushSwitch(xmlMessage.getPushSwitch())
                .setRequestType(type);
        return baseMessage;
    }

    /**
     * 错误消息
     */
    private BaseMessage convertErrorMessage(Message xmlMessage) {
        if (xmlMessage == null) {
            return new MessageResult.NeedAckTrue();
        }
        NexusError error = xmlMessage.getError();
        NexusError.Type errorType = error.getType();
        int code = error.getCode();
        // Only code 403 together with NOTINMUC triggers the group-reject broadcast; every error
        // packet returns the ack marker either way.
        if (code == 403 && NexusError.Type.NOTINMUC.equals(errorType)) {
            // 没有在群组，发送被踢广播
            String groupId = XMPPUtils.getGroupIdAndNicknameByFrom(xmlMessage.getFrom())[0];
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putString("uid", HCPrefUtils.getUid(context));
            BroadcastUtils.send(context, groupId, "com.dorrolia.hotchat.group.reject");
        }
        return new MessageResult.NeedAckTrue();
    }

    /**
     * ack 消息处理
     *
     * @param uuId 消息id
     */
    private void convertAckMessage(String uuId) {
        // Mirrors onMessageResponseReceived, so acks from either the connector callback or a raw
        // packet update the sender cache.
        HCSender.INSTANCE.updateCacheAckId(uuId);
        if (listener != null) {
            listener.onMessageACKReceive(uuId);
        }
    }

    /**
     * Returns true for UploadCommand and QueryCommand, so onCommandReceived drops them before the
     * listener is called.
     */
    private boolean isInternalCommand(BaseCommand command) {
        if (command instanceof UploadCommand) {
            return true;
        } else {
            if (command instanceof QueryCommand) {
                return true;
            } else {
                return false;
            }
        }
    }

}
