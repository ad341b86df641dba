/*
 * Wraps the history server's HTTP endpoints for group chats, private chats, offline messages,
 * revoked messages, offline commands, conversation sync and config. Each public method checks its
 * arguments, returning a result that carries only a message if a check fails. Otherwise it builds
 * query or form parameters and sends them through performGetRequest or performPostRequest. Both
 * helpers add the client version and build the URL from getHistoryUrl. The JSON response and a
 * ResponseParser go to HttpResult.fill, and the parser turns the response string into the typed
 * payload. The parameter key for the token comes from getAuthTypeName, which reads the SDK's
 * configured auth type on every call.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.constants.Category;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.ConversationSync;
import com.dorrolia.hcim.entity.HistoryParam;
import com.dorrolia.hcim.entity.HistoryReceipt;
import com.dorrolia.hcim.entity.HistorySession;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OfflineMessage;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryServiceImple implements HistoryServiceApi {

    private static final String BASE_URL = "https://@path(host)/apis/@path(domain)/";

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily, and
     * the JVM's class initialization makes that creation happen once across threads.
     */
    public static HistoryServiceApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    //------------------------ group ------------------------

    @Override
    public HttpResult<Map<String, Long>> getGroupViewed(String authToken) {
        // Like every endpoint here, an empty or null token returns at once without any network
        // call.
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }

        // A fresh Bundle is needed because performGetRequest adds the version key into the passed
        // object.
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);

        JSONObject response = performGetRequest("getGroupViewed", params);
        return HttpResult.fill(response, new ResponseParser<Map<String, Long>>() {
            @Override
            public Map<String, Long> parse(String response) {
                // The viewed positions sit under the groupViewed key of the response;
                // parseViewedStoreId maps each key to its long value.
                return parseViewedStoreId(response, "groupViewed");
            }
        });
    }

    @Override
    public HttpResult<Map<String, Long>> getGroupCurrent(String authToken, Collection<Long> gids) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }

        if (gids == null || gids.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("gids为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        // The ids are sent as one JSON array string, for example ids 5 and 9 become the field
        // value [5,9].
        builder.add("gids", new JSONArray(gids).toString());

        JSONObject response = performPostRequest("getGroupCurrent", builder);
        return HttpResult.fill(response, new ResponseParser<Map<String, Long>>() {
            @Override
            public Map<String, Long> parse(String response) {
                return parseCurrentStoreId(response, "groupCurrent");
            }
        });
    }

    @Override
    public HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> historyParams) {
        // Delegates with an empty category array, which the overload below sends as an empty
        // category field.
        return getGroupMessage(authToken, historyParams, new byte[0]);
    }

    @Override
    public HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> historyParams, byte[] category) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<HistorySession>>().setMsg("authToken为空！");
        }

        if (historyParams == null || historyParams.isEmpty()) {
            return new HttpResult<List<HistorySession>>().setMsg("historyParams为空！");
        }

        // Each HistoryParam's toString output is parsed back as a JSON object; if one fails to
        // parse, the exception ends the loop, so the array keeps only the params before it and the
        // request is still sent.
        JSONArray storeArray = new JSONArray();
        try {
            for (HistoryParam historyParam : historyParams) {
                storeArray.put(new JSONObject(historyParam.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("storeids", storeArray.toString());
        builder.add("protocol", "qim");

        // A null or zero-length category sends an empty string rather than omitting the field;
        // otherwise the bytes go out Base64-encoded through Category.toBase64.
        if (category != null && category.length != 0) {
            builder.add("category", Category.toBase64(category));
        } else {
            builder.add("category", "");
        }
        JSONObject response = performPostRequest("getGroupMessage", builder);
        return HttpResult.fill(response, new ResponseParser<List<HistorySession>>() {
            @Override
            public List<HistorySession> parse(String response) {
                return parseMessages(response);
            }
        });
    }

    @Override
    public HttpResult setGroupViewed(String authToken, Map<Long, Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }

        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("storeids为空！");
        }

        // Builds a JSON object keyed by the store id as a string, for example an entry 12 to 340
        // becomes {"12":340}; null keys are skipped.
        JSONObject jsonObject = new JSONObject();
        try {
            Set<Long> ids = storeIds.keySet();
            for (Long id : ids) {
                if (id != null) {
                    jsonObject.put(id.toString(), storeIds.get(id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("storeids", jsonObject.toString());

        JSONObject response = performPostRequest("setGroupViewed", builder);
        // This endpoint passes no parser, so the result carries no parsed payload.
        return HttpResult.fill(response, null);
    }

    @Override
    public HttpResult<HistoryReceipt> getGroupReceipt(String authToken, long gid, Collection<Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }


        // Ids below 1 are rejected, so a gid of 0 returns "gid无效: 0" without sending anything.
        if (gid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("gid无效: " + gid);
        }

        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<HistoryReceipt>().setMsg("storeIds为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("gid", String.valueOf(gid));
        builder.add("storeids", new JSONArray(storeIds).toString());

        JSONObject response = performPostRequest("getGroupReceipt", builder);
        return HttpResult.fill(response, new ResponseParser<HistoryReceipt>() {
            @Override
            public HistoryReceipt parse(String response) {
                return parseReceipt(response);
            }
        });
    }

    //发送了一条群消息后，获取群成员的已读未读
    @Override
    public HttpResult<HistoryReceipt> getGroupReceiptMembers(String authToken, long gid, long storeId) {
        // Checks the token, then gid, then storeId, each in turn, so the message names the first
        // failing argument.
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }

        if (gid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("gid无效: " + gid);
        }

        if (storeId < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("storeId无效: " + storeId);
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("gid", String.valueOf(gid));
        builder.add("storeid", String.valueOf(storeId));

        JSONObject response = performPostRequest("getGroupReceiptMembers", builder);
        return HttpResult.fill(response, new ResponseParser<HistoryReceipt>() {
            @Override
            public HistoryReceipt parse(String response) {
                // Parses the response the same way as parseReceipt; a malformed body yields a null
                // payload.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return HistoryReceipt.fill(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    //------------------------ private ------------------------

    @Override
    public HttpResult<Map<String, Long>> getPrivateViewed(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }

        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);

        JSONObject response = performGetRequest("getPrivateViewed", params);
        return HttpResult.fill(response, new ResponseParser<Map<String, Long>>() {
            @Override
            public Map<String, Long> parse(String response) {
                // Same flow as getGroupViewed but reads the privateViewed key of the response.
                return parseViewedStoreId(response, "privateViewed");
            }
        });
    }

    @Override
    public HttpResult<Map<String, Long>> getPrivateCurrent(String authToken, Collection<Long> uids) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }

        if (uids == null || uids.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("uids为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("uids", new JSONArray(uids).toString());

        JSONObject response = performPostRequest("getPrivateCurrent", builder);
        return HttpResult.fill(response, new ResponseParser<Map<String, Long>>() {
            @Override
            public Map<String, Long> parse(String response) {
                // Same flow as getGroupCurrent, with uids sent as a JSON array and the
                // privateCurrent key read back.
                return parseCurrentStoreId(response, "privateCurrent");
            }
        });
    }

    @Override
    public HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> historyParams) {
        return getPrivateMessage(authToken, historyParams, new byte[0]);
    }

    @Override
    public HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> historyParams, byte[] category) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<HistorySession>>().setMsg("authToken为空！");
        }

        if (historyParams == null || historyParams.isEmpty()) {
            return new HttpResult<List<HistorySession>>().setMsg("historyParams为空！");
        }

        // Same per-param JSON conversion as getGroupMessage, with the same partial-array result
        // when one param fails to parse.
        JSONArray storeArray = new JSONArray();
        try {
            for (HistoryParam historyParam : historyParams) {
                storeArray.put(new JSONObject(historyParam.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("storeids", storeArray.toString());
        builder.add("protocol", "qim");
        if (category != null && category.length != 0) {
            builder.add("category", Category.toBase64(category));
        } else {
            builder.add("category", "");
        }

        JSONObject response = performPostRequest("getPrivateMessage", builder);
        return HttpResult.fill(response, new ResponseParser<List<HistorySession>>() {
            @Override
            public List<HistorySession> parse(String response) {
                return parseMessages(response);
            }
        });
    }


    @Override
    public HttpResult setPrivateViewed(String authToken, Map<Long, Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }
        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("storeids为空！");
        }

        // Same shape as setGroupViewed: string store id keys mapped to the supplied values, null
        // keys dropped.
        JSONObject jsonObject = new JSONObject();
        try {
            Set<Long> ids = storeIds.keySet();
            for (Long id : ids) {
                if (id != null) {
                    jsonObject.put(id.toString(), storeIds.get(id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("storeids", jsonObject.toString());

        JSONObject response = performPostRequest("setPrivateViewed", builder);
        return HttpResult.fill(response, null);
    }

    @Override
    public HttpResult<HistoryReceipt> getPrivateReceipt(String authToken, long touid, Collection<Long> storeIds) {

        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }

        // The target user id must be at least 1; 0 or negative returns an error message instead of
        // a request.
        if (touid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("touid无效: " + touid);
        }

        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<HistoryReceipt>().setMsg("storeIds为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        builder.add("touid", String.valueOf(touid));
        builder.add("storeids", new JSONArray(storeIds).toString());

        JSONObject response = performPostRequest("getPrivateReceipt", builder);
        return HttpResult.fill(response, new ResponseParser<HistoryReceipt>() {
            @Override
            public HistoryReceipt parse(String response) {
                return parseReceipt(response);
            }
        });
    }


    @Override
    public HttpResult<ConversationSync> conversationSynced(String authToken, String business, boolean increment,
                                                           long cursor, long count, byte[] category, final String protocol) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<ConversationSync>().setMsg("authToken为空！");
        }

        // Optional values are only added when meaningful: business when non-empty, cursor when 0
        // or more, count when above 0. For example, cursor -1 with count 0 sends neither, while
        // increment is always sent.
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        if (!TextUtils.isEmpty(business)) {
            params.putString("business", business);
        }
        params.putBoolean("increment", increment);

        if (cursor >= 0) {
            params.putLong("cursor", cursor);
        }
        if (count > 0) {
            params.putLong("count", count);
        }

        if (category != null && category.length != 0) {
            params.putString("category", Category.toBase64(category));
        } else {
            params.putString("category", "");
        }

        if (!TextUtils.isEmpty(protocol)) {
            params.putString("protocol", protocol);
        }
        // The version is added here by hand because this endpoint calls ImHttpIpv6Utils directly
        // with false as the last flag, so neither performGetRequest nor a subclass override of it
        // takes part.
        params.putString("version", HCSDK.getInstance().getConfig().getClientVersion());

        String url = getHistoryUrl() + "conversation/sync";
        JSONObject response = ImHttpIpv6Utils.performGetRequest(url, params, false);
        return HttpResult.fill(response, new ResponseParser<ConversationSync>() {
            @Override
            public ConversationSync parse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The protocol argument, not a value from the response, is handed to
                    // ConversationSync.fill; any parse exception is logged and gives a null
                    // payload.
                    return ConversationSync.fill(jsonObject, protocol);
                } catch (Exception e) {
                    L.e("HistoryServiceImple conversationSync, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String timestamp, String filterType, byte[] category) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<OfflineMessage>().setMsg("authToken为空！");
        }

        // Unlike getOfflineMessage, business is always the literal all, and dateTag and filterType
        // are sent only when non-empty.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        if (!TextUtils.isEmpty(timestamp)) {
            builder.add("dateTag", timestamp);
        }
        builder.add("business", "all");
        if (!TextUtils.isEmpty(filterType)) {
            builder.add("filterType", filterType);
        }
        builder.add("protocol", "qim");
        if (category != null && category.length != 0) {
            builder.add("category", Category.toBase64(category));
        } else {
            builder.add("category", "");
        }

        JSONObject response = performPostRequest("getOfflineMessage", builder);

        return HttpResult.fill(response, new ResponseParser<OfflineMessage>() {
            @Override
            public OfflineMessage parse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return OfflineMessage.fill(jsonObject);
                } catch (Exception e) {
                    L.e("HistoryServiceImple getOfflineMessage, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String timestamp, String filterType) {
        return getAllBizOfflineMessage(authToken, timestamp, filterType, new byte[0]);
    }

    @Override
    public HttpResult<OfflineMessage> getAllBizOfflineMessage(String authToken, String timestamp) {
        // Passes a null filterType, which the next overload forwards with an empty category, so
        // neither filterType nor a category value is sent.
        return getAllBizOfflineMessage(authToken, timestamp, null);
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken, String timestamp, Business business, String filterType, byte[] category) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<OfflineMessage>().setMsg("authToken为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        if (!TextUtils.isEmpty(timestamp)) {
            builder.add("dateTag", timestamp);
        }
        // A null business leaves the field out entirely; otherwise its domain() value is sent.
        if (business != null) {
            builder.add("business", business.domain());
        }
        if (!TextUtils.isEmpty(filterType)) {
            builder.add("filterType", filterType);
        }
        if (category != null && category.length != 0) {
            builder.add("category", Category.toBase64(category));
        } else {
            builder.add("category", "");
        }
        builder.add("protocol", "qim");

        JSONObject response = performPostRequest("getOfflineMessage", builder);

        return HttpResult.fill(response, new ResponseParser<OfflineMessage>() {
            @Override
            public OfflineMessage parse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return OfflineMessage.fill(jsonObject);
                } catch (Exception e) {
                    L.e("HistoryServiceImple getOfflineMessage, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken, String timestamp, Business business, String filterType) {
        return getOfflineMessage(authToken, timestamp, business, filterType, new byte[0]);
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken, String timestamp, Business business) {
        // The short overloads chain down to the five-argument version, each filling the next
        // missing argument with null and finally an empty category.
        return getOfflineMessage(authToken, timestamp, business, null);
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken, String timestamp) {
        return getOfflineMessage(authToken, timestamp, null);
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken) {
        return getOfflineMessage(authToken, null);
    }

    @Override
    public HttpResult<OfflineMessage> getRevokeMessage(String authToken, String timestamp) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<OfflineMessage>().setMsg("authToken为空！");
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(getAuthTypeName(), authToken);
        if (!TextUtils.isEmpty(timestamp)) {
            // The timestamp is sent only when non-empty; the revoked entries are parsed into the
            // same OfflineMessage type as offline messages.
            builder.add("timestamp", String.valueOf(timestamp));
        }
        builder.add("protocol", "qim");

        JSONObject response = performPostRequest("getRevokeMessage", builder);
        return HttpResult.fill(response, new ResponseParser<OfflineMessage>() {
            @Override
            public OfflineMessage parse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return OfflineMessage.fill(jsonObject);
                } catch (Exception e) {
                    L.e("HistoryServiceImple getOfflineMessage, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineCommand(String authToken, String dateTag, String business) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<OfflineMessage>().setMsg("authToken为空！");
        }

        // dateTag and business are put without checks, so null values reach the Bundle as they
        // are.
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        params.putString("dateTag", dateTag);
        params.putString("business", business);
        params.putString("protocol", "qim");

        JSONObject response = performGetRequest("getOfflineCommand", params);

        return HttpResult.fill(response, new ResponseParser<OfflineMessage>() {
            @Override
            public OfflineMessage parse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return OfflineMessage.fill(jsonObject);
                } catch (Exception e) {
                    L.e("HistoryServiceImple getOfflineCommand, parse error: " + e.getMessage());
                }
                return null;
            }
        });
    }


    @Override
    public HttpResult<String> getConfig(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<String>().setMsg("authToken为空！");
        }

        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);

        JSONObject response = performGetRequest("config/getConfig", params);
        return HttpResult.fill(response, new ResponseParser<String>() {
            @Override
            public String parse(String response) {
                // Returns the response text unchanged, leaving any interpretation to the caller.
                return response;
            }
        });
    }


    //------------------------ inner ------------------------

    private Map<String, Long> parseViewedStoreId(String response, String type) {
        // A missing or non-object value under the given key throws JSONException, which is caught
        // so the method returns null; non-numeric entries become 0 through optLong.
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject storeIdObj = jsonObject.getJSONObject(type);
            HashMap<String, Long> storeIds = new HashMap<>();
            Iterator<String> keys = storeIdObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                storeIds.put(key, storeIdObj.optLong(key));
            }

            return storeIds;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same logic as parseViewedStoreId, kept separate for the current-position endpoints.
     */
    private Map<String, Long> parseCurrentStoreId(String response, String type) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject storeIdObj = jsonObject.getJSONObject(type);
            HashMap<String, Long> storeIds = new HashMap<>();
            Iterator<String> keys = storeIdObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                storeIds.put(key, storeIdObj.optLong(key));
            }

            return storeIds;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<HistorySession> parseMessages(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONArray and optString do not throw, so a response without messages passes a
            // null array, and one without protocol or receiver passes empty strings, to
            // HistorySession.fillList.
            JSONArray sessions = jsonObject.optJSONArray("messages");
            String protocol = jsonObject.optString("protocol");
            String receiver = jsonObject.optString("receiver");
            return HistorySession.fillList(sessions, protocol, receiver);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HistoryReceipt parseReceipt(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return HistoryReceipt.fill(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private String getAuthTypeName() {

        // Defaults to atoken when no auth type is configured; DEMO and PASSPORT share authcookie,
        // OPEN_APP uses token, and any other type gets an empty key name.
        String authTypeName = "atoken";

        Connector.SaslType authType = HCSDK.INSTANCE.getConfig().getAuthType();
        if (authType != null) {
            switch (authType) {
                case ATOKEN:
                    authTypeName = "atoken";
                    break;
                case DEMO:
                case PASSPORT:
                    authTypeName = "authcookie";
                    break;
                case OPEN_APP:
                    authTypeName = "token";
                    break;
                default:
                    authTypeName = "";
                    break;
            }
        }

        return authTypeName;
    }


    /**
     * Adds the version into the caller's Bundle and passes true as the last flag; subclasses
     * override this to add fields before delegating here.
     */
    protected JSONObject performGetRequest(String path, Bundle params) {
        params.putString("version", HCSDK.getInstance().getConfig().getClientVersion());
        return ImHttpIpv6Utils.performGetRequest(getHistoryUrl() + path, params, true);
    }

    /**
     * Adds the version before building the body, since a built RequestBody can no longer take
     * fields.
     */
    protected JSONObject performPostRequest(String path, FormBody.Builder builder) {
        builder.add("version", HCSDK.getInstance().getConfig().getClientVersion());
        RequestBody requestBody = builder.build();
        return ImHttpIpv6Utils.performPostRequest(getHistoryUrl() + path, requestBody, true);
    }

    private String getHistoryUrl() {
        // The business name is lower-cased to form the URL path segment, for example a business of
        // ABC gives .../apis/abc/.
        String business = HCSDK.INSTANCE.getConfig().getBusiness().toLowerCase();
        String historyUrl = "";
        try {
            historyUrl = BASE_URL
                    .replace("@path(domain)", business)
                    .replace("@path(host)", DomainManager.getInstance().history());
        } catch (Exception e) {
            e.printStackTrace();
            L.i("HistoryServiceImpl getHistoryUrl, business:" + business + ", history:" + DomainManager.getInstance().history());
        }
        return historyUrl;
    }

    /**
     * Declares the static type as HistoryServiceApi, so callers of getInstance see only the
     * interface.
     */
    private static class SingletonHolder {
        private static final HistoryServiceApi INSTANCE = new HistoryServiceImple();
    }
}
