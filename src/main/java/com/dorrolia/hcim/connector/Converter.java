/*
 * Translates between the app's entities (messages, notices, commands, signals, errors, login and
 * device info) and the nano protobuf packet classes, in both directions, through overloaded static
 * convert methods. Outgoing packets such as negotiation, auth, message, notice, command, ping,
 * logout and the two responses take their mId from nextId. Messages, notices and commands resolve
 * sender and receiver through the string-to-QUID helper, which throws when HCSDK has no config, so
 * the SDK must be initialised before any of them is built. Incoming converters pick an entity
 * subclass from the packet's type field and then copy the shared header fields. buildOne finally
 * wraps a single packet in the QYOneMessage envelope that carries it.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.BaseSignal;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.DeleteCommand;
import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.KickoffCommand;
import com.dorrolia.hcim.entity.NoGroupError;
import com.dorrolia.hcim.entity.NotInGroupError;
import com.dorrolia.hcim.entity.OfflineNotice;
import com.dorrolia.hcim.entity.OnlineNotice;
import com.dorrolia.hcim.entity.QueryCommand;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.entity.SpeakingNotice;
import com.dorrolia.hcim.entity.TypingNotice;
import com.dorrolia.hcim.entity.UploadCommand;
import com.dorrolia.hcim.manager.BizManager;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QAuth;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QAuthResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QCommand;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QCommandResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QDevice;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QError;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QLogout;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QLogoutResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessage;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessageHint;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessageReceipt;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessageRequest;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessageResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QMessageTypeInfo;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QNegotiation;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QNotice;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QNoticeResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QPing;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QPong;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QSignal;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QSignalResponse;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QUID;
import com.dorrolia.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 数据转换类
 */
class Converter {

