/*
 * Sends chat messages to the IM server over HTTP as a signed JSON body, pulls offline revoke
 * commands, fetches a standard time, posts pingback reports and hands log files to a client proxy.
 * sendMessage reads the SDK context, the stored auth token and uid, and the SDK config, then
 * delegates to sendMessageByProxy, which builds, signs and posts the body and turns the reply into
 * a SendCode. pullOfflineCommand shares state with the preferences store: it reads the last
 * command timestamp as a cursor and writes back the date tag that the server returns, so each pull
 * resumes where the previous one ended.
 */
package com.dorrolia.hcim.http;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.SendCode;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.HistoryCommand;
import com.dorrolia.hcim.entity.HistoryMessage;
import com.dorrolia.hcim.entity.HistorySession;
import com.dorrolia.hcim.entity.OfflineMessage;
import com.dorrolia.hcim.manager.BizManager;
import com.dorrolia.hcim.manager.ClientProxy;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;
import com.dorrolia.hcim.utils.json.HCJsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCHttpActions {

    /**
     * Builds the request body from the message and caller fields, signs it, posts it and wraps the
     * server's numeric "code" in SendCode.HTTP_SERVER_CODE; an empty reply or a reply without
     * valid JSON ends in a different SendCode.
     */
    public static SendCode sendMessageByProxy(BaseMessage message, String supplier, String business, Integer authType, String authToken, String fromUserId, String clientVersion) {
        // 检测参数
        SendCode.checkParams(authToken, fromUserId, message.getTo(), message.getBody(), message.getMessageId(), clientVersion);

        String chattype;
        if (message.isFromGroup()) {
            chattype = BaseMessage.SessionType.groupchat.name();
        } else {
            chattype = BaseMessage.SessionType.chat.name();
        }
        String date = String.valueOf(message.getDate());
        // A null authType is sent as "1"; otherwise its decimal text is sent, e.g. 2 becomes "2".
        String authTypeParam = String.valueOf(authType == null ? "1" : authType);
        String ityp = message.getType() == null ? "" : message.getType().getCustomType();
        String privacyType = "";
        if (message.getPrivacyType() != null){
            privacyType = message.getPrivacyType().name().toUpperCase();
        }
        String receiptType = String.valueOf(message.getRequestType());
        JSONObject body = new JSONObject();
        try {
            // 赋值参数
            body.put("from", fromUserId);
            body.put("to", message.getTo());
            body.put("chattype", chattype);
            body.put("date", date);
            body.put("msgid", message.getMessageId());
            body.put("atype", authTypeParam);
            body.put("atoken", authToken);
            body.put("ver", clientVersion);
            body.put("content", message.getBody());
            body.put("itype", ityp);
            body.put("receiptType", receiptType);
            // The hint object is stored in the body as a JSON string, not a nested object, so the
            // signing loop below reads it as one plain value.
            JSONObject hintObj = new JSONObject();
            try {
                // pushswitch is true only for an exact "on"; a null or any other value gives
                // false.
                String on = "on", pushSwitch = message.getPushSwitch();
                hintObj.put("pushswitch", on.equals(pushSwitch));
                hintObj.put("hint", message.getHint());
                // 检查@人员列表
                boolean hasAtList = !(message.getAtList() == null || message.getAtList().isEmpty());
                if (hasAtList) {
                    // Each entry is prefixed with a comma and substring(1) drops the first one,
                    // e.g. ["a","b"] gives ",a,b" and then "a,b".
                    StringBuilder sb = new StringBuilder();
                    for (String at : message.getAtList()) {
                        sb.append(",").append(at);
                    }
                    hintObj.put("at", sb.substring(1, sb.length()));
                }
                body.put("hint", hintObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // privacy, domain and business are sent only when non-empty, so the signature covers
            // them only when present.
            if (!TextUtils.isEmpty(privacyType)) {
                body.put("privacy", privacyType);
            }
            if (!TextUtils.isEmpty(supplier)) {
                body.put("domain", supplier);
            }
            if (!TextUtils.isEmpty(business)) {
                body.put("business", business);
            }
            // build sign packet
            Map<String, String> signMap = new TreeMap<String, String>();
            signMap.put("uid", fromUserId);
            Iterator<String> keys = body.keys();
            for (String key; keys.hasNext(); ) {
                key = keys.next();
                String value = body.getString(key);
                signMap.put(key, value);
                // The auth token is masked in the log while every other parameter is logged as is.
                L.d("HCHttpActions sendMessage param, " + key + ":" + ("atoken".equals(key) ? "***" : value));
            }
            // sign
            String sign = ImHttpIpv6Utils.sign(signMap, "YOUR_SIGN_KEY");
            body.put("sign", sign);
            L.d("HCHttpActions sendMessage param, sign:" + sign);
            // 分类
            body.put("category", message.getCategory());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // build url
        String apiBaseUrl = DomainManager.getInstance().api();
        String url = String.format("https://%s/apis/msg/send.action?uid=%s", apiBaseUrl, fromUserId);
        L.d("HCHttpActions sendMessage URL: " + url);
        // do send request
        String response = ImHttpIpv6Utils.doPostJsonRequest(url, null, body.toString());
        L.d("HCHttpActions sendMessage RES: " + response);
        // parse json
        SendCode.checkNotEmpty(response, SendCode.NO_RESPONSE);
        long detailCode;
        try {
            JSONObject json = new JSONObject(response);
            // http code
            detailCode = json.getLong("code");
            return SendCode.HTTP_SERVER_CODE.setDetailCode(detailCode);
        } catch (JSONException e) {
            QuillHelper.write("ImHttp sending failed: " + response);
            return SendCode.BAD_JSON.setMessage("Res: " + response);
        }
    }

    /**
     * The SDK config's business is passed as the supplier, so it is sent as "domain", while the
     * message's own business is sent as "business".
     */
    public static SendCode sendMessage(BaseMessage message) {
        Context context = HCSDK.getInstance().getSDKContext();
        SendCode.checkNotNullObject(context, SendCode.NULL_CONTEXT);
        int authType = HCTools.getAuthTypeParam();
        // 获取auth token
        String authToken = HCPrefUtils.getAuthToken(context);
        String fromUserId = HCPrefUtils.getUid(context);
        HCConfig config = HCSDK.INSTANCE.getConfig();

        // 发送
        return sendMessageByProxy(message, config.getBusiness(), message.getBusiness(), authType, authToken, fromUserId, config.getClientVersion());
    }

    /**
     * Only the hotchat business fetches anything; for any other business the result is null. The
     * stored timestamp advances only when the server returns a non-empty date tag, so an empty tag
     * makes the next pull reuse the old cursor.
     */
    public static List<BaseCommand> pullOfflineCommand(Context context) {
        String uid = HCPrefUtils.getUid(context);
        String authToken = HCPrefUtils.getAuthToken(context);
        String time = HCPrefUtils.getLastCommandTimestamp(context);
        Pair<String, List<BaseCommand>> offlineMessage = null;
        List<BaseCommand> offlineList = null;
        switch (BizManager.getInstance().currentBiz()) {
            case hotchat:
                offlineMessage = HCHttpActions.getHotchatOfflineRevokeCommand(authToken, time);
                break;
        }
        if (offlineMessage != null) {
            offlineList = offlineMessage.second;
            if (!TextUtils.isEmpty(offlineMessage.first)) {
                HCPrefUtils.setLastCommandTimestamp(context, offlineMessage.first);
            }
        }
        return offlineList;
    }

    /**
     * Merges private and then group command sessions and flattens every command into one list,
     * paired with the server's date tag as the next cursor.
     */
    private static Pair<String, List<BaseCommand>> getOfflineCommand(String authToken, String time) {
        OfflineMessage offlineMessage = HistoryServiceImple.getInstance().getOfflineCommand(authToken, time, Business.paopao.domain()).getBody();

        List<HistorySession> sessions = new ArrayList<>();
        if (offlineMessage.getPrivateCommands() != null) {
            sessions.addAll(offlineMessage.getPrivateCommands());
        }
        if (offlineMessage.getGroupCommands() != null) {
            sessions.addAll(offlineMessage.getGroupCommands());
        }

        List<BaseCommand> offlineList = new ArrayList<>();
        for (HistorySession session : sessions) {
            for (HistoryCommand command : session.getHistoryCommandList()) {
                offlineList.add(command.getBaseCommand());
            }
        }

        return Pair.create(offlineMessage.getDateTag(), offlineList);
    }

    /**
     * Keeps only revoke entries whose message is a BaseCommand; other entries are dropped from the
     * returned list.
     */
    private static Pair<String, List<BaseCommand>> getHotchatOfflineRevokeCommand(String authToken, String time) {
        OfflineMessage offlineMessage = HistoryServiceImple.getInstance().getRevokeMessage(authToken, time).getBody();

        List<BaseCommand> offlineList = new ArrayList<>();
        for (HistoryMessage session : offlineMessage.getHistoryRevokes()) {
            BaseMessage message = session.getBaseMessage();
            if (message instanceof BaseCommand){
                offlineList.add((BaseCommand) message);
            }
        }

        return Pair.create(offlineMessage.getDateTag(), offlineList);
    }

    /**
     * Reads the object under storeKey and maps each key, parsed with NumUtils.parseLong, to its
     * long value, e.g. {"s":{"12":34}} with storeKey "s" gives 12 to 34; any exception, including
     * a missing storeKey, gives null.
     */
    private static Map<Long, Long> parseStoreIdMap(String storeKey,  String line){
        try {
            JSONObject jsonObject = new JSONObject(line);
            JSONObject storeObj = jsonObject.optJSONObject(storeKey);
            Iterator<?> keys = storeObj.keys();
            Map<Long, Long> result = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                result.put(NumUtils.parseLong(key), storeObj.optLong(key));
            }
            return result;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取标准时间
     */
    public static long getStandardTime() {
        // IP addresses are masked in the logged response; any failure in the request or in parsing
        // returns 0.
        String url = "https://time.example/t";
        L.d("HCHttpActions getStandardTime, URL: " + url);
        try {
            String response = ImHttpIpv6Utils.doGetRequestForString(url);
            L.d("HCHttpActions getStandardTime, RES: " + HCTools.replaceIp(response));
            return HCJsonUtils.getStandardTime(response);
        } catch (Exception e) {
            L.e("HCHttpActions getStandardTime", e);
            return 0;
        }
    }

    /**
     * A null or empty payload counts as success without any request; otherwise success means HTTP
     * 200, and any Throwable gives false.
     */
    private static boolean uploadPingback(String msg) {
        if (msg == null || msg.isEmpty()) return true;
        try {
            L.d("HCHttpActions uploadPingback, msg: " + HCTools.replaceIp(msg));
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("msg", msg);
            int code = ImHttpIpv6Utils.doPostRequestCode("https://pingback.example/v5/ypt/im", builder.build());
            L.d("HCHttpActions uploadPingback, code: " + code);
            return code == 200;
        } catch (Throwable e) {
            L.e("HCHttpAction uploadPingback", e);
            return false;
        }
    }

    /**
     * Serializes the object and sends it through the string overload.
     */
    public static boolean uploadPingback(org.json.JSONObject msg) {
        return uploadPingback(msg.toString());
    }

    /**
     * Serializes the array and sends it through the string overload.
     */
    public static boolean uploadPingback(JSONArray msg) {
        return uploadPingback(msg.toString());
    }

    /**
     * Returns a pooled Message with what 200 only when the file exists and a client proxy is set;
     * the proxy does the upload, and this method returns null in every other case.
     */
    public static Message uploadLogInfo(File file) {
        if (file == null || !file.exists()) return null;
        ClientProxy proxy = HCSDK.getInstance().getClientProxy();
        if (proxy != null) {
            proxy.uploadLogFile(file);
            Message msg = Message.obtain();
            msg.what = 200;
            msg.obj = "upload by client proxy";
            return msg;
        }
        return null;
    }

    public static boolean uploadLogError(String log) {
        return false;
    }

}
