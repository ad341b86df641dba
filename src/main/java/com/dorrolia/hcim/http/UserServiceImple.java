/*
 * Implements the user service calls against BASE_URL as a lazily created singleton. Each method
 * fills a Bundle with the auth cookie and its own fields, then calls performGetRequest. That
 * method appends the fields as a query string, sends a GET through ImHttpIpv6Utils and wraps the
 * parsed JSON in an HttpResult. Every call goes out as a GET, including follow changes, profile
 * updates and recent-contact edits. List arguments are encoded as JSON array strings inside a
 * single parameter.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.RecentRoster;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImple implements UserServiceApi {

    private static class SingletonHolder {
        private static final UserServiceApi INSTANCE = new UserServiceImple();
    }

    public static UserServiceApi getInstance() {
        return UserServiceImple.SingletonHolder.INSTANCE;
    }

    /**
     * Each RecentRoster's toJson string is parsed back into a JSONObject so the array holds
     * objects, not quoted strings. An item whose JSON fails to parse is skipped, so the array can
     * be shorter than the list. An empty list gives "[]".
     */
    private String getJsonFromBeanList(List<RecentRoster> recentRosters){
        JSONArray array = new JSONArray();
        for(RecentRoster bean : recentRosters){
            try {
                JSONObject object = new JSONObject(bean.toJson());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private HttpResult performGetRequest(String url, Bundle param) {
        url = BASE_URL + url;
        // the query holds the auth cookie, so only the path is logged
        L.i("[Api][User] performGetRequest, URL: " + url);
        // The query string carries every parameter, including the auth cookie and any JSON-encoded
        // lists, which is why only the bare URL is logged above.
        String res = ImHttpIpv6Utils.doGetRequestForString(ImHttpIpv6Utils.appendParams(url, param));
        L.i("[Api][User] performGetRequest, RES: " + res);
        try {
            return HttpResult.fill(new JSONObject(res));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing or filling ends here, so callers get an empty HttpResult
            // instead of an exception.
            return new HttpResult();
        }
    }

    @Override
    public HttpResult allUsers(String authcookie) {
        String url = "all_users";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult roster(String authcookie, Integer size, Integer page) {
        String url = "roster";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        // size defaults to 20 when null. page is sent only when given, so a call with both null
        // sends just size=20.
        param.putInt("size", size == null ? 20 : size);
        if (page != null) param.putInt("page", page);
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult info(String authcookie, String uid) {
        String url = "info";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        param.putString("uid", uid);
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult follow(String authcookie, List<String> uid, List<String> userId) {
        String url = "follow";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        // Each list is sent only when it is non-null and non-empty, as one JSON array string, so
        // ["a","b"] goes in a single parameter. The userId list is sent under the "name" key.
        if ((uid != null && !uid.isEmpty())) param.putString("uid", new JSONArray(uid).toString());
        if ((userId != null) && !userId.isEmpty()) param.putString("name", new JSONArray(userId).toString());
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult unfollow(String authcookie, List<String> uid) {
        String url = "unfollow";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        if ((uid != null && !uid.isEmpty())) param.putString("uid", new JSONArray(uid).toString());
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult update(String authcookie, String gender, Integer locality, String description, String phone, String photoUrl) {
        String url = "update";
        Bundle param = new Bundle();
        param.putString("authcookie", authcookie);
        // Only the given fields are sent. gender, description and photo URL are skipped when null
        // or empty, and locality when null. phone is skipped only when null, so an empty string is
        // still sent.
        if (!TextUtils.isEmpty(gender)) param.putString("gender", gender);
        if (locality != null) param.putString("locality", String.valueOf(locality));
        if (!TextUtils.isEmpty(description)) param.putString("description", description);
        if (phone != null) param.putString("phone", phone);
        if (!TextUtils.isEmpty(photoUrl)) param.putString("photourl", photoUrl);
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult addRecentRosters(String authCookie, List<RecentRoster> recentRosters) {
        String url = "add-recent-rosters";
        Bundle param = new Bundle();
        param.putString("authcookie", authCookie);
        // The whole list travels as one JSON array string in the query.
        param.putString("recentRosters", getJsonFromBeanList(recentRosters));
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult getRecentRosters(String authCookie) {
        String url = "get-recent-rosters";
        Bundle param = new Bundle();
        param.putString("authcookie", authCookie);
        return performGetRequest(url, param);
    }

    @Override
    public HttpResult removeRecentRosters(String authCookie, List<RecentRoster> recentRosters) {
        String url = "remove-recent-rosters";
        Bundle param = new Bundle();
        param.putString("authcookie", authCookie);
        // Uses the same encoding as addRecentRosters, so the server receives the list in the same
        // shape for adding and removing.
        param.putString("recentRosters", getJsonFromBeanList(recentRosters));
        return performGetRequest(url, param);
    }
}
