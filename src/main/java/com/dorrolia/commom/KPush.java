/*
 * Acts as the SDK's single entry point. init stores the parameters, then on the HCSDK executor
 * reads the device id from HCConfig, derives a token from appId plus device id, saves the
 * parameters to preferences and installs ChannelPushManager as the push-type handler. startWork
 * works only after a successful init; it resolves the push types from memory or preferences and
 * starts those services on the executor. stopWork raises a flag that a pending start checks before
 * starting anything. dispatchMessage records global message ids, lets PushExtManager handle the
 * message first, then forwards it to the notification path depending on the push types. The
 * Context is held weakly, so methods check it before use.
 */
package com.dorrolia.commom;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.commom.log.LogRecoder;
import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.sharepreference.PrefUtils;
import com.dorrolia.commom.utils.PushUtils;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.manager.ImPushServiceManager;
import com.dorrolia.kepler.BuildConfig;
import com.dorrolia.kepler.feature.dispatch.OnPushMessageDispatchListener;
import com.dorrolia.kepler.feature.dispatch.PushDispatcher;
import com.dorrolia.pec.PushExtManager;
import com.dorrolia.pushservice.BasicPushParam;
import com.dorrolia.pushservice.IPush;
import com.dorrolia.pushservice.IPushMessageHandler;
import com.dorrolia.pushservice.PushType;
import com.dorrolia.pushservice.PushTypeUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * kepler_push sdk initialize.
 */

public enum KPush implements IPush, IPushMessageHandler {

    INSTANCE;

    private static final String TAG = "KPush";

    /**
     * A weak reference, so the singleton does not keep an Activity or other Context alive.
     */
    private WeakReference<Context> context = null;

    public BasicPushParam basicPushParam;

    private String deviceId;

    private boolean isEnableNotification = true;

    /**
     * In-memory copy of the push types; getPushType falls back to preferences when it is null or
     * empty.
     */
    private CopyOnWriteArrayList<PushType> pushTypes;

    /**
     * Set by stopWork and cleared by startWork, so a start already queued can see that a stop came
     * after it.
     */
    private boolean isStopByUser = false;

    private boolean isInitialSuccess = false;

    /**
     * Volatile because it is written on the executor thread and read by later init runs.
     */
    private volatile boolean isInitRunning = false;

    public Context getContext() {
        return context.get();
    }
    public String getDeviceId(){
        return deviceId;
    }

    public boolean isInitialSuccess() {
        return isInitialSuccess;
    }

    public boolean isInitRunning() {
        return isInitRunning;
    }