    /**
     * Treats null and the empty string as absent, while a string of spaces counts as present;
     * optional proto fields are only assigned when this returns true, so absent values leave
     * whatever the new proto object already holds.
     */
    private static boolean hasField(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Prefix shared by every id nextId hands out, built once from HCTools.randomString(5) and a
     * dash when the class is initialised.
     */
    private static String prefix = HCTools.randomString(5) + "-";
    /**
     * Counter appended to the prefix; it only grows and is read and advanced solely inside the
     * synchronized nextId.
     */
    private static long randomId = 0L;

    /**
     * Synchronized on the class so concurrent senders never get the same id: the counter is read
     * and post-incremented as one step, giving prefix + "0", then prefix + "1", and so on.
     */
    private synchronized static String nextId() {
        return prefix + Long.toString(randomId++);
    }

    /**
     * Builds the opening negotiation packet, which carries only the TLS flag and a fresh protocol
     * id.
     */
    protected static QNegotiation convert(boolean supportTLS) {
        QNegotiation qNegotiation = new QNegotiation();
        qNegotiation.supportTLS = supportTLS;
        qNegotiation.mId = nextId();
        return qNegotiation;
    }

    /**
     * deviceId is copied unconditionally; every other field is copied only when hasField accepts
     * it, so an empty model, platform, push token, push device id, name or OS is left out. The
     * push device id goes into the proto field named pushDevice.
     */
    protected static QDevice convert(ImDevice imDevice) {
        QDevice qDevice = new QDevice();
        qDevice.deviceId = imDevice.getDeviceId();

        if (hasField(imDevice.getDeviceModel())) {
            qDevice.deviceModel = imDevice.getDeviceModel();
        }
        if (hasField(imDevice.getPlatform())) {
            qDevice.platform = imDevice.getPlatform();
        }
        if (hasField(imDevice.getPushToken())) {
            qDevice.pushToken = imDevice.getPushToken();
        }
        if (hasField(imDevice.getPushDeviceId())) {
            qDevice.pushDevice = imDevice.getPushDeviceId();
        }
        if (hasField(imDevice.getDeviceName())) {
            qDevice.deviceName = imDevice.getDeviceName();
        }
        if (hasField(imDevice.getOs())) {
            qDevice.os = imDevice.getOs();
        }
        return qDevice;
    }

    /**
     * Builds the login packet with the converted device nested inside. SASL type and login type
     * are sent as their toString values; version, account, token and domain are copied as is,
     * while business and extra are skipped when empty.
     */
    protected static QAuth convert(ImLoginInfo loginInfo, ImDevice imDevice) {
        // 设备
        QDevice qDevice = convert(imDevice);
        // 登录信息
        QAuth qAuth = new QAuth();
        qAuth.mId = nextId();
        qAuth.appVersion = loginInfo.getClientVersion();
        qAuth.type = loginInfo.getSaslType().toString();
        qAuth.userId = loginInfo.getAccount();
        qAuth.authstr = loginInfo.getToken();
        qAuth.loginType = loginInfo.getLoginType().toString();
        qAuth.domain = loginInfo.getDomain();
        qAuth.device = qDevice;

        if (hasField(loginInfo.getBusiness())) qAuth.business = loginInfo.getBusiness();
        if (hasField(loginInfo.getExtra())) qAuth.extra = loginInfo.getExtra();

        return qAuth;
    }

    /**
     * Same as the two-argument form with no alias, so a group message's receiver comes from the
     * packet's to field.
     */
    protected static BaseMessage convert(QMessage qMessage) {
        return convert(qMessage, null);
    }

    /**
     * A packet carrying a receipt becomes a ReceiptMessage and skips the body, group, request and
     * hint handling; any other packet becomes a BaseMessage built from bodyContent. Both then
     * receive the shared header fields at the end.
     */
    protected static BaseMessage convert(QMessage qMessage, String alias) {
        BaseMessage baseMessage;
        if (qMessage.msgReceipt == null) {
            baseMessage = new BaseMessage(qMessage.bodyContent);
            baseMessage.setType(convert(qMessage.msgTypeInfo));

            // 群组
            if (qMessage.gid > 0) {
                // A positive gid marks a group message, and a given alias replaces the receiver so
                // the later fallback to qMessage.to is skipped; a gid of zero or less leaves the
                // group id unset.
                baseMessage.setGroupId(String.valueOf(qMessage.gid));
                if (alias != null) baseMessage.setTo(alias);
            }
            // 消息请求
            if (qMessage.msgRequest != null) {
                QMessageRequest qMessageRequest = qMessage.msgRequest;
                // The request type is passed through unchanged here, whereas outgoing conversion
                // sends any non-zero value as one fixed value.
                baseMessage.setRequestType(qMessageRequest.requestType);
            }
            // 消息提醒
            if (qMessage.msgHint != null) {
                QMessageHint qMessageHint = qMessage.msgHint;
                baseMessage.setHint(qMessageHint.hint);

                boolean pushswitch = qMessageHint.pushswitch;
                // The proto holds pushswitch as a boolean and the entity uses the PUSH_SWITCH_ON
                // and PUSH_SWITCH_OFF constants; a hint block whose flag is false maps to off.
                baseMessage.setPushSwitch(pushswitch ? BaseMessage.PUSH_SWITCH_ON : BaseMessage.PUSH_SWITCH_OFF);

                if (!TextUtils.isEmpty(qMessageHint.at)) {
                    // The at field is a comma-separated user list, e.g. "u1,u2" becomes ["u1",
                    // "u2"]; Arrays.asList gives a fixed-size list, so it cannot be added to or
                    // shrunk. A null or empty field leaves the at list unset.
                    String[] at = qMessageHint.at.split(",");
                    List<String> atList = Arrays.asList(at);
                    baseMessage.setAtList(atList);
                }
            }
        } else {
            // Receipt packets go to the receipt converter, which reads only the receipt block;
            // sender, receiver, ids and other header fields still come from the outer packet
            // below.
            baseMessage = convert(qMessage.msgReceipt);
        }

        // Fills the receiver only if nothing set it yet, which keeps a group alias from the branch
        // above; a null to yields "" through convert(QUID).
        if (TextUtils.isEmpty(baseMessage.getTo())) {
            baseMessage.setTo(convert(qMessage.to));
        }

        baseMessage.setMessageId(qMessage.messageId);
        baseMessage.setEncryptType(qMessage.encType);
        baseMessage.setFrom(convert(qMessage.from));
        baseMessage.setStoreId(qMessage.storeId);
        baseMessage.setDate(qMessage.createTime);
        baseMessage.setPrivacyType(convert(qMessage.msgTypeInfo.privacyType));
        baseMessage.setSessionType(convertSessionType(qMessage.sessionType));
        baseMessage.setBusiness(qMessage.businessType);
        baseMessage.setCategory(qMessage.category);

        return baseMessage;
    }

    /**
     * Builds the receipt entity from the status, the referenced message id and store id, then
     * copies the total, sent and read counters. The receipt group id is set only for a positive
     * gid and is separate from the message's own group id.
     */
    private static BaseMessage convert(QMessageReceipt qMessageReceipt) {
        ReceiptMessage receiptMessage = new ReceiptMessage(
            qMessageReceipt.messageStatus,
            qMessageReceipt.messageId,
            qMessageReceipt.storeId
        );

        receiptMessage.setTotal(qMessageReceipt.total);
        receiptMessage.setSendTotal(qMessageReceipt.sendTotal);
        receiptMessage.setReadTotal(qMessageReceipt.readTotal);

        if (qMessageReceipt.gid > 0)
            receiptMessage.setReceiptGroupId(String.valueOf(qMessageReceipt.gid));
        return receiptMessage;
    }

    /**
     * Unknown session types fall back to chat.
     */
    private static BaseMessage.SessionType convertSessionType(int type) {
        switch (type) {
            case QMessage.QSessionType.P2P:
                return BaseMessage.SessionType.chat;
            case QMessage.QSessionType.Group:
                return BaseMessage.SessionType.groupchat;
            case QMessage.QSessionType.SYNC:
                return BaseMessage.SessionType.sync;
            default:
                return BaseMessage.SessionType.chat;
        }
    }

    /**
     * Unknown privacy types map to public.
     */
    private static BaseMessage.PrivacyType convert(int type) {
        switch (type) {
            case QMessageTypeInfo.QMessagePrivacyType.PUBLIC:
                return BaseMessage.PrivacyType.PUBLIC;
            case QMessageTypeInfo.QMessagePrivacyType.PRIVATE:
                return BaseMessage.PrivacyType.PRIVATE;
            default:
                return BaseMessage.PrivacyType.PUBLIC;
        }
    }

    /**
     * 信号协议 ---> 信号实体
     *
     * @param qSignal 信号协议类
     * @return 信号实体类
     */
    protected static BaseSignal convert(QSignal qSignal) {
        // Copies the signal header and payload as is; the packet's business goes into the entity's
        // bid.
        BaseSignal baseSignal = new BaseSignal();
        baseSignal.setMessageId(qSignal.messageId);
        baseSignal.setBid(qSignal.business);

        baseSignal.setContent(qSignal.content);
        baseSignal.setCreateTime(qSignal.createTime);
        baseSignal.setDomain(qSignal.domain);
        baseSignal.setTtl(qSignal.ttl);
        baseSignal.setStoreId(qSignal.storeId);

        // Only the user part of uid is kept and its domain is dropped; a missing uid or device
        // list leaves those entity fields unset.
        if (qSignal.uid != null) {
            baseSignal.setUser(qSignal.uid.user);
        }
        if (qSignal.devices != null) {
            baseSignal.setDevices(qSignal.devices);
        }
        baseSignal.setType(qSignal.type);

        return baseSignal;
    }

    /**
     * 消息响应转换
     *
     * @param qMessageResponse 消息响应
     * @return 消息的唯一标识 : messageId
     */
    protected static String convert(QMessageResponse qMessageResponse) {
        return qMessageResponse.messageId;
    }

    /**
     * 消息实体 ---> 消息协议类
     *
     * @param baseMessage 消息实体类
     * @return 消息协议类
     */
    protected static QMessage convert(BaseMessage baseMessage) {
        // Config is read only for the business fallback further down; the from conversion below
        // fetches config again and throws if it is null, before this reference is first used.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        QMessage qMessage = new QMessage();
        {
            qMessage.mId = nextId();                 // 协议主键
            qMessage.messageId = baseMessage.getMessageId();       // 消息的唯一标识
            qMessage.gid = NumUtils.parseLong(baseMessage.getGroupId()); // 所在群组

            qMessage.createTime = baseMessage.getDate();
            qMessage.storeId = baseMessage.getStoreId();
            {
                BaseMessage.Type type = baseMessage.getType();
                BaseMessage.PrivacyType privacyType = baseMessage.getPrivacyType();
                QMessageTypeInfo messageType = convert(type, privacyType);
                qMessage.msgTypeInfo = messageType;
            }
            // The sender always gets the plain service domain, even in group messages; only the
            // receiver gets the muc. prefix when isFromGroup is true.
            qMessage.from = convert(baseMessage.getFrom(), false);     // 消息发送者
            qMessage.to = convert(baseMessage.getTo(), baseMessage.isFromGroup()); // 消息接收者
            qMessage.encType = baseMessage.getEncryptType();          // 加密类型
            // Kept consistent with the domain above.
            qMessage.sessionType = baseMessage.isFromGroup() ? QMessage.QSessionType.Group : QMessage.QSessionType.P2P;    // 会话类型
            // The hint converter returns null when there is no hint, no push switch and no @ list,
            // so msgHint is then left out of the packet.
            qMessage.msgHint = convert(baseMessage.getHint(), baseMessage.getPushSwitch(), baseMessage.getAtList());

            {
                String business = baseMessage.getBusiness();
                // An empty or null business on the entity falls back to the SDK-wide business from
                // config.
                qMessage.businessType = TextUtils.isEmpty(business) ? config.getBusiness() : baseMessage.getBusiness();
            }
            qMessage.category = baseMessage.getCategory();

            // Receipts carry their data in msgReceipt and never get a msgRequest, whatever the
            // entity's request type.
            if (baseMessage instanceof ReceiptMessage) {
                qMessage.msgReceipt = convert((ReceiptMessage) baseMessage);
                qMessage.bodyContent = ""; // 消息回执的 bodyContent 为 ""
            } else {
                qMessage.bodyContent = baseMessage.getBody(); // 消息主体

                // Any non-zero request type, e.g. 1 or 3, is sent as 2; a zero request type sends
                // no msgRequest at all.
                if (baseMessage.getRequestType() != 0) {
                    QMessageRequest qMessageRequest = new QMessageRequest();
                    // 表示消息需要回执, 2 : 代表需要消息已送达回执
                    qMessageRequest.requestType = 2;
                    qMessage.msgRequest = qMessageRequest;
                }
            }
        }
        return qMessage;
    }

    /**
     * 通知消息转换
     *
     * @param baseNotice 通知消息
     * @return QNotice
     */
    protected static QNotice convert(BaseNotice baseNotice) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        QNotice qNotice = new QNotice();
        {
            qNotice.mId = nextId();
            qNotice.createTime = baseNotice.getDate();
            {
                String business = baseNotice.getBusiness();
                // Same business fallback as messages: an empty notice business takes the config
                // value.
                qNotice.business = TextUtils.isEmpty(business) ? config.getBusiness() : baseNotice.getBusiness();
            }
            qNotice.gid = NumUtils.parseLong(baseNotice.getGroupId());
            qNotice.from = convert(baseNotice.getFrom(), false);
            qNotice.to = convert(baseNotice.getTo(), baseNotice.isFromGroup());
            // Set for every notice type here, but custom notices overwrite it below with the
            // hotchat-aware form.
            qNotice.content = baseNotice.getBody();
            qNotice.noticeId = baseNotice.getMessageId();
            qNotice.category = baseNotice.getCategory();

            // The notice subclass decides the wire type: typing, speaking, anything else custom.
            // Online and offline notices only arrive from the server, so sending one throws.
            if (baseNotice instanceof TypingNotice) {
                qNotice.type = QNotice.QNoticeType.TYPING;
            } else if (baseNotice instanceof SpeakingNotice) {
                qNotice.type = QNotice.QNoticeType.SPEAKING;
            } else if (baseNotice instanceof OfflineNotice) {
                throw new IllegalArgumentException("OfflineNotice can not convert to QNotice.");
            } else if (baseNotice instanceof OnlineNotice) {
                throw new IllegalArgumentException("OnlineNotice can not convert to QNotice.");
            } else {
                qNotice.type = QNotice.QNoticeType.CUSTOM;
                qNotice.extTypeName = baseNotice.getCustomType();
                // Custom notice bodies go through customNoticeJson, which wraps them in an extra
                // object only under hotchat; an empty body becomes "".
                qNotice.content = customNoticeJson(baseNotice.getBody());
            }
        }
        return qNotice;
    }

