/*
 * Sends message-service commands as form-encoded POSTs and turns each JSON reply into an
 * HttpResult; the commands are revoking a message, listing a user's online devices and kicking a
 * device off. Every public method fills a FormBody and hands a relative path to
 * performPostRequest, which prefixes the URL from getApiUrl and calls ImHttpIpv6Utils. The reply
 * then goes to HttpResult.fill, with a ResponseParser where a typed payload is expected. One
 * shared instance is reached through getInstance.
 */
package com.dorrolia.hcim.http;

import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandServiceImple implements CommandServiceApi {

    public static CommandServiceApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public HttpResult<Long> revokeMessage(String from, String to, String chattype, String msgid, String content, String atoken, String atype, String ver, String privacy, String domain) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("from", from);
        bodyBuilder.add("to", to);
        bodyBuilder.add("chattype", chattype);
        bodyBuilder.add("msgid", msgid);
        bodyBuilder.add("content", content);
        bodyBuilder.add("atoken", atoken);
        bodyBuilder.add("atype", atype);
        bodyBuilder.add("ver", ver);
        bodyBuilder.add("domain", domain);
        // privacy is the only optional field: it is left out of the form when null or empty, while
        // every other argument is always added.
        if (!TextUtils.isEmpty(privacy)) {
            bodyBuilder.add("privacy", privacy);
        }
        JSONObject object = performPostRequest("revoke.action", bodyBuilder.build());
        return HttpResult.fill(object, new ResponseParser<Long>() {
            @Override
            public Long parse(String res) {
                try {
                    JSONObject result = new JSONObject(res);
                    // A reply without storeId and a payload that is not a JSON object both yield
                    // -1, so -1 means no store id came back.
                    return result.optLong("storeId", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return -1L;
                }
            }
        }).setSuccessCode("0");
    }

    @Override
    public HttpResult<List<OnlineDevice>> onlineList(String atoken, String uid, int atype, String ver, String domain) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid);
        builder.add("atoken", atoken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);

        JSONObject object = performPostRequest("device/onlinelist", builder.build());
        return HttpResult.fill(object, new ResponseParser<List<OnlineDevice>>() {
            @Override
            public List<OnlineDevice> parse(String res) {
                try {
                    // The payload must be a JSON array; if it is not, the result carries null
                    // data.
                    return OnlineDevice.fillList(new JSONArray(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public HttpResult kickOff(String atoken, String uid, int atype, String ver, String domain, String selfDeviceId, String kickoffDeviceId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid);
        builder.add("atoken", atoken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        builder.add("deviceId", selfDeviceId);
        builder.add("kickoffDeviceId", kickoffDeviceId);

        JSONObject object = performPostRequest("device/kickoff", builder.build());
        // No parser is given, so no typed payload is read from the reply.
        return HttpResult.fill(object);
    }

    private JSONObject performPostRequest(String interfaceUrl, RequestBody body) {
        String url = getApiUrl() + interfaceUrl;
        return ImHttpIpv6Utils.performPostRequest(url, body, false);
    }

    private String getApiUrl() {
        String business = HCSDK.INSTANCE.getConfig().getBusiness().toLowerCase();
        String host = DomainManager.getInstance().api();
        return BASE_URL.replace("@path(business)", business).replace("@path(host)", host);
    }

    // 静态内部类单例
    private static class SingletonHolder {
        private static final CommandServiceApi INSTANCE = new CommandServiceImple();
    }

}
