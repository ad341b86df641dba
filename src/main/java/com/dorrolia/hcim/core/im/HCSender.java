/*
 * Queues outgoing messages and drives each one, in order, through a state machine that sends it
 * over the long connection, falls back to HTTP, retries with waits and finally reports a status to
 * the registered listener. sendMessage and initMessageQueue validate and fill messages through
 * processMessage, put them on the shared static queue and schedule handleMessageQueue on the SDK
 * executor. handleMessageQueue runs the States loop on the queue head, which the states only peek
 * at until a terminal state polls it, while SenderState keeps the position between runs. build
 * must be called first for any status to reach the UI, and the SDK context must be set before
 * anything is sent.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.http.HCHttpActions;
import com.dorrolia.hcim.listener.BaseCallback;
import com.dorrolia.hcim.manager.IMPingBackManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.BroadcastUtils;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.SendException;
import com.dorrolia.hcim.utils.StandardTimeUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCSender {

    INSTANCE;

    /**
     * Hard limit, measured from the queue date, after which the head message is removed as failed;
     * the configurable timeout from getQueueTimeout only triggers an earlier timeout notice to the
     * listener, see isQueueTimeout.
     */
    private static final long QUEUE_TIMEOUT = TimeUnit.MINUTES.toMillis(5); //5分钟
    /**
     * FIFO of pending messages shared by all states; the head is the message in progress, and only
     * the SENT_* states remove it.
     */
    private static final ConcurrentLinkedQueue<BaseMessage> QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * IDs of messages that have reached CHECK_ACK_CACHE and are not yet polled, checked by
     * sendMessages so a message already in flight is not queued again.
     */
    private static final Set<String> MSG_ID_SET = new CopyOnWriteArraySet<>();
    private ExecutorService executor;
    /**
     * Set while a handleMessageQueue loop is active so that a further call only flags
     * hasNewMessage and returns instead of starting a second loop.
     */
    private boolean isEngineRunning;
    /**
     * ID of a message already acknowledged; when it matches the queue head, CHECK_ACK_CACHE treats
     * the head as sent without sending it again. Every SENT_* state clears it.
     */
    private String cacheAckId;
    private OnSendListener listener;
    /**
     * 标识有新的发送请求
     */
    private boolean hasNewMessage;

    public static HCSender getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched from HCSDK on first use and kept afterwards.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * A configured value of 0 means unset and falls back to five minutes, the same as
     * QUEUE_TIMEOUT.
     */
    private static long getQueueTimeout() {
        long timeout = HCSDK.getInstance().getConfig().getSenderQueueTimeout();
        if (timeout == 0) {
            timeout = TimeUnit.MINUTES.toMillis(5);
        }
        return timeout;
    }

    /**
     * Stores the listener on the singleton; without it no status reaches the UI and
     * initMessageQueue does nothing.
     */
    public void build(OnSendListener listener) {
        INSTANCE.listener = listener;
    }

    /**
     * Asynchronously reloads the messages the listener still reports as sending; with none, it
     * still runs the queue so anything already queued proceeds.
     */
    public void initMessageQueue() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    //待发送的消息
                    List<BaseMessage> msgList = listener.getSortedSendingMessages();
                    if (msgList == null || msgList.isEmpty()) {
                        QuillHelper.write("Sender initMessageQueue, sendingMessages is null or empty.");
                        handleMessageQueue();
                    } else {
                        QuillHelper.write("Sender initMessageQueue, size: " + msgList.size());
                        sendMessages(msgList);
                    }
                }
            }
        });
    }

    /**
     * 修改发送状态
     *
     * @param msgId 消息标识
     * @param state 发送状态
     */
    public void modifySendStatus(String msgId, int state) {
        // Broadcasts the id and status under a fixed action; any exception is caught and printed,
        // so callers never see a failure.
        Bundle extras = new Bundle();
        extras.putString("id", msgId);
        extras.putInt("status", state);
        try {
            BroadcastUtils.send(CodeUtils.checkNotNull(HCSDK.INSTANCE.getSDKContext()), extras, "com.dorrolia.hotchat.msg.send.status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤回消息
     *
     * @param msg      撤回命令
     * @param callback 回调（成功为消息的msgId，失败为错误原因）
     */
    @Deprecated
    public void revokeMessage(RevokeCommand msg, BaseCallback<String> callback) {
        HCCommander.INSTANCE.revokeMessage(msg, callback);
    }

    /**
     * 发送通知
     *
     * @param msg 待发送的消息
     */
    public void sendNotice(BaseNotice msg) {
        sendMessage(msg);
    }

    /**
     * 发送消息已读回执
     *
     * @param msg 待发送的消息
     */
    public void sendReceipt(ReceiptMessage msg) {
        sendMessage(msg);
    }

    /**
     * 发送消息
     *
     * @param msg BaseMessage子类
     */
    public void sendMessage(final BaseMessage msg) {

        HCLogin.INSTANCE.resetRepeatCount();

        // processMessage throws on invalid input before anything is queued, so an invalid message
        // never enters the queue.
        final BaseMessage processedMsg = processMessage(msg);
        QUEUE.offer(processedMsg);

        //send
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handleMessageQueue();
            }
        });
    }

    /**
     * 发送未发送的消息
     */
    private void sendMessages(List<BaseMessage> sendingMsgList) {
        // Each message is validated and refilled, so one invalid entry throws and the rest of the
        // list is not queued. The skip check covers only IDs in MSG_ID_SET, that is, messages
        // between CHECK_ACK_CACHE and their SENT_* state.
        for (BaseMessage baseMessage : sendingMsgList) {
            BaseMessage processedMsg = processMessage(baseMessage);
            if (!MSG_ID_SET.contains(processedMsg.getMessageId())) {
                QUEUE.offer(processedMsg);
            }
        }

        //send
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handleMessageQueue();
            }
        });
    }

    /**
     * 填充消息
     *
     * @param msg 待填充的消息
     * @return 填充后的消息
     */
    private BaseMessage processMessage(BaseMessage msg) {
        // Validates a message and fills missing fields in place, returning the same object.
        // Receipts, notices and commands may have an empty body; any other typed message may not.
        // Every message needs either a recipient or a group ID.
        Context context = HCSDK.INSTANCE.getSDKContext();
        if (context == null) {
            throw new NullPointerException("context 不能为空，请先初始化 SDK");
        }

        if (msg == null) {
            throw new NullPointerException("消息不能为空");
        } else if (msg.getType() != null) {
            if (!(msg.getType() == BaseMessage.Type.RECEIPT
                    || msg instanceof BaseNotice
                    || msg instanceof BaseCommand)
                    && TextUtils.isEmpty(msg.getBody())) {
                throw new NullPointerException("消息体不能为空");
            }
            checkItype(msg);
        }
        if (TextUtils.isEmpty(msg.getTo()) && TextUtils.isEmpty(msg.getGroupId())) {
            throw new NullPointerException("会话ID不能为空");
        }

        // Missing ID, date and sender are filled in; fields that are already set are kept.
        if (TextUtils.isEmpty(msg.getMessageId())) {
            msg.setMessageId(HCTools.genMsgId(context, msg.getTo(), msg.toString()));
        }
        if (msg.getDate() == 0) {
            msg.setDate(StandardTimeUtils.getStandardTime());
        }
        if (TextUtils.isEmpty(msg.getFrom())) {
            msg.setFrom(HCPrefUtils.getUid(context));
        }

        QuillHelper.write("Sender new msg -> " + messageInfo(msg));

        //QUEUE TIMEOUT.
        msg.setQueueDate(SystemClock.elapsedRealtime());

        // The queue date is reset on every call, including when sendMessages re-queues a stored
        // message, so each pass gets a fresh timeout window measured on the monotonic
        // elapsedRealtime clock.
        return msg;
    }

    /**
     * Runs the state machine until the queue is empty. Each call first sets hasNewMessage, which
     * AWAIT_LONG checks to cut its wait short, then returns at once if a loop is already active.
     */
    public void handleMessageQueue() {

        QuillHelper.write("Sender handleQueue, isRunning: " + isEngineRunning);

        hasNewMessage = true;

        if (isEngineRunning) {
            //如果正在进行send invoke，则返回，只保留1个thread，且return时hasNewMessage为true。
            return;
        }

        isEngineRunning = true;
        try {
            // A stored DONE means the previous run finished, so the new run starts over at START.
            States nextState = SenderState.getState();
            if (States.DONE.equals(nextState)) {
                //如果上次结束了状态，则从头开始
                nextState = States.START;
            }

            // Each step saves the new state in SenderState; once the queue is found empty the
            // state becomes DONE without calling handle, which ends the loop.
            while (!States.DONE.equals(nextState)) {
                BaseMessage msg = QUEUE.peek();

                QuillHelper.write(String.format("Sender handleQueue(%s), [%s] -> %s",
                        QUEUE.size(), nextState, messageInfo(msg)));

                if (!QUEUE.isEmpty()) {
                    nextState = (States) nextState.handle();
                } else {
                    nextState = States.DONE;
                }

                //保存进度
                SenderState.setState(nextState);
            }
        } catch (RuntimeException e) {
            // A run that fails starts over from START, not from the state that failed.
            SenderState.setState(States.START);
            throw e;
        } finally {
            isEngineRunning = false;
        }
    }

    /**
     * Adds an itype field from the message type when the body is a JSON object lacking it; a body
     * that fails to parse as JSON is left unchanged because setBody is skipped. Only called when
     * the type is non-null.
     */
    private void checkItype(BaseMessage msg) {
        if (msg.getBody() == null) return;
        try {
            JSONObject json = new JSONObject(msg.getBody());
            if (!json.has("itype")) {
                json.put("itype", msg.getType().getCustomType());
            }
            msg.setBody(json.toString());
        } catch (JSONException e) {
            //ignore exception.
        }
    }

    /**
     * Keeps the state machine position between handleMessageQueue runs.
     */
    static class SenderState {

        private static States state = States.START;

        public static States getState() {
            return state;
        }

        public static void setState(States state) {
            SenderState.state = state;
        }

    }

    interface MsgState {
        MsgState handle();
    }

    /**
     * Each constant's handle returns the next state. For example a failed keep-alive send runs
     * CHECK_ACK_CACHE, SEND_BY_KEEP_ALIVE, SEND_BY_HTTP and, on HTTP success, SENT_HTTP_SUCCESSFUL
     * then CHECK_NEXT, which goes back to START for the next message or to DONE.
     */
    public enum States implements MsgState {

        START {
            @Override
            public States handle() {
                // Clearing the flag here lets AWAIT_LONG react only to send requests made after
                // this pass began.
                INSTANCE.hasNewMessage = false;
                return CHECK_ACK_CACHE;
            }
        },

        CHECK_ACK_CACHE {
            @Override
            public States handle() {
                BaseMessage msg = QUEUE.peek();
                String cacheAckId = INSTANCE.getCacheAckId();
                if (msg != null) {
                    L.d("Sender checkAckCache, equals: " + TextUtils.equals(cacheAckId, msg.getMessageId())
                            + " cacheAck: " + cacheAckId + " msgAck: " + msg.getMessageId());
                }
                // An empty queue or a head already acknowledged goes straight to SENT_SUCCESSFUL,
                // which polls it and reports it as sent.
                if (msg == null || TextUtils.equals(msg.getMessageId(), cacheAckId)) {
                    //已确认的消息直接按发送成功处理
                    return SENT_SUCCESSFUL;
                }

                // From here on sendMessages skips this ID until a SENT_* state removes it.
                MSG_ID_SET.add(msg.getMessageId());

                // A valid connection uses the long connection, an invalid one goes to HTTP, and
                // any other connection state only waits through CHECK_ERROR_CODE_TIMEOUT and
                // AWAIT_SHORT before trying again.
                if (ConnState.INSTANCE.isValidState()) {
                    return SEND_BY_KEEP_ALIVE;
                } else if (ConnState.INSTANCE.isInvalidState()) {
                    return SEND_BY_HTTP.setFrom(this);
                } else {
                    return CHECK_ERROR_CODE_TIMEOUT;
                }
            }
        },

        /**
         * 使用长连接发送，失败时改走HTTP
         */
        SEND_BY_KEEP_ALIVE {

            // End time of the previous call, used only to log the gap between consecutive
            // keep-alive sends; it is 0 before the first call.
            long lastEndTime;

            @Override
            public States handle() {
                BaseMessage msg = QUEUE.peek();
                L.d("Sender sendByKeepAlive, after peek: " + msg.getBody());
                long startTime = SystemClock.elapsedRealtime();

                try {
                    // Any exception from the connector sends the same message over HTTP, recording
                    // that it came from this state.
                    Connector.INSTANCE.sendBaseMessage(msg);
                    final long elapsed = SystemClock.elapsedRealtime() - startTime;
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SENT_KEEP_ALIVE, msg, elapsed, null);
                    return SENT_SUCCESSFUL;
                } catch (Exception e) {
                    L.e("Sender sendByKeepAlive", e);
                    return SEND_BY_HTTP.setFrom(this);
                } finally {
                    long endTime = SystemClock.elapsedRealtime();
                    L.d("Sender sendByKeepAlive, dur: " + (endTime - startTime)
                            + " gap: " + (endTime - lastEndTime));
                    lastEndTime = endTime;
                }
            }

        },

        SEND_BY_HTTP {
            @Override
            public States handle() {
                L.d("Sender sendByHttp, start from: " + fromState);

                HCPing.INSTANCE.sendOnChildThread();

                final BaseMessage msg = QUEUE.peek();

                // Notices and commands are never sent by HTTP and are removed from the queue as
                // sent.
                if (msg == null || msg instanceof BaseNotice || msg instanceof BaseCommand) {
                    //Notice和Command消息不走HTTP
                    return SENT_SUCCESSFUL;
                }

                L.d("Sender sendByHttp, after peek: " + msg.getBody());

                SendCode sendCode = INSTANCE.httpSend(msg);

                L.d("Sender sendByHttp, after send: " + msg.getBody());

                if (sendCode.isHttpSuccessful()) {
                    // The pingback detail tells why HTTP was used: INVALID_STATE when the
                    // connection was invalid from the start, PERSISTENT_TIMEOUT when the
                    // long-connection send failed.
                    SendCode detailCode = CHECK_ACK_CACHE.equals(fromState) ?
                            SendCode.INVALID_STATE : SendCode.PERSISTENT_TIMEOUT;
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SENT_HTTP,
                            msg, sendCode.getElapsed(), detailCode);
                    return SENT_HTTP_SUCCESSFUL;
                }

                // Bad parameters and exceptions at or above UNKNOWN are retried every 3 s until
                // the timeout. A non-zero server code fails the message at once.
                if (sendCode.isBadParams() || sendCode.isOtherException()) {
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SEND_EXCEPTION_OTHER,
                            msg, sendCode.getElapsed(), sendCode);
                    return CHECK_ERROR_CODE_TIMEOUT;
                }

                if (sendCode.isBadResponseCode()) {
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SEND_EXCEPTION,
                            msg, sendCode.getElapsed(), sendCode);
                    return SENT_EXCEPTION;
                }

                // Any other result, such as NO_RESPONSE, waits 300 ms and then retries from
                // CHECK_ACK_CACHE until the hard timeout.
                HCTools.sleep(300, TimeUnit.MILLISECONDS);
                return CHECK_NETWORK_TIMEOUT;
            }
        },

        CHECK_NETWORK_TIMEOUT {
            @Override
            public States handle() {
                // Past the hard timeout the head fails as timed out; otherwise the send is retried
                // at once.
                return isQueueTimeout(QUEUE.peek()) ? SENT_FAILED : CHECK_ACK_CACHE;
            }
        },

        /**
         * 连接错误码或未登录时检查超时
         */
        CHECK_ERROR_CODE_TIMEOUT {
            @Override
            public States handle() {
                // Past the hard timeout the head fails with STATUS_FAILED; otherwise it waits 3 s
                // and starts over.
                return isQueueTimeout(QUEUE.peek()) ? SENT_EXCEPTION : AWAIT_SHORT;
            }
        },

        /**
         * 消息在超时后置为失败态
         */
        SENT_FAILED {
            @Override
            public States handle() {
                INSTANCE.clearCacheAckId();

                // The message times out here. The pingback records MSG_FAILS when the
                // standard-time request still succeeds and MSG_FAILS_NO_NETWORK when it does not.
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_TIMEOUT);
                    INSTANCE.uiCallback(msg);

                    int count = HCSender.pingNetwork() ? IMPingBackManager.MSG_FAILS : IMPingBackManager.MSG_FAILS_NO_NETWORK;
                    INSTANCE.pingback(count, msg, 0, null);
                }

                // After a failure the loop pauses through AWAIT_LONG before working on the next
                // message.
                return AWAIT_LONG;
            }
        },

        /**
         * 发送错误码时的回调
         */
        SENT_EXCEPTION {
            @Override
            public States handle() {
                INSTANCE.clearCacheAckId();

                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    // Failed on a server error or on a timeout while retrying on error codes.
                    msg.setSendStatus(BaseMessage.STATUS_FAILED);
                    INSTANCE.uiCallback(msg);
                }

                return AWAIT_LONG;
            }
        },

        /**
         * 使用TCP通道消息发送成功
         */
        SENT_SUCCESSFUL {
            @Override
            public States handle() {
                INSTANCE.clearCacheAckId();

                // Notices and commands skipped by SEND_BY_HTTP also end up here and are reported
                // as STATUS_SENT.
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_SENT);
                    INSTANCE.uiCallback(msg);
                }

                return CHECK_NEXT;
            }
        },

        /**
         * 使用HTTP通道消息发送成功
         */
        SENT_HTTP_SUCCESSFUL {
            @Override
            public States handle() {
                INSTANCE.clearCacheAckId();

                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    // uiCallback reports HTTP delivery to the listener as sent.
                    msg.setSendStatus(BaseMessage.STATUS_HTTP_SENT);
                    INSTANCE.uiCallback(msg);
                }

                return CHECK_NEXT;
            }
        },

        /**
         * 长时间等待
         */
        AWAIT_LONG {
            @Override
            public States handle() {

                if (QUEUE.isEmpty()) {//防止死循环
                    return DONE;
                }

                //等30秒或直到有新消息
                for (int i = 0; i < 10; i++) {
                    // Up to ten 3 s sleeps, 30 s in total; the wait ends at the first check after
                    // hasNewMessage is set, so a request arriving 7 s in ends it after about 9 s.
                    if (INSTANCE.hasNewMessage) {
                        break;
                    }
                    HCTools.sleep(3, TimeUnit.SECONDS);//10轮循环，3s*10=30s
                }
                return START;
            }
        },

        /**
         * 短时间等待
         */
        AWAIT_SHORT {
            @Override
            public States handle() {

                if (QUEUE.isEmpty()) {//防止死循环
                    return DONE;
                }

                //等3秒作轮询
                HCTools.sleep(3, TimeUnit.SECONDS);
                return START;
            }
        },

        /**
         * 检查下一条消息
         */
        CHECK_NEXT {
            @Override
            public States handle() {
                if (QUEUE.isEmpty()) {//防止死循环
                    return DONE;
                } else {
                    return START;
                }
            }
        },

        /**
         * 发送工作完成
         */
        DONE {
            @Override
            public States handle() {
                // The loop in handleMessageQueue stops on DONE before calling handle, so this only
                // returns itself.
                return this;
            }
        };

        /**
         * Previous state recorded by setFrom and read by SEND_BY_HTTP; it lives on the constant
         * and keeps its value until the next setFrom.
         */
        States fromState;

        public States setFrom(States fromState) {
            this.fromState = fromState;
            return this;
        }

    }

    /**
     * 判断消息是否超时（发送队列中）
     *
     * @param msg 待发送的消息
     * @return 判断结果
     */
    private static boolean isQueueTimeout(BaseMessage msg) {
        // A missing head counts as timed out. Two limits apply: once the configured timeout
        // passes, the message is marked STATUS_TIMEOUT and reported once, while the return value
        // uses the fixed QUEUE_TIMEOUT. With a 1-minute setting the UI sees a timeout after 1
        // minute and sending continues until 5 minutes; with a 10-minute setting the message is
        // removed at 5 minutes first.
        if (msg == null) {
            return true;
        }

        //假使自定义设定比默认值短
        if (msg.getSendStatus() != BaseMessage.STATUS_TIMEOUT
                && (SystemClock.elapsedRealtime() - msg.getQueueDate() > getQueueTimeout())) {
            msg.setSendStatus(BaseMessage.STATUS_TIMEOUT);
            INSTANCE.uiCallback(msg);
        }

        return (SystemClock.elapsedRealtime() - msg.getQueueDate() > QUEUE_TIMEOUT);
    }

    /**
     * Does nothing when no listener has been registered through build.
     */
    private void uiCallback(final BaseMessage msg) {
        if (listener != null) {
            // HTTP success is reported to the UI as plain success.
            if (msg.getSendStatus() == BaseMessage.STATUS_HTTP_SENT) {
                msg.setSendStatus(BaseMessage.STATUS_SENT);
            }
            listener.onMessageSent(msg);
        }
    }

    /**
     * Reports one send outcome to IMPingBackManager; any Throwable is logged so reporting never
     * interrupts sending.
     */
    private void pingback(int countType, BaseMessage msg, long elapsed, SendCode code) {
        try {
            String detailCode = null, errorMsg = null;
            if (code != null) {
                // A detail code of -1 means unset, so the main code is reported instead:
                // INVALID_STATE gives "6000", while HTTP_SERVER_CODE with detail 5 gives "5".
                long detailNumber = code.getDetailCode() == -1 ? code.getCode() : code.getDetailCode();
                detailCode = String.valueOf(detailNumber);
                errorMsg = code.getMessage();
            }
            String type = msg.getType() == null ? null : msg.getType().getCustomType();
            IMPingBackManager.getInstance().addMessagePingBack(
                    countType, msg.getMessageId(), type, msg.isFromGroup(),
                    elapsed, detailCode, errorMsg);
        } catch (Throwable t) {
            L.e("Sender pingback", t);
        }
    }

    /**
     * Turns every outcome of the HTTP call into a SendCode: a SendException yields its code, any
     * other Throwable yields UNKNOWN with its text, and the elapsed time is stored on the returned
     * constant.
     */
    private SendCode httpSend(final BaseMessage msg) {
        long startTime = SystemClock.elapsedRealtime();
        SendCode sendCode;
        try {
            sendCode = HCHttpActions.sendMessage(msg);
        } catch (SendException e) {
            sendCode = e.getCode();
        } catch (Throwable t) {
            L.e("Sender sendByHttp", t);
            sendCode = SendCode.UNKNOWN.setMessage(t.toString());
        }

        return sendCode.setElapsed(SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Treats a non-zero result from the standard-time request as the network being reachable.
     */
    public static boolean pingNetwork() {
        long standardTime = HCHttpActions.getStandardTime();
        if (standardTime != 0) {
            return true;
        }
        return false;
    }

    private String getCacheAckId() {
        return cacheAckId;
    }

    private void clearCacheAckId() {
        cacheAckId = null;
    }

    /**
     * Records an acknowledged message ID for CHECK_ACK_CACHE; the next SENT_* state clears it.
     */
    protected void updateCacheAckId(String msgId) {
        cacheAckId = msgId;
    }

    private static String messageInfo(BaseMessage msg) {
        return msg == null ? "null"
                : String.format("%s %s", msg.getClass().getSimpleName(), msg.getMessageId());
    }

    public interface OnSendListener {

        /**
         * 获取待发送消息
         *
         * @return 待发送消息
         */
        List<BaseMessage> getSortedSendingMessages();

        /**
         * 判断消息是否已发送
         *
         * @param msgId 待验证消息
         * @return 是否已服务器确认
         */
        boolean isMessageSent(String msgId);

        /**
         * 通知UI回调消息发送状态
         *
         * @param msg 已发送消息
         */
        void onMessageSent(BaseMessage msg);

    }

    /**
     * 加密类型
     */
    @Deprecated
    public enum EncryptType {

        NO_ENCRYPT(0),//不加密
        AES256(1),//256
        @Deprecated
        AES128(2),//128
        QIM_ENCRYPT(3),
        ;

        private int encryptValue;

        EncryptType(int encryptValue) {
            this.encryptValue = encryptValue;
        }

        public int getValue() {
            return encryptValue;
        }

    }

}