    /**
     * Builds an outgoing command. Only RevokeCommand gets an explicit type; all other commands
     * keep the proto default type.
     */
    protected static QCommand convert(BaseCommand entity) {
        // Fills the same header fields as messages and notices, but no gid is set on the command;
        // a group command differs only by the muc. domain on its receiver.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        {
            QCommand qCommand = new QCommand();
            qCommand.mId = nextId();                               // 协议主键
            qCommand.from = convert(entity.getFrom(), false);    // 消息发送者
            qCommand.to = convert(entity.getTo(), entity.isFromGroup()); // 消息接收者
            qCommand.content = entity.getBody();                        // 指令主体
            qCommand.cmdId = entity.getMessageId();                 // 指令的唯一标识
            {
                String business = entity.getBusiness();
                qCommand.business = TextUtils.isEmpty(business) ? config.getBusiness() : entity.getBusiness();
            }
            qCommand.category = entity.getCategory();

            if (entity instanceof RevokeCommand) qCommand.type = QCommand.QCommandType.REVOKE;

            return qCommand;
        }
    }

    /**
     * Acknowledges a received signal by its message id with a fresh protocol id and ackId 0.
     */
    protected static QSignalResponse convert(String messageId, long userId) {
        QSignalResponse qSignalResponse = new QSignalResponse();
        qSignalResponse.mId = nextId();
        qSignalResponse.messageId = messageId;
        qSignalResponse.ackId = 0;
        return qSignalResponse;
    }

    /**
     * Parses an incoming command in three stages. Query, revoke and kickoff commands need JSON
     * content and are built from it. Upload-log and delete commands are built without parsing. Anything left over, including a JSON type
     * whose content failed to parse or whose fill returned null, becomes a plain custom command
     * holding the raw content.
     */
    protected static BaseCommand convert(QCommand qCommand) {
        {
            // Stage one tries the content as JSON; a JSONException is only printed, leaving object
            // null so the JSON-based types are skipped.
            BaseCommand command = null;
            JSONObject object = null;
            try {
                object = new JSONObject(qCommand.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (object != null) {
                // Only query, revoke and kickoff are built here; a fill that returns null leaves
                // command null for the later stages.
                switch (qCommand.type) {
                    case QCommand.QCommandType.QUERY: {
                        command = QueryCommand.fill(object);
                        break;
                    }
                    case QCommand.QCommandType.REVOKE: {
                        command = RevokeCommand.fill(object);
                        break;
                    }
                    case QCommand.QCommandType.KICKOFF: {
                        command = KickoffCommand.fill(object);
                        break;
                    }
                }
            }

            // Stage two handles types that need no JSON: upload-log builds an empty command and
            // delete keeps the raw content. A DELETE whose content is not JSON therefore still
            // lands here.
            if (command == null) {
                switch (qCommand.type) {
                    case QCommand.QCommandType.UPLOADLOG: {
                        command = new UploadCommand();
                        break;
                    }
                    case QCommand.QCommandType.DELETE: {
                        command = new DeleteCommand(qCommand.content);
                        break;
                    }
                }
            }

            // Stage three: any command still unresolved, e.g. a QUERY whose content failed to
            // parse, becomes a custom BaseCommand with extTypeName as its custom type name.
            if (command == null) {
                command = new BaseCommand(qCommand.content);
                command.setType(BaseMessage.Type.CUSTOM.setCustomType(qCommand.extTypeName));
            }
            {
                // Header fields are set the same way for every stage's result, replacing any
                // business, id, date, sender, receiver or category a fill may have set.
                command.setBusiness(qCommand.business);
                command.setMessageId(qCommand.cmdId);
                command.setDate(qCommand.createTime);
                command.setFrom(convert(qCommand.from));
                command.setTo(convert(qCommand.to));
                command.setCategory(qCommand.category);
                // Group id is set only for a positive gid.
                if (qCommand.gid > 0) {
                    command.setGroupId(String.valueOf(qCommand.gid));
                }

                return command;
            }
        }
    }

    /**
     * 通知消息转换
     *
     * @param qNotice 通知协议类
     * @return 通知实体类
     */
    protected static BaseNotice convert(QNotice qNotice) {
        // Builds the notice subclass from the type, then copies header fields. Any exception is
        // logged and swallowed: if JSON parsing throws or a fill returns null, the method returns
        // null; if a setter throws after the notice exists, the partly filled notice is returned.
        // Callers must handle a null result.
        String content = qNotice.content;
        BaseNotice baseNotice = null;

        try {
            switch (qNotice.type) {
                case QNotice.QNoticeType.ONLINE: { // 上线通知
                    // Online and offline notices require JSON content; a parse failure jumps to
                    // the catch and the method returns null.
                    baseNotice = OnlineNotice.fill(new JSONObject(content));
                    break;
                }
                case QNotice.QNoticeType.OFFLINE: { // 下线通知
                    baseNotice = OfflineNotice.fill(new JSONObject(content));
                    break;
                }
                case QNotice.QNoticeType.TYPING: { // 输入状态通知
                    baseNotice = new TypingNotice();
                    break;
                }
                case QNotice.QNoticeType.SPEAKING: {
                    baseNotice = new SpeakingNotice();
                    break;
                }
                case QNotice.QNoticeType.CUSTOM: // 自定义类型
                default: {
                    // Unknown types are treated like custom ones, so newer server types still
                    // reach the app as custom notices.
                    baseNotice = new BaseNotice(customNoticeBody(content));
                    baseNotice.setCustomType(qNotice.extTypeName);
                    break;
                }
            }

            // A null from OnlineNotice.fill or OfflineNotice.fill makes this call throw, which the
            // catch turns into a null result.
            baseNotice.setBusiness(qNotice.business);
            baseNotice.setMessageId(qNotice.noticeId);
            baseNotice.setDate(qNotice.createTime);
            baseNotice.setFrom(convert(qNotice.from));
            baseNotice.setTo(convert(qNotice.to));
            baseNotice.setCategory(qNotice.category);

            // Group id is set only for a positive gid.
            if (qNotice.gid > 0)
                baseNotice.setGroupId(String.valueOf(qNotice.gid));
        } catch (Exception e) {
            L.e("Converter, convert QNotice, error: " + e.getMessage());
        }
        return baseNotice;
    }

    // hotchat 业务下, 自定义通知的内容包装在 extra 字段中
    private static String customNoticeJson(String content) {
        // Prepares a custom notice body for sending. Null or empty gives "". Under hotchat the
        // body is wrapped in a JSON object, e.g. hi becomes {"extra":"hi"}; otherwise it is sent
        // unchanged. A JSONException is only printed and the content stays unwrapped.
        if (TextUtils.isEmpty(content)) return "";
        JSONObject contentObj = new JSONObject();
        try {
            if (BizManager.getInstance().isHotchat()) {
                contentObj.put("extra", content);
                content = contentObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reverse of customNoticeJson for received notices. The content must parse as JSON, so
     * non-JSON, null or empty content yields "". Under hotchat an extra field is unwrapped, e.g.
     * {"extra":"hi"} gives hi; without hotchat or without extra the whole JSON text is returned as
     * received.
     */
    private static String customNoticeBody(String content) {
        if (TextUtils.isEmpty(content)) return "";
        try {
            JSONObject contentObj = new JSONObject(content);
            return BizManager.getInstance().isHotchat() && contentObj.has("extra") ?
                contentObj.optString("extra") : content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 《消息回执》类型转换
     *
     * @param receiptMessage 《消息回执》实体类
     * @return 《消息回执》协议类
     */
    private static QMessageReceipt convert(ReceiptMessage receiptMessage) {
        // Outgoing receipts always carry the same fixed status whatever the entity's own status,
        // and point at the receipted message's id, store id and group.
        QMessageReceipt qMessageReceipt = new QMessageReceipt();
        qMessageReceipt.messageId = receiptMessage.getReceiptMessageId();
        qMessageReceipt.storeId = receiptMessage.getReceiptStoreId();
        qMessageReceipt.messageStatus = 2; // 表示消息已送达回执
        qMessageReceipt.gid = NumUtils.parseLong(receiptMessage.getReceiptGroupId());
        return qMessageReceipt;
    }

    /**
     * 《消息标记》类型转换
     *
     * @param hint       消息的标记特征
     * @param pushSwitch 消息标记的开关特征
     * @param atList     被 @ 的用户列表
     * @return 《消息标记》协议类
     */
    private static QMessageHint convert(String hint, String pushSwitch, List<String> atList) {
        // Returns null unless at least one of a non-empty @ list, a hint or a push switch is
        // present. hasAt is assigned inside the condition as its first operand, so
        // short-circuiting never skips that assignment and it is reused below.
        boolean hasAt;
        if ((hasAt = atList != null && !atList.isEmpty()) || hasField(hint) || hasField(pushSwitch)) {
            QMessageHint qMessageHint = new QMessageHint();
            if (hasField(hint)) qMessageHint.hint = hint;
            // Only the exact string "on" turns the switch on; any other non-empty value, such as
            // "ON", is sent as off, and an empty value leaves the field unset.
            if (hasField(pushSwitch)) qMessageHint.pushswitch = "on".equals(pushSwitch);
            if (hasAt) {
                // Each entry is prefixed with a comma and the leading comma is cut off, e.g. [a,
                // b] builds ",a,b" and becomes "a,b"; a null entry is appended as "null".
                StringBuilder builder = new StringBuilder();
                for (String at : atList) {
                    builder.append(",").append(at);
                }
                qMessageHint.at = builder.substring(1, builder.length());
            }
            return qMessageHint;
        }
        return null;
    }

    /**
     * QUID 协议类转换为 String 实体类
     *
     * @param qUID QUID 协议类
     * @return 实体类
     */
    private static String convert(QUID qUID) {
        // A null QUID becomes "" instead of null; otherwise only the user part is returned and the
        // domain is discarded.
        if (qUID == null) return "";
        return qUID.user;
    }

    /**
     * String 转换为 QUID 协议类
     *
     * @param to String 实体类
     * @return QUID 协议类
     */
    private static QUID convert(String to, boolean isGroup) {
        // Throws NullPointerException when the SDK has no config, and the callers shown do not
        // catch it. Example: with service name svc, a group receiver gets domain muc.svc and a
        // private receiver gets svc.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        if (config == null) throw new NullPointerException("IM-SDK 未初始化");

        QUID quid = new QUID();
        quid.user = to;
        quid.domain = config.getServiceName();
        if (isGroup) quid.domain = "muc." + quid.domain; // 如果是群组消息, 协议的域需要加上 muc. 前缀, 私聊消息则不用
        return quid;
    }

    /**
     * 《消息类型》协议类转换为消息实体类
     *
     * @param qMsgTypeInfo 《消息类型》协议类
     * @return 消息实体类的 Type
     */
    protected static BaseMessage.Type convert(QMessageTypeInfo qMsgTypeInfo) {
        // Any messageType not matched below stays UNKNOWN; the packet's typeName is then stored on
        // the returned Type whichever case matched.
        BaseMessage.Type type = BaseMessage.Type.UNKNOWN;
        // 目前支持 14 种消息：
        switch (qMsgTypeInfo.messageType) {
            case QMessageTypeInfo.QMessageType.CUSTOM:
                type = BaseMessage.Type.CUSTOM;
                break;
            case QMessageTypeInfo.QMessageType.TXT:
                type = BaseMessage.Type.TEXT;
                break;
            case QMessageTypeInfo.QMessageType.VIDEO:
                type = BaseMessage.Type.VIDEO;
                break;
            case QMessageTypeInfo.QMessageType.AUDIO:
                type = BaseMessage.Type.AUDIO;
                break;
            case QMessageTypeInfo.QMessageType.IMAGE:
                type = BaseMessage.Type.IMAGE;
                break;
            case QMessageTypeInfo.QMessageType.FILE:
                type = BaseMessage.Type.FILE;
                break;
            case QMessageTypeInfo.QMessageType.VCARD:
                type = BaseMessage.Type.VCARD;
                break;
            case QMessageTypeInfo.QMessageType.MIX:
                type = BaseMessage.Type.MIX;
                break;
            case QMessageTypeInfo.QMessageType.WEBCAM:
                type = BaseMessage.Type.WEBCAM;
                break;
            case QMessageTypeInfo.QMessageType.GIF:
                type = BaseMessage.Type.GIF;
                break;
            case QMessageTypeInfo.QMessageType.RECEIPT:
                type = BaseMessage.Type.RECEIPT;
                break;
            case QMessageTypeInfo.QMessageType.ALERT:
                type = BaseMessage.Type.ALERT;
                break;
            case QMessageTypeInfo.QMessageType.SIGHT:
                type = BaseMessage.Type.SIGHT;
                break;
            case QMessageTypeInfo.QMessageType.REDBAG:
                type = BaseMessage.Type.REDBAG;
                break;
        }
        // 设置 CustomType
        type.setCustomType(qMsgTypeInfo.typeName);
        return type;
    }

    /**
     * 消息类型转换
     *
     * @param type        消息实体类的消息类型 Type
     * @param privateType 消息实体类的消息隐私类型 privateType
     * @return 《消息类型》协议类
     */
    protected static QMessageTypeInfo convert(BaseMessage.Type type, BaseMessage.PrivacyType privateType) {
        // A null type returns null instead of a type info, which also keeps null away from the int
        // converter below, whose switch cannot take null.
        if (type == null) return null;

        QMessageTypeInfo qMessageTypeInfo = new QMessageTypeInfo();
        qMessageTypeInfo.messageType = convert(type);

        // typeName is the custom name when set, otherwise the lowercased enum name, e.g. TEXT
        // gives text.
        if (hasField(type.getCustomType())) qMessageTypeInfo.typeName = type.getCustomType();
        else qMessageTypeInfo.typeName = type.name().toLowerCase();

        // A missing privacy type is sent as PUBLIC, as is any value other than PUBLIC and PRIVATE.
        if (privateType == null) {
            qMessageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
        } else {
            switch (privateType) {
                case PUBLIC:
                    qMessageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
                    break;
                case PRIVATE:
                    qMessageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PRIVATE;
                    break;
                default:
                    qMessageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
                    break;
            }
        }
        return qMessageTypeInfo;
    }

    /**
     * 消息类型转换为协议中的消息类型编号
     *
     * @param type 自定义的消息类型
     * @return 转换后的消息类型
     */
    private static int convert(BaseMessage.Type type) {
        // Reverse of the messageType switch above; UNKNOWN and any unmapped value go out as the
        // proto's UNKNOWN. The caller guarantees type is not null.
        switch (type) {
            case TEXT:
                return QMessageTypeInfo.QMessageType.TXT;
            case CUSTOM:
                return QMessageTypeInfo.QMessageType.CUSTOM;
            case IMAGE:
                return QMessageTypeInfo.QMessageType.IMAGE;
            case AUDIO:
                return QMessageTypeInfo.QMessageType.AUDIO;
            case VIDEO:
                return QMessageTypeInfo.QMessageType.VIDEO;
            case FILE:
                return QMessageTypeInfo.QMessageType.FILE;
            case VCARD:
                return QMessageTypeInfo.QMessageType.VCARD;
            case MIX:
                return QMessageTypeInfo.QMessageType.MIX;
            case WEBCAM:
                return QMessageTypeInfo.QMessageType.WEBCAM;
            case GIF:
                return QMessageTypeInfo.QMessageType.GIF;
            case RECEIPT:
                return QMessageTypeInfo.QMessageType.RECEIPT;
            case ALERT:
                return QMessageTypeInfo.QMessageType.ALERT;
            case SIGHT:
                return QMessageTypeInfo.QMessageType.SIGHT;
            case REDBAG:
                return QMessageTypeInfo.QMessageType.REDBAG;
            case UNKNOWN:
            default:
                return QMessageTypeInfo.QMessageType.UNKNOWN;
        }
    }

    /**
     * Not-in-group, no-group and conflict errors parse errorInfo into specific subclasses; any other type becomes a
     * plain BaseError holding the raw info.
     */
    protected static BaseError convert(QError qError) {
        BaseError baseError;
        switch (qError.type) {
            case QError.QErrorType.NOTINGROUP:
                baseError = NotInGroupError.parse(qError.errorInfo);
                break;
            case QError.QErrorType.NOGROUP:
                baseError = NoGroupError.parse(qError.errorInfo);
                break;
            case QError.QErrorType.CONFLICT:
                baseError = ConflictError.parse(qError.errorInfo);
                break;
            default:
                baseError = new BaseError().setErrorInfo(qError.errorInfo);
                break;
        }
        return baseError;
    }

    /**
     * 构造 ping 数据
     *
     * @return QPing
     */
    static QPing buildPing() {
        // A ping carries only a fresh protocol id.
        QPing qPing = new QPing();
        qPing.mId = nextId();

        return qPing;
    }

    /**
     * 构造消息响应数据
     *
     * @param qMessage 消息
     * @param type     会话类型
     * @return QMessageResponse
     */
    static QMessageResponse buildMessageResponse(String qMessage, BaseMessage.SessionType type) {
        // Acknowledges a received message by id. A null session type leaves sessionType unset;
        // chat, groupchat and sync map back to P2P, Group and SYNC, and any other value is sent as
        // Group.
        QMessageResponse qMessageResponse = new QMessageResponse();
        qMessageResponse.mId = nextId();
        qMessageResponse.messageId = qMessage;

        if (type != null) {
            switch (type) {
                case chat:
                    qMessageResponse.sessionType = QMessage.QSessionType.P2P;
                    break;
                case groupchat:
                    qMessageResponse.sessionType = QMessage.QSessionType.Group;
                    break;
                case sync:
                    qMessageResponse.sessionType = QMessage.QSessionType.SYNC;
                    break;
                default:
                    qMessageResponse.sessionType = QMessage.QSessionType.Group;
                    break;
            }
        }

        return qMessageResponse;
    }

    /**
     * 注销
     *
     * @param sessionId 会话 id
     * @return 关闭信号
     */
    static QLogout buildLogout(String sessionId) {
        // Carries the session id to close, together with a fresh protocol id.
        QLogout qLogout = new QLogout();
        qLogout.sessionId = sessionId;
        qLogout.mId = nextId();
        return qLogout;
    }

    /**
     * 该方法用于将其他 QYONE 类型转换为 QYONE 的 Object
     *
     * @param one 需要转换为 QYONE 的 Object
     * @return QYONE 的 Object
     */
    static QYOneMessage buildOne(Object one) {
        // The envelope version is always "2". A recognised packet class gets exactly one payload
        // setter called; a null or unrecognised object yields an envelope with only the version
        // set.
        QYOneMessage qyOneMessage = new QYOneMessage();
        qyOneMessage.version = "2";
        if (one instanceof QPing)
            qyOneMessage.setPing((QPing) one);
        else if (one instanceof QPong)
            qyOneMessage.setPong((QPong) one);
        else if (one instanceof QMessage)
            qyOneMessage.setMsg((QMessage) one);
        else if (one instanceof QMessageResponse)
            qyOneMessage.setMsgrsp((QMessageResponse) one);
        else if (one instanceof QCommand)
            qyOneMessage.setCmd((QCommand) one);
        else if (one instanceof QNotice)
            qyOneMessage.setNotice((QNotice) one);
        else if (one instanceof QNegotiation)
            qyOneMessage.setNeg((QNegotiation) one);
        else if (one instanceof QAuth)
            qyOneMessage.setAuth((QAuth) one);
        else if (one instanceof QAuthResponse)
            qyOneMessage.setAuthrsp((QAuthResponse) one);
        else if (one instanceof QCommandResponse)
            qyOneMessage.setCmdrsp((QCommandResponse) one);
        else if (one instanceof QNoticeResponse)
            qyOneMessage.setNoticersp((QNoticeResponse) one);
        else if (one instanceof QSignal)
            qyOneMessage.setSignal((QSignal) one);
        else if (one instanceof QSignalResponse)
            qyOneMessage.setSignalResponse((QSignalResponse) one);
        else if (one instanceof QLogout)
            qyOneMessage.setLogout((QLogout) one);
        else if (one instanceof QLogoutResponse)
            qyOneMessage.setLogoutrsp((QLogoutResponse) one);

        else if (one instanceof QError)
            qyOneMessage.setError((QError) one);

        return qyOneMessage;
    }
}
