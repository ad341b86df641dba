/*
 * Drives the dual-channel confirmation of received pushes. A push is saved through
 * ImPushDualMessageStorage, its key is recorded, and a repeating PushDualMsgReqTask sends confirm
 * requests through ImPushMessageManager. Sending stops on onReceivePushDualResp, on the END state,
 * or once the stored file is gone. The task map and key list are static, so all instances share
 * them. onConnectClose only cancels tasks and leaves keys and files in place, so onConnectSuccess
 * can reload the keys and restart each task with its original timestamp.
 */
package com.dorrolia.impushservice.dual;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.sharepreference.PrefUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.impushservice.manager.ImPushMessageManager;
import com.dorrolia.impushservice.proto.nano.PushPacket;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps re-sending a dual-channel confirm request for each received push until the server answers
 * or a day passes. Pending ids are kept as "bizContentId&timestamp" entries in memory and in
 * preferences, joined by KEY_PUSH_MESSAGE_SPLIT_TAG, and each message body is kept as a file.
 */
public class ImPushDualConfirm {

    private static String TAG = ImPushDualConfirm.class.getSimpleName();

    private static final String KEY_PUSH_MESSAGE_SPLIT_TAG = "&@&@&@";
    private static final String KEY_SEPARATE = "&";
    /**
     * In-memory copy of the pending keys; onConnectSuccess replaces it wholesale with what is
     * stored in preferences.
     */
    private static CopyOnWriteArrayList<String> pushMsgTimeChain = new CopyOnWriteArrayList<>();
    /**
     * Running tasks keyed by bizContentId; a task only sends while its entry is present, so
     * removing the entry silences it even before the cancel takes effect.
     */
    private static ConcurrentHashMap<String,ImPushDualScheduledFuture> concurrentHashMap = new ConcurrentHashMap<>();
    private WeakReference<Context> context;
    private ImPushDualMessageStorage messageStorage;
    private ScheduledExecutorService scheduledThreadPool;
    private ImPushMessageManager imPushMessageManager;


    public ImPushDualConfirm(Context context, ImPushMessageManager imPushMessageManager) {
        // The application context is held through a weak reference so this instance does not keep
        // it alive.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.imPushMessageManager = imPushMessageManager;
        messageStorage = new ImPushDualMessageStorage();
    }

