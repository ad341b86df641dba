/*
 * Implements the user info calls against BASE_URL as a singleton. Each call packs token, uid,
 * account type, version and domain into a Bundle. get sends them as a GET query, and update sends
 * them with the user's JSON as a JSON POST, both through ImHttpIpv6Utils. The reply text is parsed
 * into a JSONObject and handed to HttpResult.fill. Replies that fail to parse become an empty
 * object, so both calls return a result instead of throwing.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;

import com.dorrolia.hcim.entity.BaseUser;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService implements UserInfoApi {

    /**
     * The holder class is initialized only on the first getInstance call, so the JVM creates the
     * single instance lazily and once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final UserInfoApi INSTANCE = new UserInfoService();
    }

    public static UserInfoApi getInstance() {
        return UserInfoService.SingletonHolder.INSTANCE;
    }

    private JSONObject performGetRequest(String url, Bundle params) {
        url = BASE_URL + url;
        // the query holds the token, so only the path is logged
        L.i("UserInfoService performGetRequest, URL: " + url);
        // The Bundle entries are appended to the URL as a query string before the GET is sent.
        String res = ImHttpIpv6Utils.doGetRequestForString(ImHttpIpv6Utils.appendParams(url, params));
        L.i("UserInfoService performGetRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing the reply ends here, so callers always receive a
            // non-null JSONObject.
            return new JSONObject();
        }
    }

    private JSONObject performPostJsonRequest(String url, Bundle params, String json) {
        url = BASE_URL + url;
        // Only the parameter keys are logged, not their values, which include the token.
        L.i("UserInfoService performPostJsonRequest, URL: " + url + "\nPARAMS: " + params.keySet() + "\nJSON: " + json);
        String res = ImHttpIpv6Utils.doPostJsonRequest(url, params, json);
        L.i("UserInfoService performPostJsonRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
            return new JSONObject();
        }
    }

    @Override
    public HttpResult<BaseUser> get(String token, String uid, int accountType, String version, String srcDomain) {
        String url = "get";
        Bundle param = new Bundle();
        param.putString("token", token);
        param.putString("uid", uid);
        param.putString("atype", String.valueOf(accountType));
        param.putString("ver", version);
        param.putString("domain", srcDomain);

        JSONObject res = performGetRequest(url, param);
        // The anonymous parser turns the data string into a BaseUser through BaseUser.fill. On
        // malformed JSON it prints the error and returns null instead of throwing.
        return HttpResult.fill(res, new ResponseParser<BaseUser>() {
            @Override
            public BaseUser parse(String data) {
                try {
                    JSONObject res = new JSONObject(data);
                    BaseUser bean = BaseUser.fill(res);
                    return bean;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult update(String token, String uid, int accountType, String version, String srcDomain, BaseUser userInfoBean) {
        String url = "update";
        Bundle param = new Bundle();
        param.putString("uid", uid);
        param.putString("token", token);
        param.putString("atype", String.valueOf(accountType));
        param.putString("ver", version);
        param.putString("domain", srcDomain);

        // The user is serialized with its own toJson and sent as the request body, while the
        // identifying fields travel as parameters.
        JSONObject res = performPostJsonRequest(url, param, userInfoBean.toJson());
        return HttpResult.fill(res, null);
    }
}