    /**
     * 初始化推送SDK
     */
    @Override
    public synchronized void init(final Context context, final BasicPushParam basicPushParam) {
        LogUtils.logAlways(TAG, "push init versionName: " + BuildConfig.SDK_VERSION + " buildDate: " + BuildConfig.BUILD_DATE);

        LogUtils.logd(TAG, "init, context: "
                + ((context == null) ? "null" : context.hashCode()));

        if (basicPushParam != null) {
            this.basicPushParam = basicPushParam;
        }

        // The stored context is replaced even when the new one is null, and init then stops there.
        this.context = new WeakReference<>(context);

        if (this.context.get() == null) {
            return;
        }

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {


                // init is synchronized, but its work runs later on the executor, so this flag is
                // what stops two queued runs from overlapping.
                if (isInitRunning()) {
                    return;
                }

                isInitRunning = true;

                LogUtils.debug("KPush-Init start running.");

                HCConfig hcConfig=HCSDK.INSTANCE.getConfig();
                if(hcConfig==null || TextUtils.isEmpty(hcConfig.getUniqueId())){
                    LogUtils.logd(TAG, "Please initialize HCConfig first, deviceId is null.");
                    // The running flag is cleared on this early exit so a later init can try again
                    // once HCConfig has a unique id.
                    isInitRunning = false;
                    return;
                }

                deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();

                if (KPush.this.basicPushParam != null) {
                    LogUtils.logd(TAG, KPush.this.basicPushParam.logString());
                    String token = KPush.this.basicPushParam.getAppId() + deviceId;

                    // The token is capped at 64 characters; for example a 3-character appId plus a
                    // 64-character device id gives 67, which is cut to the first 64.
                    if (token.length() > 64) {
                        token = token.substring(0, 64);
                    }

                    LogUtils.logd(TAG, "init, token trim len: " + token.trim().length() + ", appId: " + KPush.this.basicPushParam.getAppId());

                    // 保存token
                    PrefUtils.setImToken(KPush.this.context.get(), token);

                    PrefUtils.setAppId(KPush.this.context.get(), KPush.this.basicPushParam.getAppId());
                    PrefUtils.setPlatform(KPush.this.context.get(), KPush.this.basicPushParam.getPlatform());
                    PrefUtils.setPushOsPlatform(KPush.this.context.get(), KPush.this.basicPushParam.getOsPlatform());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "appVer", KPush.this.basicPushParam.getAppVer());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "kepler_push_channel", KPush.this.basicPushParam.getChannel());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "kepler_push_os_version", KPush.this.basicPushParam.getOsVersion());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "kepler_push_region", KPush.this.basicPushParam.getRegion());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "kepler_push_ua", KPush.this.basicPushParam.getUa());
                    PrefUtils.setPushStringParam(KPush.this.context.get(), "kepler_push_device_identifier", KPush.this.basicPushParam.getDeviceIdentifier());
                }


                // A new ChannelPushManager is installed on every run that gets this far.
                PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushManager());

                LogRecoder.getInstanse(context);

                // Success is marked even when no BasicPushParam was ever given, because the
                // parameter block above is skipped in that case.
                isInitialSuccess = true;

                ImPushServiceManager.setContext(KPush.this.context.get());


                LogUtils.debug("KPush-Init end run.");

                isInitRunning = false;
            }
        });


    }

    /**
     * 设置推送服务类型
     */
    @Override
    public void setPushType(List<PushType> pushType) {
        // The list is copied; it is saved to preferences only when a live context exists, and
        // otherwise it stays only in memory.
        pushTypes = new CopyOnWriteArrayList<>(pushType);
        if (context != null && context.get() != null) {
            PrefUtils.setPushType(context.get(), pushType);
        }
    }

    @Override
    public void startWork(final Context context) {
        LogUtils.logd(TAG, "enableDebugMode startWork");

        this.context = new WeakReference<>(context);

        if (this.context.get() == null) {
            return;
        }

        LogUtils.logd(TAG, "startWork, old context: " + this.context.get().hashCode()
                + ", new context: " + ((context == null) ? "null" : context.hashCode()));

        // startWork does nothing until an init run has reached the success mark.
        if (!isInitialSuccess) {
            LogUtils.logd(TAG, "Please initialize KPush.init first.");
            return;
        }

        LogUtils.logd(TAG, "gStartWork");

        // Cleared before the task is queued, so only a stopWork called after this point can cancel
        // the start.
        isStopByUser = false;

        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Takes the in-memory types if present, otherwise the saved ones.
                List<PushType> pt = getPushType();

                if (pt == null || pt.isEmpty()) {
                    LogUtils.logd(TAG, "gStartWork error type empty");
                    return;
                }

                pushTypes = new CopyOnWriteArrayList<>(pt);

                // 判断与stopWork方法调用顺序，若stopWork在子线程中还未运行,这里直接return的顺序执行则应该不走push的start逻辑
                if (isStopByUser) {
                    LogUtils.logd(TAG, "isStopByUser return");
                    // Dropping the cache makes later getPushType calls read the saved types again.
                    pushTypes = null;
                    return;
                }

                PushTypeUtils.INSTANCE.startPushService(KPush.this.context.get(), pushTypes);
            }
        });
    }

    @Override
    public void stopWork() {
        LogUtils.logd(TAG, "enableDebugMode stopWork");

        // Set before stopping so that a startWork task still waiting on the executor returns
        // without starting.
        isStopByUser = true;

        PushTypeUtils.INSTANCE.stopPushService(context.get());
    }

    @Override
    @Deprecated
    public void db(boolean debug){
        LogUtils.logd(TAG, "enableDebugMode debugEnabled = " + debug);
        LogUtils.setDebug(debug);
    }

    /**
     * 开启或者关闭通知栏
     *
     * @param enabled true: 开启通知栏，false: 关闭通知栏
     */
    @Override
    public void enableNotification(boolean enabled) {
        LogUtils.logd(TAG, "enableNotification isEnabled = " + enabled);
        if (this.context != null && this.context.get() != null) {
            PrefUtils.setNotificationEnable(context.get(), enabled);
        }
    }

    @Override
    public String getToken(Context context) {
        return PrefUtils.getImToken(context);
    }

    @Override
    public void dispatchMessage(long msgID, int type, String msg, long nodeMsgTime, boolean useJscmd, boolean useMiniAppIM) {
        if (context == null || context.get() == null) {
            return;
        }

        // The notification setting is read again from preferences for each message, so
        // enableNotification takes effect on the next message.
        isEnableNotification= PrefUtils.getNotificationEnable(context.get());
        LogUtils.logd(TAG, "dispatchMsg, notify: %s, appId: %s, message: %s, msgId: %s, netTime: %s",
                isEnableNotification, type, msg, msgID, nodeMsgTime);

        /* 全局消息, 仅在消息ID更大时更新保存的消息ID */
        if (PushUtils.isNewGlobalMessage(msgID)) {
            LogUtils.logd(TAG, "dispatchMsg, msgId(%s) is a global message", msgID);
            if (msgID > PrefUtils.getMsgId(context.get())) {
                LogUtils.logd(TAG, "update the global msgID in SP");
                PrefUtils.setMsgId(context.get(), msgID);
            }
        }

        // PushExtManager sees every message first, and its result marks the message as internal.
        boolean innerMsg = PushExtManager.processMessage(context.get(), msg);

        boolean isPec = false;
        boolean isTigase = false;

        List<PushType> pt = getPushType();

        if (pt == null) {
            return;
        }

        // Only PEC and TIGASE_PUSH affect routing; other types are ignored here.
        for (PushType pushType : pt) {
            if (pushType.value() == PushType.PEC.value()) {
                isPec = true;
            } else if (pushType.value() == PushType.TIGASE_PUSH.value()) {
                isTigase = true;
            }
        }

        // With PEC active, internal messages stop here. Otherwise a message is sent on only when
        // notifications are on, TIGASE_PUSH is active and it is not internal. For example, types
        // [TIGASE_PUSH] with a non-internal message and notifications on is sent, while types
        // [PEC] with a non-internal message is dropped.
        if (isPec && innerMsg) {
            return;
        } else if (isEnableNotification && isTigase && !innerMsg) {
            PushUtils.sendMessage(context.get(), msg, type, msgID, nodeMsgTime, useJscmd, useMiniAppIM);
        }
    }

    @Override
    public List<PushType> getPushType() {

        // A non-empty in-memory list wins; otherwise the saved list is used, and null is returned
        // when there is no context.
        if (pushTypes != null && pushTypes.size() > 0) {
            return pushTypes;
        }

        if (context != null && context.get() != null) {
            return PrefUtils.getPushType(context.get());
        }

        return null;
    }

    /**
     * 设置PEC扩展消息监听
     */
    @Override
    public void setPECListener(Object extra) {
        // Objects of any other type are ignored, as is null.
        if (extra != null && extra instanceof PushExtManager.OnPushExtReceiveListener) {
            PushExtManager.setOnPushExtReceiveListener((PushExtManager.OnPushExtReceiveListener) extra);
        }
    }

    @Override
    public boolean isSupportVivo() {
        // Always reports no Vivo support.
        return false;
    }

    @Override
    public void setOnPushDispatchReceiveListener(OnPushMessageDispatchListener listener) {
        if (listener != null) {
            PushDispatcher.setOnPushMessageDispatchListener(listener);
        }
    }

    /**
     * 保存自定义权限设置
     */
    @Override
    public void setPermissionRequest(boolean customPermission, Object extra) {
        // Only the flag is saved; extra is not used.
        PrefUtils.setCustomDefinePermission(context.get(), customPermission);
    }

    /**
     * 判断ares链路是否可用
     */
    @Override
    public boolean isAresAccessible() {
        // True only when both the Nexus connection and the IM push service report that they are
        // connected.
        if (Connector.INSTANCE.isNexusConnected() && ImPushServiceManager.hasConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initSpecifiedPush(PushType h) {
    }

}
