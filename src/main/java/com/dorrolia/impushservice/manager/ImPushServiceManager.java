/*
 * Runs the push side of an IM socket as one process-wide instance. startWork, selfStartWork or
 * setContext register a socket callback and start a throttled connect on the SDK executor. The
 * connect sends a connect packet and blocks on RESPONSE_LOCK until onMsgArrived sees a successful
 * connect response or the wait times out. A failed connect falls back to a single Timer that
 * retries periodically until one attempt succeeds. Incoming frames are decoded as PushOneMessage
 * and routed by element case: plain and dual-confirmed pushes are acked, deduplicated and
 * dispatched; signals and gateway responses are handed to their own handlers. Static flags mStart
 * and mConnect are shared by all of these paths, and stopWork clears them.
 */
package com.dorrolia.impushservice.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.ares.AresDispatcher;
import com.dorrolia.commom.KPush;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.net.NetUtils;
import com.dorrolia.commom.sharepreference.PrefUtils;
import com.dorrolia.commom.utils.PushUtils;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.SignalMessage;
import com.dorrolia.hcim.manager.MessageFilter;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.IMBinder;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.SocketBinder;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.impushservice.constants.ImPushDataConst;
import com.dorrolia.impushservice.dual.ImPushDualConfirm;
import com.dorrolia.impushservice.proto.nano.PushPacket;
import com.dorrolia.pushservice.PushType;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IM push服务的主控制器
 *
 */
@SuppressWarnings("unused")
public class ImPushServiceManager {

    private static final String TAG = "ImPushServiceManager";

    /**
     * 与Push服务器交互时，允许的最快connect间隔
     */
    private static final int CONNECT_ALLOW_MIN_INTERVAL_MILLISECOND = 10 * 1000;

    /**
     * Eagerly created singleton; every static entry point works through this instance, so its
     * timer, dual-confirm helper and throttle time are shared process-wide.
     */
    private static final ImPushServiceManager sInstance = new ImPushServiceManager();

    /**
     * True once a connect attempt has succeeded, which makes later connect calls return at once;
     * stopWork and selfStartWork with socketConnected set clear it.
     */
    private static boolean mStart = false;

    /**
     * Weakly held so the manager does not keep the context alive; it starts empty, so callers must
     * null-check get() before use.
     */
    private static WeakReference<Context> context = new WeakReference<>(null);

    /**
     * Set only by a successful connect response, cleared before each connect send and by stopWork;
     * read by hasConnected and by the wait in connectImPush.
     */
    private static boolean mConnect = false;
    /**
     * When set, every decoded frame is also broadcast as text for a test receiver.
     */
    private static boolean isDebug = false;


    /**
     * IM 连接
     */
    public static boolean hasConnected() {
        return mConnect;
    }

    /**
     * Builds and sends the outgoing connect, ack and related packets; shared with
     * ImPushDualConfirm.
     */
    private final ImPushMessageManager mImPushMessageManager = new ImPushMessageManager();
    /**
     * Monitor used only to hand the connect response from the socket thread to the thread waiting
     * in connectImPush.
     */
    private final Object RESPONSE_LOCK = new Object();
    /**
     * At most one retry timer exists; a non-null value means a retry loop is scheduled.
     */
    private Timer mConnectTimer = null;
    /**
     * Start time of the last accepted connect, used only to throttle self-started connects; zero
     * means none has run yet.
     */
    private long latestConnectTime = 0;
    /**
     * Created lazily on the first dual push or socket close, and replaced on every connect
     * response, so state held for an earlier connection is dropped then.
     */
    private ImPushDualConfirm imPushDualConfirm;
    /**
     * Signal business id that requests a log upload instead of forwarding the signal to the IM
     * callback.
     */
    private static final String ARES_DEV_LOG_UPLOAD = "AresDevLogUpload";

    private ImPushServiceManager() {
    }