    /**
     * Socket连接成功的回调
     */
    public void onConnectSuccess() {
        LogUtils.logd(TAG, "onSocketConnectSuccess");
        if (context.get() == null) return;
        getScheduledThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Reloading from preferences restores keys saved before a restart; an empty stored
                // chain splits into one empty item, which the loop skips.
                getKeyChain(context.get());
                for(String item : pushMsgTimeChain){
                    if(TextUtils.isEmpty(item)) continue;
                    // Entries are "bizContentId&timestamp"; an id that itself contains '&' splits
                    // into more than two parts and is skipped.
                    String[] itemStr = item.split(KEY_SEPARATE);
                    if(itemStr.length != 2) continue;
                    String bizContentId = itemStr[0];
                    long timestamp = Long.valueOf(itemStr[1]);
                    // Only ids and timestamps are persisted, so the request is rebuilt from the
                    // stored message.
                    PushPacket.DualPushMessage message = messageStorage.getPushMessage(context.get(), bizContentId);
                    if(message == null) continue;

                    PushPacket.PushDualConfirmReq dualConfirmReq = new PushPacket.PushDualConfirmReq();
                    dualConfirmReq.appId = message.appid;
                    dualConfirmReq.bizContentId = message.bizContentId;
                    if(HCSDK.INSTANCE.getConfig() != null && HCSDK.INSTANCE.getConfig().getUniqueId() != null){
                        dualConfirmReq.deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
                    }else {
                        LogUtils.loge(TAG,"HCSDK config is null.");
                    }
                    // Passing the stored timestamp rather than the current time keeps the push's
                    // age: one first received 45 minutes ago moves to the 10-minute period on its
                    // first run.
                    startDualReqScheduledTask(bizContentId,dualConfirmReq,timestamp);
                }
            }
        });
    }

    /**
     * Socket断开的回调
     */
    public void onConnectClose() {
        LogUtils.logd(TAG, "onSocketConnectClose");
        // Keys and files are left in place so the next onConnectSuccess can restart these tasks.
        for(String key : concurrentHashMap.keySet()){
            stopDualReqScheduledTask(key);
        }
    }

    /**
     * 收到长连接推送消息的回调
     *
     * @param message PushMessage
     */
    public void onReceivePushMessage(PushPacket.DualPushMessage message, byte[] data) {
        LogUtils.logd(TAG, "onReceivePushMessage：" + message.bizContentId);
        if(TextUtils.isEmpty(message.bizContentId) || data.length == 0) return;

        PushPacket.PushDualConfirmReq dualConfirmReq = new  PushPacket.PushDualConfirmReq();
        if(HCSDK.INSTANCE.getConfig() != null && HCSDK.INSTANCE.getConfig().getUniqueId() != null){
            dualConfirmReq.deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
        }else {
            LogUtils.loge(TAG,"HCSDK config is null.");
        }
        dualConfirmReq.bizContentId = message.bizContentId;
        dualConfirmReq.appId = message.appid;
        long timestamp = System.currentTimeMillis();

        // If an entry for this bizContentId already exists, addKey returns false, so a repeated
        // push neither rewrites the file nor restarts its task.
        if(addKey(context.get(), message.bizContentId,timestamp)){
            messageStorage.savePushMessage(context.get(), message,data);
            startDualReqScheduledTask(message.bizContentId,dualConfirmReq,timestamp);
        }
    }

    public void onReceivePushDualResp(String bizContentId){
        LogUtils.logd(TAG, "onReceivePushDualResp：" + bizContentId);
        endTask(bizContentId);
    }

    public PushPacket.DualPushMessage getPushMessage(String bizContentId) {
        if (context.get() != null && messageStorage != null) {
            return messageStorage.getPushMessage(context.get(), bizContentId);
        }

        return null;
    }

    private ScheduledExecutorService getScheduledThreadPool(){
        if(scheduledThreadPool == null){
            // Fetched lazily from the SDK and then cached for the life of this instance.
            scheduledThreadPool = HCSDK.INSTANCE.getScheduledExecutor();
        }
       return scheduledThreadPool;
    }

    /**
     * 启动双通道确认任务
     */
    private void startDualReqScheduledTask(String key, PushPacket.PushDualConfirmReq dualConfirmReq, long timestamp) {
        // Any running task for the same id is replaced first, so one id never has two schedules.
        if(concurrentHashMap.containsKey(key))
            stopDualReqScheduledTask(key);
        PushDualMsgReqTask pushDualMsgReqTask = new PushDualMsgReqTask(context.get(),dualConfirmReq);
        ImPushDualScheduledFuture scheduledFuture = new ImPushDualScheduledFuture(timestamp);
        int initDelay = 1;
        int period = scheduledFuture.getState().period() ;
        TimeUnit unit = TimeUnit.SECONDS;
        // The first send comes after one second, then every period minutes given in seconds; a new
        // future always starts in INIT, so this is 3 to 10 minutes.
        ScheduledFuture future = getScheduledThreadPool().scheduleAtFixedRate(pushDualMsgReqTask,initDelay,period*60, unit);
        if(future == null)
            return;
        scheduledFuture.setScheduledFuture(future);
        // setCurrentTime logs the future, so the future is set here before the entry becomes
        // visible to the task.
        concurrentHashMap.put(key,scheduledFuture);
        LogUtils.logd(TAG, "start dual req task："+ key + ", and period:" + period);
    }

    /**
     * 停止 双通道确认任务
     */
    private void stopDualReqScheduledTask(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        ImPushDualScheduledFuture future = concurrentHashMap.get(key);
        if(future != null && getScheduledThreadPool() != null){
            // cancel(false) lets a send already in progress finish; the map entry is removed in
            // every case, so any later run finds nothing and returns.
            future.getScheduledFuture().cancel(false);
        }
        concurrentHashMap.remove(key);
        LogUtils.logd(TAG, "stop dual req task："+ key );
    }

    /**
     * 设置双通道确认任务的频率
     */
    private void resetScheduledPeriod(ImPushDualScheduledFuture scheduledFuture, PushDualMsgReqTask ms){
        if(scheduledFuture == null) return;

        if(ms == null || getScheduledThreadPool() == null){
            concurrentHashMap.remove(scheduledFuture);
            return;
        }
        // Called from inside the task after a state change: the old schedule is cancelled and a
        // new one is started in minutes, with the first run one full period later. The same object
        // stays in the map, so startTime and state carry over. For OVER_TWO_HOURS the next send
        // comes 60 minutes later and then hourly.
        scheduledFuture.getScheduledFuture().cancel(true);
        int period = scheduledFuture.getState().period();
        TimeUnit unit = TimeUnit.MINUTES;
        ScheduledFuture future = getScheduledThreadPool().scheduleAtFixedRate(ms,period,period,unit);
        if(future == null){
            concurrentHashMap.remove(scheduledFuture);
            return;
        }
        scheduledFuture.setScheduledFuture(future);
        LogUtils.logd(TAG, "reset dual req task："+ ms.dualConfirmReq.bizContentId + ", and period:" + period);
    }

    /**
     * 双通道确认任务结束
     */
    private void endTask(String key){
        // The task is stopped first; the key and file are removed only while the context is alive,
        // otherwise they remain for a later reload.
        stopDualReqScheduledTask(key);
        if(context.get() == null) return;
        removeKey(context.get(),key);
        messageStorage.deletePushMessage(context.get(), key);
        LogUtils.logd(TAG, "end req task："+ key );
    }

    /**
     * 拼Key
     */
    private String getKey(String bizContentId,long timestamp){
        if(TextUtils.isEmpty(bizContentId)) return "";
        return bizContentId + KEY_SEPARATE + timestamp;
    }

    /**
     * 新增双通道确认任务的Key
     */
    private boolean addKey(Context context, String bizContentId, long timestamp){
        // For id "m1" received at 1000 the key is "m1&1000"; any existing entry starting with
        // "m1&" blocks the add, whatever its timestamp.
        String key = getKey(bizContentId,timestamp);
        if(TextUtils.isEmpty(key)) return false;
        for(String item : pushMsgTimeChain){
            if(item.startsWith(bizContentId + KEY_SEPARATE)){
                return false;
            }
        }
        pushMsgTimeChain.add(key);
        String pushKeyChain = PrefUtils.getKeyChain(context);
        if(!TextUtils.isEmpty(pushKeyChain)){
            // Preferences hold the whole chain as one string, for example "m1&1000&@&@&@m2&2000".
            pushKeyChain = pushKeyChain+ KEY_PUSH_MESSAGE_SPLIT_TAG + key;
        }else {
            pushKeyChain = key;
        }
        PrefUtils.setKeyChain(context, pushKeyChain);
        return true;
    }

    private void getKeyChain(Context context){
        String pushKeyChain = PrefUtils.getKeyChain(context);
        String[] items_ = pushKeyChain.split(KEY_PUSH_MESSAGE_SPLIT_TAG);
        pushMsgTimeChain = new CopyOnWriteArrayList<>(items_);
    }

    private void removeKey(Context context,String bizContentId){
        int j = -1;
        StringBuffer items = new StringBuffer();
        // Rebuilds the stored chain from every entry that does not match the id and remembers the
        // last matching index; only that index is removed from memory, which is enough because
        // addKey admits one entry per id.
        for(int i = 0;i < pushMsgTimeChain.size();i++){
            if(pushMsgTimeChain.get(i).startsWith(bizContentId + KEY_SEPARATE)){
                j = i;
            }else {
                if(i > 0 && items.length() != 0){
                    items.append(KEY_PUSH_MESSAGE_SPLIT_TAG);
                }
                items.append(pushMsgTimeChain.get(i));
            }
        }
        // With no match nothing was pending, so preferences are left untouched.
        if(j == -1) return;
        pushMsgTimeChain.remove(j);
        if(context != null){
            PrefUtils.setKeyChain(context, items.toString());
        }
    }

    private class PushDualMsgReqTask implements Runnable {

        private PushPacket.PushDualConfirmReq dualConfirmReq;
        private WeakReference<Context> contextWeakReference;

        public PushDualMsgReqTask(Context context, PushPacket.PushDualConfirmReq dualConfirmReq) {
            this.contextWeakReference = new WeakReference<>(context);
            this.dualConfirmReq = dualConfirmReq;
        }

        @Override
        public void run() {
            if (dualConfirmReq == null) return;
            String key = dualConfirmReq.bizContentId;
            // Looking the entry up by bizContentId ties each run to the map: once
            // stopDualReqScheduledTask has removed the entry, any leftover run returns here.
            ImPushDualScheduledFuture scheduledFuture = concurrentHashMap.get(key);
            if(scheduledFuture == null) return;

            long currentTime = System.currentTimeMillis();
            // Updating the time recomputes the state from the push's age and flags whether the
            // period changed.
            scheduledFuture.setCurrentTime(currentTime);
            ImPushDualScheduledFuture.ScheduledState scheduledState = scheduledFuture.getState();

            LogUtils.logd(TAG, "send dualConfirmReq state:" + scheduledState.name());
            // END (one day or older) or a missing stored file ends the task, dropping the key and
            // deleting the file, before anything is sent.
            if (scheduledState.equals(ImPushDualScheduledFuture.ScheduledState.END)
                    || !messageStorage.isPushMessageExist(contextWeakReference.get(), dualConfirmReq.bizContentId)) {
                endTask(key);
                return;
            }

            if (imPushMessageManager == null) {
                // Created lazily when no manager was passed in.
                imPushMessageManager = new ImPushMessageManager();
            }

            imPushMessageManager.sendPushDualConfirmReq(dualConfirmReq.deviceId, dualConfirmReq.bizContentId, dualConfirmReq.appId);
            LogUtils.logd(TAG, "send dualConfirmReq bizContentId:" + dualConfirmReq.bizContentId);
            // Rescheduling happens after the send, so the run that crosses a boundary still sends
            // once at the old rate.
            if(scheduledFuture.isChangedPeriod()){
                resetScheduledPeriod(scheduledFuture,this);
            }
        }
    }
}
