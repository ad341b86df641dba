/*
 * Builds analytics records (pingbacks) for login, message-send, offline-push and upload events and
 * uploads each one as a JSON object through HCHttpActions on the SDK executor. Every add method
 * fills a Pingback and passes it to addIMPingBackInfo. That method drops out-of-range elapsed
 * times, then reads one stored record from preferences on the executor. Login failures with the
 * same error code are merged into that record instead of being sent. A login success, or a failure
 * with another code, flushes the merged record with its average elapsed time before the current
 * event goes out. init must run first, or nothing is queued or uploaded.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HCHttpActions;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;
import com.dorrolia.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IMPingBackManager {

    /**
     * cloud push
     */
    public static final int PUSH_MESSAGE_SEND_SUCCESS = 113;
    public static final int PUSH_MESSAGE_SEND_FAILURE = 114;

    /**
     * do login
     */
    public static final int LOGIN_SUCCESS                      = 107;
    public static final int LOGIN_FAILURE                      = 108;

    /**
     * upload file to cloud and send msg
     */
    public static final int MESSAGE_CLOUD_UPLOAD_SUCCESS       = 105;
    public static final int MESSAGE_CLOUD_UPLOAD_FAILURE       = 106;

    /**
     * connection free send msg
     */
    public static final int MESSAGE_SENT_KEEP_ALIVE            = 109;
    public static final int MESSAGE_SENT_HTTP                  = 110;

    /**
     * msg fails
     */
    public static final int MSG_FAILS                          = 111;
    public static final int MSG_FAILS_NO_NETWORK               = 112;

    /**
     * send msg exception
     */
    public static final int MESSAGE_SEND_EXCEPTION             = 116;
    public static final int MESSAGE_SEND_EXCEPTION_OTHER       = 117;

    @Deprecated
    public static final int MESSAGE_SEND                       = 100;
    @Deprecated
    public static final int MESSAGE_SEND_SUCCESS               = 101;
    @Deprecated
    public static final int MESSAGE_SEND_FAILURE               = 102;
    @Deprecated
    public static final int MESSAGE_RECEIVED                   = 103;

    /**
     * Eagerly created single instance. All state below is filled by init, so events added before
     * init are dropped because executor is still null.
     */
    private static final IMPingBackManager INSTANCE = new IMPingBackManager();

    private String uniqueId;
    private String clientVersion;
    private String userId;
    private ExecutorService executor;

    public static IMPingBackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the shared SDK executor and copies the user id, unique id and client version, which
     * sendSinglePingback requires to be non-empty. Any exception is only logged, which can leave
     * fields null and so silently disable queueing or upload.
     */
    public void init(String pu) {
        try {
            HCConfig config = HCSDK.INSTANCE.getConfig();
            executor = HCSDK.INSTANCE.getExecutor();
            userId = pu;
            uniqueId = config.getUniqueId();
            clientVersion = config.getClientVersion();
            L.d("IMPingBackManager Init");
        } catch (Exception e) {
            L.d("IMPingBackManager Init error: " + e.getMessage());
        }
    }

    /**
     * 登录消息
     *
     * @param success 是否成功
     * @param elapsed 耗时
     * @param errorMsg 失败原因
     * @param postscript 额外信息
     * @param app app
     */
    public void addLoginPingBack(boolean success, long elapsed, String errorMsg, String postscript, String app) {
        // Merging in addIMPingBackInfo keys on the LOGIN_SUCCESS and LOGIN_FAILURE codes set here,
        // with errorMsg as the merge key. app only changes the uploaded business name.
        Pingback pingback = new Pingback();
        pingback.action = success ? LOGIN_SUCCESS : LOGIN_FAILURE;
        pingback.elapsed = elapsed;
        pingback.errorCode = errorMsg;
        pingback.postscript = postscript;
        pingback.app = app;
        addIMPingBackInfo(pingback);
    }

    /**
     * 发送消息
     *
     * @param action 发送方式，HTTPS、KeepAlive
     * @param msgId 消息 id
     * @param itypeText 消息体
     * @param sessionType session_t
     * @param elapsed 耗时
     * @param errorMsg 失败原因
     * @param postscript 额外信息
     */
    public void addMessagePingBack(int action, String msgId, String itypeText, boolean sessionType, long elapsed, String errorMsg,
                                   String postscript) {
        try {
            Pingback pingback = new Pingback();
            // 接入方式，HTTPS or KeepAlive
            pingback.action = action;
            // 消息 id
            pingback.msgId = msgId;
            // 消息体，包含 iv、cp、ca 等
            pingback.itypeText = itypeText;
            // 消息所属于 session 类型，1 or 0
            pingback.sessionType = sessionType ? 1 : 0;
            // 耗时，-1 表示不统计此参数，其他表示需要统计的耗时
            pingback.elapsed = elapsed;
            // 错误信息，null 表示不统计此参数，其他表示具体的错误信息
            pingback.errorCode = errorMsg;
            // 额外信息，表示出错的额外信息或者是本次要统计的信息
            pingback.postscript = postscript;

            // sessionType here is always 0 or 1, so toJson always writes s for message events. An
            // elapsed of -1 and a null errorMsg leave e and ec out.
            addIMPingBackInfo(pingback);
        } catch (Throwable e) {
            L.e("IMPingBackManager addMessagePingBack", e);
        }
    }

    /**
     * 走离线推送发送消息
     *
     * @param action 发送成功 or 失败
     * @param postscript 错误信息
     */
    public void addCloudPushPingBack(int action, String postscript) {
        // Only action, the fixed instruction cp and the postscript are set. elapsed keeps its -1
        // default, which passes both range checks in addIMPingBackInfo and is left out of the
        // JSON.
        Pingback pingback = new Pingback();
        // 消息发送结果，成功 or 失败
        pingback.action = action;
        // 消息
        pingback.itypeText = "cp";
        // 错误信息
        pingback.postscript = postscript;

        addIMPingBackInfo(pingback);
    }

    /**
     * 上传文件到云端
     *
     * @param action 上传是否成功
     * @param messageType 消息类型
     * @param elapsed 耗时
     * @param fileSize 文件大小
     */
    @Deprecated
    public void addCloudUploadPingBack(int action, String messageType, long elapsed, long fileSize) {
        Pingback pingback = new Pingback();
        // 上传结果，成功 or 失败
        pingback.action = action;
        pingback.itypeText = messageType;
        pingback.elapsed = elapsed;
        // fileSize replaces the -1 default, so toJson writes fs for any size, including 0.
        pingback.fileSize = fileSize;
        addIMPingBackInfo(pingback);
    }

    public void checkIMPingBackLog() {
    }

    public void addIMPingBackInfo(Pingback pingback) {
        // -1 means the elapsed time is not measured and is let through; any other negative value
        // drops the event.
        if (pingback.elapsed != -1 && pingback.elapsed < 0) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed < 0: " + pingback.elapsed);
            return;
        }
        // Values over 30000 ms are dropped; exactly 30000 ms still passes.
        if (pingback.elapsed > TimeUnit.SECONDS.toMillis(30)) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed > 30s: " + pingback.elapsed);
            return;
        }

        try {
            // With no executor, because init was not run or failed, the event is discarded without
            // any log.
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        // An empty or unreadable stored record becomes a blank Pingback with
                        // action 0, which both rules below treat as no merged record.
                        Pingback store = getStorePingback(context);
                        if (store == null) {
                            store = new Pingback();
                        }

                        // Merge path: the current failure replaces the stored record and carries
                        // the running totals. For example, stored count 1 and allElapsed 200 plus
                        // a new 400 ms failure stores count 2 and allElapsed 600. Nothing is
                        // uploaded on this path.
                        if (shouldCollect(store, pingback)) {
                            L.d("IMPingBackManager addIMPingBackInfo, collect: " + store.stp());
                            pingback.count = store.count + 1;
                            pingback.allElapsed = store.allElapsed + pingback.elapsed;
                            HCPrefUtils.setBadPingback(context, pingback.toJson().toString());
                        } else {
                            if (shouldDeliverCollection(store, pingback)) {
                                L.d("IMPingBackManager addIMPingBackInfo, deliver: " + store.stp());
                                // Flush path: the stored record's elapsed becomes the average, so
                                // count 2 and allElapsed 600 upload e=300 with ct=2.
                                store.elapsed = store.allElapsed / store.count;
                                sendSinglePingback(store);
                                // The preference is cleared after the upload call, so the next
                                // failure starts a fresh count. The current event is then sent
                                // alone, which means a failure with a new error code goes out
                                // directly rather than starting a new merge.
                                HCPrefUtils.setBadPingback(context, "");
                            }
                            // 无需合并，正常处理
                            sendSinglePingback(pingback);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            L.e("IMPingBackManager addIMPingBackInfo", e);
        }
    }

    // 即将收集：当前记录存在，登录失败，错误码相同
    // 即将合并：登录失败，或者登录成功
    // 不合并：非登录动作，登录成功，当前记录不存在
    private boolean shouldCollect(Pingback store, Pingback current) {
        // With no stored record, any login failure starts a merge, so the first failure is held
        // back and not sent. With a stored record, only a login failure with the same error code
        // continues it; TextUtils.equals treats two nulls as equal.
        if (store.action == 0) {
            return current.action == IMPingBackManager.LOGIN_FAILURE;
        } else {
            return current.action == IMPingBackManager.LOGIN_FAILURE && TextUtils.equals(current.errorCode, store.errorCode);
        }
    }

    /**
     * Flushes only when a record is stored and the current event is a login success or a login
     * failure with a different error code. Other actions leave the stored record untouched and are
     * sent alone.
     */
    private boolean shouldDeliverCollection(Pingback store, Pingback current) {
        if (store.action == 0) {
            return false;
        }
        return current.action == IMPingBackManager.LOGIN_SUCCESS || (
                current.action == IMPingBackManager.LOGIN_FAILURE && !TextUtils.equals(current.errorCode, store.errorCode)
        );
    }

    /**
     * Returns null when the preference is empty, is not valid JSON, or holds an a of 0 or no a at
     * all.
     */
    private Pingback getStorePingback(Context context) {
        try {
            String content = HCPrefUtils.getBadPingback(context);
            if (!TextUtils.isEmpty(content)) {
                JSONObject bad = new JSONObject(content);
                return Pingback.fillStore(bad);
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return null;
    }

    private void sendSinglePingback(Pingback pingback) {

        // Events with action 0, or sent before the three identity fields are filled, are dropped
        // without upload.
        if (pingback.action != 0 && !TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(clientVersion)
                && !TextUtils.isEmpty(userId)) {
            try {
                String b = HCSDK.INSTANCE.getConfig().getBusiness();
                if (!TextUtils.isEmpty(pingback.app)) {
                    // For example, a business of biz and an app of chat give b = biz-chat.
                    b = b + '-' + pingback.app;
                }
                JSONObject pingbackInfo = pingback.toJson();
                pingbackInfo.put("du", uniqueId);// 设备唯一标识
                pingbackInfo.put("v", clientVersion);// 当前版本号
                pingbackInfo.put("pu", userId);// 自己的用户 id
                pingbackInfo.put("pf", "android");// 运行的操作系统
                pingbackInfo.put("dev", Build.MODEL);// 运行设备型号
                pingbackInfo.put("bd", Build.BRAND);// 运行设备品牌
                pingbackInfo.put("kv", "v4.0.12.26");// kepler 版本号
                pingbackInfo.put("b", b);// 统计所属的业务
                pingbackInfo.put("local_ip", HCTools.getIp(HCSDK.INSTANCE.getSDKContext()));
                pingbackInfo.put("ov", Build.VERSION.SDK_INT);
                pingbackInfo.put("n", HCTools.getNetworkStatus(HCSDK.INSTANCE.getSDKContext()));
                // d is the standard time converted from milliseconds to whole seconds.
                pingbackInfo.put("d", TimeUnit.MILLISECONDS.toSeconds(StandardTimeUtils.getStandardTime()));
                // The merged total ae is stripped, so only the averaged e and the count ct reach
                // the server.
                pingbackInfo.remove("ae");
                L.d("IMPingBackManager sendSinglePingback, ignore -> " + pingback.stp());
                HCHttpActions.uploadPingback(pingbackInfo);
            } catch (Exception e) {
                L.e("IMPingBackManager sendSinglePingback", e);
            }
        }
    }

    /**
     * Value holder whose defaults (-1 for sessionType, elapsed and fileSize; 0 for action, count
     * and allElapsed) mark fields that toJson leaves out. It also serves as the merged record kept
     * in preferences.
     */
    private static class Pingback {

        /**
         * 打点动作，存在且大于零
         */
        int action;

        /**
         * 消息的 msg_id
         */
        String msgId;

        /**
         * 消息指令，如 cp、ca、iv 或者自定义的业务类型
         */
        String itypeText;

        /**
         * 消息额外信息
         */
        String postscript;

        /**
         * 错误信息
         */
        String errorCode;

        /**
         * session 类型
         */
        int sessionType = -1;

        /**
         * 耗时
         */
        long elapsed = -1;

        /**
         * 文件大小
         */
        long fileSize = -1;


        /**
         * Not written by toJson, so it only affects the b field at upload and is not kept in a
         * stored record.
         */
        String app;

        /**
         * 合并统计，次数
         */
        long count;

        /**
         * 合并统计，总耗时
         */
        long allElapsed;

        /**
         * Numbers are written as strings. elapsed is written only when above 0, so both -1 and 0
         * are omitted, and empty strings are omitted like null.
         */
        private JSONObject toJson() {
            JSONObject pingbackJsonObject = new JSONObject();
            try {
                pingbackJsonObject.put("a", String.valueOf(action));
                if (!TextUtils.isEmpty(msgId)) {
                    pingbackJsonObject.put("m", msgId);
                }
                if (!TextUtils.isEmpty(itypeText)) {
                    pingbackJsonObject.put("i", itypeText);
                }
                if (!TextUtils.isEmpty(postscript)) {
                    pingbackJsonObject.put("ps", postscript);
                }
                if (!TextUtils.isEmpty(errorCode)) {
                    pingbackJsonObject.put("ec", errorCode);
                }

                if (sessionType != -1) {
                    pingbackJsonObject.put("s", String.valueOf(sessionType));
                }
                if (elapsed > 0) {
                    pingbackJsonObject.put("e", String.valueOf(elapsed));
                }
                if (fileSize != -1) {
                    pingbackJsonObject.put("fs", String.valueOf(fileSize));
                }

                if (count != 0) {
                    pingbackJsonObject.put("ct", String.valueOf(count));
                }
                if (allElapsed != 0) {
                    pingbackJsonObject.put("ae", String.valueOf(allElapsed));
                }
            } catch (JSONException e) {
                L.w(e);
            }
            return pingbackJsonObject;
        }

        /**
         * Reverses toJson: absent keys keep the defaults, and numeric strings go through NumUtils.
         * A missing or zero a yields null instead of a record.
         */
        private static Pingback fillStore(JSONObject store) {
            int action = store.optInt("a");
            if (action != 0) {
                Pingback pingback = new Pingback();
                pingback.action = action;

                if (store.has("m")) {
                    pingback.msgId = store.optString("m");
                }
                if (store.has("i")) {
                    pingback.itypeText = store.optString("i");
                }
                if (store.has("ps")) {
                    pingback.postscript = store.optString("ps");
                }
                if (store.has("s")) {
                    pingback.sessionType = NumUtils.parseInteger(store.optString("s"));
                }
                if (store.has("ec")) {
                    pingback.errorCode = store.optString("ec");
                }
                if (store.has("e")) {
                    pingback.elapsed = NumUtils.parseLong(store.optString("e"));
                }
                if (store.has("fs")) {
                    pingback.fileSize = NumUtils.parseLong(store.optString("fs"));
                }
                if (store.has("ct")) {
                    pingback.count = NumUtils.parseLong(store.optString("ct"));
                }
                if (store.has("ae")) {
                    pingback.allElapsed = NumUtils.parseLong(store.optString("ae"));
                }
                return pingback;
            }
            return null;
        }

        private String stp() {
            // Log summary; for example, action 108, count 2 and error timeout give [108] * 2 ---
            // timeout.
            return String.format("[%s] * %s --- %s", action, count, errorCode);
        }
    }
}