    /**
     * startWork passes the stored IM token as deviceId. The checks run on the caller's thread, but
     * the blocking connect runs on the SDK executor, so the caller never waits up to 10 s.
     */
    private void connect(final Context context, final String deviceId, final int appId,
                         final boolean isSelfStart) {

        if (mStart) {
            LogUtils.logd(TAG, "connect mStart true");
            return;
        }

        if (context == null) {
            LogUtils.loge(TAG, "connect error, context is null");
            return;
        }

        LogUtils.logd(TAG, "connect, deviceId: " + deviceId + ", appId: " + appId);

        // Both values are also captured by the retry task, which rechecks them each run.
        if (TextUtils.isEmpty(deviceId) || appId <= 0) {
            LogUtils.loge(TAG, "connect error, token empty or appId invalid");
            return;
        }


        long now = System.currentTimeMillis();
        LogUtils.logd(TAG, "connect isSelfStart = " + isSelfStart + " latestConnectTime = " + latestConnectTime + " currentTimeMilliSecond = " + now);
        // Throttles self-started connects only: with latestConnectTime 100000 and now 105000,
        // 110000 > 105000 so the call is ignored; at now 111000 it proceeds. Non-self-started
        // calls always pass.
        if (isSelfStart && latestConnectTime > 0
                && latestConnectTime + CONNECT_ALLOW_MIN_INTERVAL_MILLISECOND > now) {
            LogUtils.logd(TAG, "connect frequently, ignore this");
            return;
        }
        // Recorded before the async connect, so a second call arriving while this attempt waits is
        // also throttled.
        latestConnectTime = now;

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A retry loop already running would race this attempt on connectImPush, so it is
                // cancelled first.
                stopTryConnectTask();

                final boolean connectResult = connectImPush();
                LogUtils.logd(TAG, "connect connectImPush result = " + connectResult);
                if (connectResult) {
                    mStart = true;
                    stopTryConnectTask();
                    LogUtils.logd(TAG, "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                } else {
                    // isDelayed false makes the first retry run at once on the timer thread, then
                    // every RECONNECT_PERIOD.
                    startTryConnectTask(false, deviceId, appId);
                }

            }
        });

    }

    /**
     * Returns true only if the send succeeded and a success response arrived within the wait; a
     * false send skips the wait entirely.
     */
    private boolean connectImPush() {
        // Cleared before the send, so a success response that arrives during the send is kept.
        mConnect = false;
        boolean result = sendImConnect();
        LogUtils.logd(TAG, "connectImPush result = " + result);
        if (result) {
            try {
                synchronized (RESPONSE_LOCK) {
                    // Waits at most 10 s for the connect response; onMsgArrived sets
                    // mConnect and calls notifyAll on the same lock. A response that arrived
                    // before this point is seen here, and the connect does not wait.
                    if (!mConnect) {
                        RESPONSE_LOCK.wait(CONNECT_ALLOW_MIN_INTERVAL_MILLISECOND);
                    }
                }
                LogUtils.logd(TAG, "connectImPush mConnect = " + mConnect);
                return mConnect;
            } catch (Exception e) {
                LogUtils.logd(TAG, "connectImPush Exception = " + e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Locks the instance, not the class, so it serializes only with stopTryConnectTask.
     */
    private synchronized void startTryConnectTask(boolean isDelayed, final String deviceId, final int appId) {
        // Guards against a second timer; a caller must stop the old one before the period or
        // arguments can change.
        if (mConnectTimer != null) {
            return;
        }

        LogUtils.logd(TAG, "startTryConnectTask");

        TimerTask task = new TimerTask() {
            public void run() {
               LogUtils.logd(TAG, "startTryConnectTask run deviceId = " + deviceId + " appid = " + appId);
                // Invalid arguments can never succeed, so the loop ends instead of retrying
                // forever.
                if (TextUtils.isEmpty(deviceId) || appId <= 0) {
                    stopTryConnectTask();
                    return;
                }

                final boolean connectResult = connectImPush();
                LogUtils.logd(TAG, "startTryConnectTask connectImPush result = " + connectResult);
                if (connectResult) {
                    mStart = true;
                    stopTryConnectTask();
                    LogUtils.logd(TAG, "onImPushConnected pushType = " + PushType.TIGASE_PUSH.name());
                }
            }
        };

        // Each call creates its own Timer thread, which ends when stopTryConnectTask cancels it.
        mConnectTimer = new Timer();
        int tryDelay = 0;
        if (isDelayed) {
            // 5 分钟
            tryDelay = ImPushDataConst.RECONNECT_PERIOD;
        }

        // schedule uses fixed delay, and connectImPush can block for up to 10 s, so attempts are
        // spaced by the period plus that wait.
        mConnectTimer.schedule(task, tryDelay, ImPushDataConst.RECONNECT_PERIOD);
    }

    /**
     * Called from inside the timer task as well; Timer.cancel there lets the running execution
     * finish and schedules no more.
     */
    private synchronized void stopTryConnectTask() {
        if (mConnectTimer == null) return;
        try {
            LogUtils.logd(TAG, "stopTryConnectTask");
            mConnectTimer.cancel();
        } catch (Exception e) {

        }
        mConnectTimer = null;
    }


    /**
     * Returns false without sending if the context has been collected or the SDK config has no
     * unique id. Most fields come from preferences, so they reflect whatever was last stored.
     */
    private boolean sendImConnect() {
        if (context.get() == null || HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            return false;
        }
        NetUtils.NetType netType = NetUtils.getNetType(context.get());
        // An unknown network type is reported as GPRS so the connect always carries a concrete
        // value.
        if (netType == NetUtils.NetType.UNKNOWN) {
            netType = NetUtils.NetType.GPRS;
        }
        ImPushMessageManager.PushConnectOption connectOption = new ImPushMessageManager.PushConnectOption();
        connectOption.uid = HCPrefUtils.getUid(context.get());
        connectOption.deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
        connectOption.token = PrefUtils.getImToken(context.get());
        connectOption.appId = PrefUtils.getAppId(context.get());
        connectOption.appVer = PrefUtils.getPushStringParam(context.get(), "appVer");
        connectOption.platform = ImPushDataConst.PLATFORM_ID;
        connectOption.netType = netType.getBiValue();
        connectOption.gid = PrefUtils.getMsgId(context.get());
        connectOption.channel = PrefUtils.getPushStringParam(context.get(), "kepler_push_channel");
        connectOption.osVersion = PrefUtils.getPushStringParam(context.get(), "kepler_push_os_version");
        connectOption.region = PrefUtils.getPushStringParam(context.get(), "kepler_push_region");
        connectOption.ua = PrefUtils.getPushStringParam(context.get(), "kepler_push_ua");
        connectOption.osPlatform = PrefUtils.getPushOsPlatform(context.get());
        connectOption.deviceIdentifier = PrefUtils.getPushStringParam(context.get(), "kepler_push_device_identifier");
        return mImPushMessageManager.sendConnectMessage(connectOption);
    }

    /**
     * Runs on the socket callback thread. The seq array is used only by gateway responses. Parse
     * and handler exceptions are logged and swallowed, so one bad frame does not stop the
     * callback.
     */
    private void onMsgArrived(byte[] data, long[] seq) {
        // Empty frames, and frames arriving after the context is gone or before the SDK has a
        // unique id, are dropped with a log line.
        if (data == null || data.length == 0 || context.get() == null || HCSDK.INSTANCE.getConfig() == null|| HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }
        String token = PrefUtils.getImToken(context.get());
        String deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
        try {
            PushPacket.PushOneMessage oneMessage = PushPacket.PushOneMessage.parseFrom(data);
            // Formats and broadcasts the whole message on every frame, so it is meant for debug
            // builds only.
            if (isDebug) {
                String logStr = "onMsgArrived oneMessage = " + oneMessage.toString();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()));
                Intent intent = new Intent("com.dorrolia.sdk.android.test.action.MESSAGE");
                intent.putExtra("message", "\n\n" + time + "\n" + logStr + "\n");
                context.get().sendBroadcast(intent);
            }
            // Exactly one element is set per frame; unknown cases fall to default and are ignored.
            switch (oneMessage.getElementCase()) {
                case PushPacket.PushOneMessage.PUSHMESSAGE_FIELD_NUMBER:
                    // push消息
                    final PushPacket.PushMessage pushMessage = oneMessage.getPushMessage();
                    LogUtils.logd(TAG, "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.writeLog("onMsgArrived: [push_message] "+pushMessage.pushid + "-" + pushMessage.bizContentId);

                    if (pushMessage != null) {
                        int qos = pushMessage.qos;
                        long pushid = pushMessage.pushid;
                        long createTimestampInSeconds = pushMessage.createTimestampInSeconds;
                        boolean isInstant = pushMessage.isInstant;
                        boolean isHighPriority = pushMessage.isHighPriority;
                        // The ack is sent before the duplicate check, so a repeated push is still
                        // acknowledged but not dispatched twice.
                        if (qos == ImPushDataConst.QOS_ACK) {
                            String uid = HCPrefUtils.getUid(context.get());
                            mImPushMessageManager.sendPushAck(token, pushid, uid, deviceId);
                        }
                        // Plain pushes use an empty business id, so their dedup key depends on
                        // pushid alone.
                        String msgId = PushUtils.getPushMsgId(pushMessage.pushid, "");
                        if (MessageFilter.filterMessage(context.get(), msgId)) {
                            return;
                        }
                        dispatchMsg(pushMessage.pushid, pushMessage.appid, pushMessage.payload, pushMessage.ts, createTimestampInSeconds, isInstant, isHighPriority);
                    }
                    break;

                case PushPacket.PushOneMessage.DUALPUSHMESSAGE_FIELD_NUMBER:
                    // push双端确认消息
                    final PushPacket.DualPushMessage dualPushMessage = oneMessage.getDualPushMessage();
                    LogUtils.logd(TAG, "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.writeLog("onMsgArrived: [dual_push_message] "+ dualPushMessage.pushid + "-" + dualPushMessage.bizContentId);
                    // Same ack-first order as plain pushes; uid falls back to null if the context
                    // is gone.
                    if (dualPushMessage != null) {
                        int qos = dualPushMessage.qos;
                        long pushid = dualPushMessage.pushid;
                        // qos=1 需要给服务端回ack
                        if (qos == ImPushDataConst.QOS_ACK) {
                            String uid = context.get() != null ? HCPrefUtils.getUid(context.get()) : null;
                            mImPushMessageManager.sendPushAck(token, pushid, uid, deviceId);
                        }
                        String msgId = PushUtils.getPushMsgId(dualPushMessage.pushid, dualPushMessage.bizContentId);
                        if (MessageFilter.filter(context.get(), msgId)) {
                            L.d("[FILTER] true 1："+msgId);
                            return;
                        }
                        if (imPushDualConfirm == null) {
                            imPushDualConfirm = new ImPushDualConfirm(context.get(), mImPushMessageManager);
                        }
                        // Instead of dispatching now, the raw frame is handed to the dual-confirm
                        // helper, which owns the message until the confirm response arrives.
                        imPushDualConfirm.onReceivePushMessage(dualPushMessage, data);
                    }
                    break;

                case PushPacket.PushOneMessage.DUALCONFIRMRESP_FIELD_NUMBER:
                    // push双端确认消息的响应
                    final PushPacket.PushDualConfirmResp dualConfirmResp = oneMessage.getDualConfirmResp();
                    LogUtils.logd(TAG, "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.writeLog("onMsgArrived: [dual_push_resp] "+ dualConfirmResp.bizContentId);
                    // A response with no helper, which happens before any dual push or connect
                    // response, is ignored.
                    if (dualConfirmResp != null && imPushDualConfirm != null) {
                        // The helper maps bizContentId back to the stored dual push so its pushid
                        // and payload can be used here.
                        PushPacket.DualPushMessage message = imPushDualConfirm.getPushMessage(dualConfirmResp.bizContentId);
                        String msgId = PushUtils.getPushMsgId(message.pushid, message.bizContentId);
                        // A valid response checks and stores the id in one step: it is dispatched once.
                        if (dualConfirmResp.valid ? MessageFilter.filterMessage(context.get(), msgId) : MessageFilter.filter(context.get(), msgId)) {
                            L.d("[FILTER] true 2: "+msgId);
                            return;
                        }
                        // An invalid response is not dispatched but still reaches
                        // onReceivePushDualResp below; a filtered response returns first and skips
                        // it.
                        if (dualConfirmResp.valid) {
                            dispatchMsg(message.pushid, message.appid, message.payload, message.ts, message.createTimestampInSeconds, message.isInstant, message.isHighPriority);
                        }
                        // Tells the helper this confirm round is finished for that bizContentId.
                        imPushDualConfirm.onReceivePushDualResp(dualConfirmResp.bizContentId);
                    }
                    break;

                case PushPacket.PushOneMessage.PUSHCONNECTRESP_FIELD_NUMBER:
                    // 建联消息的响应
                    final PushPacket.PushConnectResp pushConnectResp = oneMessage.getPushConnectResp();
                    String logStr = "onMsgArrived oneMessage = " + oneMessage.toString();
                    QuillHelper.writeLog("onMsgArrived: [push_connect_resp] "+logStr);
                    String code = "";
                    if (pushConnectResp != null) {
                        code = pushConnectResp.code;
                    }
                    // A fresh helper is made on every connect response, success or not, before
                    // onConnectSuccess is called on it.
                    imPushDualConfirm = new ImPushDualConfirm(context.get(), mImPushMessageManager);
                    // CONNECT_SUCCESS_CODE is the only code treated as success. Any other code,
                    // including the empty default, leaves mConnect false, so the waiting connect
                    // times out.
                    if (!TextUtils.equals(ImPushDataConst.CONNECT_SUCCESS_CODE, code)) {
                        LogUtils.logd(TAG, "code: " + code + " message: " + pushConnectResp.msg);
                    } else {
                        mConnect = true;
                        synchronized (RESPONSE_LOCK) {
                            RESPONSE_LOCK.notifyAll();
                        }

                        imPushDualConfirm.onConnectSuccess();
                    }
                    break;
                case PushPacket.PushOneMessage.SIGNAL_FIELD_NUMBER:
                    // 设备信号
                    final PushPacket.DeviceSignal signal = oneMessage.getSignal();
                    LogUtils.logd(TAG, "onMsgArrived oneMessage = " + oneMessage.toString());
                    QuillHelper.writeLog("onMsgArrived: [deviceId-signal] "+ signal.messageId);
                    // The response is sent before the device-id check, so signals meant for
                    // another device are still answered but not acted on.
                    if (signal != null) {
                        DeviceSignalRespSender sender = new DeviceSignalRespSender();
                        sender.sendMessage(signal);
                        SignalMessage signalMessage = convertSignal(signal);
                        if (signal.deviceId.equals(KPush.INSTANCE.getDeviceId())) {
                            // The upload request uses the signal content as its argument; every
                            // other business id goes to the IM binder's callback, and is dropped
                            // if none is set.
                            if (signalMessage.getBid().equals(ARES_DEV_LOG_UPLOAD)) {
                                QuillHelper.uploadLog(signalMessage.getContent());
                            } else {
                                IMBinder.SignalCallback callback = IMService.getImBinder().getSignalCallback();
                                if (callback != null) {
                                    callback.onSignalReceive(signalMessage);
                                }
                            }
                        }
                    }
                    break;
                case PushPacket.PushOneMessage.GATEWAYRESPONSE_FIELD_NUMBER:
                    // ares包的response
                    final PushPacket.QGatewayResponse gatewayResponse = oneMessage.getGatewayResponse();
                    QuillHelper.writeLog("onMsgArrived: [gateway_response] "+data.length+", " + gatewayResponse.requestId);
                    if (gatewayResponse != null) {
                        // seq is passed through so the Ares side can match the response to its
                        // request.
                        AresDispatcher.onAresResponse(gatewayResponse, seq);
                    }
                    break;
                default:
                    break;
            }
        }catch (InvalidProtocolBufferNanoException e) {
            QuillHelper.writeLog("[Exception] onMsgArrived InvalidProtocolBufferNanoException e = " + e);
        }catch(Exception e) {
            QuillHelper.writeLog("[Exception] onMsgArrived e = " + e);
        }
    }



    /**
     * netTime is only logged; the server create time, not netTime, is forwarded.
     */
    private void dispatchMsg(long msgId, int appId, String message, long netTime, long createTimestampInSeconds, boolean isInstant, boolean isHighPriority) {
        LogUtils.logd(TAG, "dispatchMsg appId = " + appId + " message " + message + " msgID " + msgId + " netTime = " + netTime);
        // A push with an empty payload is dropped after its ack and dedup record, so it is never
        // delivered.
        if (TextUtils.isEmpty(message)) {
            LogUtils.logd(TAG, "dispatchMsg message null");
            return;
        }

        KPush.INSTANCE.dispatchMessage(msgId, appId, message, createTimestampInSeconds, isInstant, isHighPriority);

    }

    /**
     * Copies six fields; deviceId is not copied because onMsgArrived checks it on the raw signal.
     */
    private SignalMessage convertSignal(PushPacket.DeviceSignal signal) {
        SignalMessage message = new SignalMessage();
        message.setMessageId(signal.messageId);
        message.setBid(signal.business);
        message.setContent(signal.content);
        message.setCreateTime(signal.createTime);
        message.setDomain(signal.domain);
        message.setTtl(signal.ttl);

        return message;
    }

    /**
     * Incoming frames, including the connect response, reach onMsgArrived only while this callback
     * is registered.
     */
    private void setPushCallback() {
        LogUtils.logd(TAG, "setPushCallback");
        SocketBinder.INSTANCE.addCallback(imCallback);
    }

    private void resetPushCallback() {
        LogUtils.logd(TAG, "resetPushCallback");
        SocketBinder.INSTANCE.removeCallback(imCallback);
    }

    /**
     * Callback for the push channel of the shared socket; getBiz returns the channel id that
     * routes frames here.
     */
    private SocketBinder.Callback imCallback = new SocketBinder.Callback() {
        @Override
        public void onDataReceived(byte[] data, long[] seq) {
            // Catches any exception from onMsgArrived, so the socket layer never sees one.
            try {
                onMsgArrived(data, seq);
            } catch (Exception e) {
                LogUtils.loge("onDataReceived msg broadcast error = " + e.toString());
            }
        }

        @Override
        public void onSocketConnected() {
            LogUtils.loge(TAG, "onSocketConnected connect");
            // Uses the SDK's own context rather than the stored weak one, which may already be
            // cleared.
            Context context = HCSDK.INSTANCE.getSDKContext();
            // setContext may already start push if the connector is up; the call below then starts
            // it again with isSelfStart false.
            ImPushServiceManager.setContext(context);
            // socketConnected true clears mStart, so a new socket always gets a fresh connect, and
            // isSelfStart false skips the 10 s throttle.
            ImPushServiceManager.selfStartWork(context, true, false);
        }

        @Override
        public void onSocketClosed() {
            // Close can arrive before any push or connect response, so the helper is created here
            // if needed.
            if (imPushDualConfirm == null) {
                imPushDualConfirm = new ImPushDualConfirm(context.get(), mImPushMessageManager);
            }
            imPushDualConfirm.onConnectClose();
        }

        @Override
        public void onSocketClosedOnError(Throwable err) {
            if (imPushDualConfirm == null) {
                imPushDualConfirm = new ImPushDualConfirm(context.get(), mImPushMessageManager);
            }
            imPushDualConfirm.onConnectClose();
        }

        @Override
        public int getBiz() {
            // push业务通道
            return 2;
        }
    };


    /**
     * start not block ui
     */
    public static synchronized void startWork(final boolean isSelfStart) {
        // Locks the class, like the other static entry points, so start, stop and context changes
        // never interleave with each other.
        LogUtils.logd(TAG, "startWork, isSelfStart: " + isSelfStart);
        // Called from outside after stopWork or before any context is set, this returns without
        // registering anything.
        if (context == null || context.get() == null) {
            LogUtils.logd(TAG, "startWork error mContext = null");
            return;
        }
        // The IM token and app id come from preferences; connect rejects an empty token or
        // non-positive app id.
        String token = PrefUtils.getImToken(context.get());
        int appId = PrefUtils.getAppId(context.get());
        LogUtils.logd(TAG, "startWork, token trim len: " + token.trim().length() + ", appId: " + appId);
        // stopWork removed the socket callback; the connect response only arrives through it.
        sInstance.setPushCallback();
        sInstance.connect(context.get(), token, appId, isSelfStart);

    }

    /**
     * Does not cancel a connect already running on the executor; if that succeeds afterwards it
     * sets mStart again.
     */
    public static synchronized void stopWork() {
        LogUtils.logd(TAG, "stopWork");
        // Clearing mStart and mConnect and removing the socket callback stops incoming pushes,
        // marks push (and Ares) as down and allows a later connect; a running retry timer stops.
        mStart = false;
        mConnect = false;
        sInstance.resetPushCallback();
        sInstance.stopTryConnectTask();
    }

    /**
     * Also turns on the per-frame debug broadcast in onMsgArrived.
     */
    public static void enableDebugMode(boolean debugEnabled) {
        LogUtils.setDebug(debugEnabled);
        LogUtils.logi(TAG, "enableDebugMode debugEnabled = " + debugEnabled);
        isDebug = debugEnabled;
    }

    /**
     * self start work
     */
    public static synchronized void selfStartWork(final Context context, final boolean socketConnected, final boolean isSelfStart) {
        // Replaces the stored context even when push is not allowed, and swallows any Throwable so
        // callers from socket events never fail.
        try {
            if (context == null) {
                LogUtils.logd(TAG, "selfStartWork error context = null");
                return;
            }
            ImPushServiceManager.context = new WeakReference<>(context);
            boolean allowPush = PrefUtils.getAllowPushService(context);
            LogUtils.logd(TAG, "selfStartWork mStart = " + mStart + " socketConnected = " + socketConnected + " allowPush = " + allowPush);
            // A new socket invalidates the previous connection, so the started flag must be
            // cleared or connect would return at once.
            if (socketConnected) {
                mStart = false;
            }
            // The allow flag is set to true by setContext; without it nothing starts.
            if (allowPush) {
                startWork(isSelfStart);
            }
        } catch (Throwable e) {
            LogUtils.logd(TAG, "selfStartWork " + e);
        }
    }

    /**
     * Opting in here persists the allow flag, so later socket reconnects also start push.
     */
    public static synchronized void setContext(final Context context) {
        if (context == null) {
            LogUtils.loge(TAG, "context is null");
            return;
        }
        ImPushServiceManager.context = new WeakReference<>(context);
        // Written before the connector check, so push starts on the next socket connect even if
        // the connector is down now.
        PrefUtils.setAllowPushService(context, true);

        sInstance.setPushCallback();
        // Only when the connector is already connected does this start at once; otherwise
        // onSocketConnected does it later.
        if (Connector.INSTANCE.isNexusConnected()) {
            LogUtils.loge(TAG, "connector is ok, go start push.");
            ImPushServiceManager.selfStartWork(context, true, true);
        }
    }

    /**
     * 保存context并初始化push
     */
    public static synchronized void initImService(final Context context) {
        // Stores the context before the config check, so it is kept even when initialization is
        // skipped.
        if (context == null) {
            LogUtils.loge(TAG, "initImService context == null");
            return;
        }
        ImPushServiceManager.context = new WeakReference<>(context);
        // Initialization requires the SDK config and its unique id; sendImConnect and onMsgArrived
        // need the same id.
        if (HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            LogUtils.loge(TAG, "HCConfig deviceId == null");
            return;
        }
        // Push start is left to the SDK; this method itself neither registers the callback nor
        // connects.
        HCSDK.INSTANCE.initPush(context);
    }
}
