/*
 * Runs three server commands (revoking a sent message, listing the account's online devices and
 * kicking one of them off) as tasks on the SDK's shared executor, so every public method returns
 * at once and reports through the callback. Each task calls onNext with its result, routes any
 * exception to onError, and calls onComplete in a finally block after either. The revoke path has
 * several steps: the public method validates its input, then the task calls the private
 * revokeMessage. That method gathers auth values from preferences and the SDK config, builds the
 * JSON body with buildRevokeMessage, and posts it with up to three attempts.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.http.CommandServiceImple;
import com.dorrolia.hcim.listener.BaseCallback;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCCommander {
    INSTANCE;

    /**
     * Both fields are read from HCSDK once, when the enum constant is first initialized; later
     * changes inside HCSDK are not seen here.
     */
    private Context context;
    private ExecutorService executor;

    HCCommander() {
        // HCSDK must already hold its context and executor when INSTANCE is first touched; a null
        // executor makes every later execute call throw NullPointerException.
        context = HCSDK.INSTANCE.getSDKContext();
        executor = HCSDK.INSTANCE.getExecutor();
    }

    /**
     * 撤销消息
     */
    public void revokeMessage(final RevokeCommand cmd, final BaseCallback<String> callback) {
        // These checks run on the caller's thread, so a null command or empty message id throws
        // directly to the caller instead of reaching callback.onError.
        if (cmd == null) throw new NullPointerException("\u6d88\u606f\u4e0d\u80fd\u4e3a\u7a7a");

        if (TextUtils.isEmpty(cmd.getRevokeMessageId()))
            throw new NullPointerException("\u65e0\u6548\u7684 messageId");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(context);

                    // The result is the last server code string, or null when a required parameter
                    // is empty.
                    String result = revokeMessage(context, cmd);

                    if (callback != null) {
                        callback.onNext(result);
                    }
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * 获取在线列表
     */
    public void onlineList(final BaseCallback<List<OnlineDevice>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);
                    int type = HCTools.getAuthTypeParam();
                    String version = config.getClientVersion();
                    String bu = config.getBusiness();
                    // Any exception from the request or from reading the body is reported through
                    // onError rather than thrown.
                    HttpResult<List<OnlineDevice>> result = CommandServiceImple.getInstance().onlineList(token, uid, type, version,
                            bu);
                    if (callback != null) {
                        callback.onNext(result.getBody());
                    }
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * 踢掉指定设备
     */
    public void kickoff(final String targetDeviceId, final BaseCallback<Boolean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);
                    int type = HCTools.getAuthTypeParam();
                    String version = config.getClientVersion();
                    String bu = config.getBusiness();
                    // The caller's own device id comes from the static id in HCConfig and is sent
                    // alongside the target device id.
                    String deviceId = config.getUniqueId();
                    HttpResult result = CommandServiceImple.getInstance().kickOff(token, uid, type, version, bu, deviceId,
                            targetDeviceId);
                    if (callback != null) {
                        // Only the success flag is reported; the response body is not passed on.
                        callback.onNext(result.isSuccess());
                    }

                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onError(ex);
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Returns the last code the server gave, or null when from, to, message id, JSON body or
     * client version is empty; token and business are not checked.
     */
    private String revokeMessage(Context context, RevokeCommand command) {

        L.d("HCHttpActions revokeMessage, revoke messageId: " + command.getRevokeMessageId());
        String token = HCPrefUtils.getAuthToken(context);
        String business = HCSDK.INSTANCE.getConfig().getBusiness();
        String authType = String.valueOf(HCTools.getAuthTypeParam());
        String from = HCPrefUtils.getUid(context);
        String to = command.getTo();
        String sessionType = command.isFromGroup() ? BaseMessage.SessionType.groupchat.name() : BaseMessage.SessionType.chat.name();
        String revokeMessageId = command.getRevokeMessageId();
        // A missing privacy type becomes an empty string here. In the JSON body it is left out.
        String privacy = command.getPrivacyType() != null ? command.getPrivacyType().name().toUpperCase() : "";
        String jsonContent = buildRevokeMessage(revokeMessageId, from, to, command.isFromGroup(), command.getPrivacyType());
        String version = HCSDK.getInstance().getConfig().getClientVersion();

        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(revokeMessageId) || TextUtils.isEmpty(jsonContent)
                || TextUtils.isEmpty(version)) {
            L.e("HCHttpActions revokeMessage, invalid params.");
            return null;
        }
        String code = null;
        int flag = 0;

        // retry up to 3 times until the server answers with code "0"
        while (!TextUtils.equals("0", code)) {

            // flag counts requests: attempts run while flag is 0, 1 or 2, and once it reaches 3
            // with no "0" code the else branch returns. Each attempt, successful or not, is
            // followed by a 500 ms sleep, so codes "5" then "0" give two requests, about one
            // second of waiting, and a return of "0".
            if (flag < 3) {
                HttpResult<Long> results = CommandServiceImple.getInstance().revokeMessage(from, to, sessionType, revokeMessageId,
                        jsonContent, token, authType, version, privacy, business);
                // A null response yields a null code, which counts as a failed attempt and keeps
                // the loop going.
                code = results != null ? results.getCode() : null;

                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException e) {
                    // An interruption ends the retries with the last code.
                    Thread.currentThread().interrupt();
                    return code;
                }
                flag++;
            } else {
                return code;
            }
        }
        return code;
    }

    /**
     * Produces {"itype":"revoke","revoke":{...}} as a string; a JSONException returns null, which
     * makes revokeMessage stop at its parameter check.
     */
    private String buildRevokeMessage(String revokeMessageId, String from, String to, boolean isGroup, BaseMessage.PrivacyType privacy) {
        JSONObject object = new JSONObject();
        try {
            object.put("itype", "revoke");

            JSONObject revoke = new JSONObject();
            // Privacy is sent as the enum ordinal; putting null removes the key, so no privacy
            // field is written.
            revoke.put("privacy", privacy != null ? privacy.ordinal() : null);

            revoke.put("messageId", revokeMessageId);
            revoke.put("from", from);
            // The recipient is parsed to a number and stored under groupId for group sessions or
            // userId otherwise.
            long nTo = NumUtils.parseLong(to);
            if (isGroup) {
                revoke.put("groupId", nTo);
            } else {
                revoke.put("userId", nTo);
            }

            object.put("revoke", revoke);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


}
