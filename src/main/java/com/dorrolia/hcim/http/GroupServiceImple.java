/*
 * Carries out each authcookie-based group call as a GET request. Every method puts its arguments
 * into a Bundle, and performGetRequest appends them as a query string to BASE_URL plus a route,
 * then fills an HttpResult from the JSON reply. Group ids pass through getRealGid before they are
 * sent, and lists of user ids go as JSON array text. A reply that cannot be parsed yields a new,
 * empty HttpResult rather than an exception, so callers always get a result.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;
import com.dorrolia.hcim.utils.xmpp.XMPPUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupServiceImple implements GroupServiceApi {

    public static GroupServiceApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpResult performGetRequest(String route, Bundle params) {
        String urlWithParams = ImHttpIpv6Utils.appendParams(BASE_URL + route, params);
        // Only the base URL and route are logged; the query string with the authcookie is not.
        L.i("[Api][Group] performGetRequest, URL: " + BASE_URL + route);
        String res = ImHttpIpv6Utils.doGetRequestForString(urlWithParams);
        L.i("[Api][Group] performGetRequest, RES: " + res);
        try {
            // No parser is passed, so the result holds no typed payload.
            return HttpResult.fill(new JSONObject(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HttpResult();
    }

    @Override
    public HttpResult list(String authcookie, Integer size, Integer page) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        // size defaults to 20 when null, while page is left out of the query entirely when null.
        params.putInt("size", size == null ? 20 : size);
        if (page != null) {
            params.putInt("page", page);
        }
        return performGetRequest("list", params);
    }

    @Override
    public HttpResult info(String authcookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("info", params);
    }

    @Override
    public HttpResult rename(String authcookie, String gid, String name) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        params.putString("name", name);
        return performGetRequest("rename", params);
    }

    @Override
    public HttpResult members(String authcookie, String gid, Integer size, Integer page) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        // Member listing defaults to a much larger page of 2000 when size is null.
        params.putInt("size", size == null ? 2000 : size);
        if (page != null) {
            params.putInt("page", page);
        }
        return performGetRequest("members", params);
    }

    @Override
    public HttpResult invite(String authcookie, String gid, List<String> uids) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        // The ids are sent as JSON array text under the single key "uid"; a and b become
        // ["a","b"].
        params.putString("uid", new JSONArray(uids).toString());
        return performGetRequest("invite", params);
    }

    @Override
    public HttpResult remove(String authcookie, String gid, List<String> uids) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        params.putString("uid", new JSONArray(uids).toString());
        return performGetRequest("remove", params);
    }

    @Override
    public HttpResult follow(String authcookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("follow", params);
    }

    @Override
    public HttpResult unfollow(String authcookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("unfollow", params);
    }

    @Override
    public HttpResult leave(String authcookie, String gid) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        params.putString("gid", getRealGid(gid));
        return performGetRequest("leave", params);
    }

    @Override
    public HttpResult create(String authcookie, List<String> invitee) {
        Bundle params = new Bundle();
        params.putString("authcookie", authcookie);
        // Invitees use the same JSON array encoding, under the key "invitee".
        params.putString("invitee", new JSONArray(invitee).toString());
        return performGetRequest("create", params);
    }

    private String getRealGid(String gid) {
        // Every call that takes a gid sends the value returned by XMPPUtils.parseUserId instead of
        // the raw argument.
        return XMPPUtils.parseUserId(gid);
    }

    // 静态内部类单例
    private static class SingletonHolder {
        /**
         * The JVM's class initialization creates this instance once, on the first getInstance
         * call, and all callers share it.
         */
        private static final GroupServiceApi INSTANCE = new GroupServiceImple();
    }
}
