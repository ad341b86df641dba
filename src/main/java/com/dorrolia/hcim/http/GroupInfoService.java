/*
 * Calls the group-info endpoints under GroupInfoApi.BASE_URL: get, members and groups as GET
 * requests with query parameters, create, remove, join and leave as form POSTs, and update as a
 * JSON POST. Each of the three request helpers appends the method path to BASE_URL, logs the URL
 * and the reply, and parses the reply into a JSONObject. When parsing fails they return an empty
 * JSONObject, so HttpResult.fill always receives an object. Typed payloads come from anonymous
 * ResponseParser instances that read the data string; a parse error in them gives null data
 * instead of an exception. One shared instance is reached through getInstance.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrolia.hcim.entity.BaseGroup;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;
import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoService implements GroupInfoApi {

    public static GroupInfoApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The logged URL leaves out the query string, which carries the token and the other
     * parameters.
     */
    private JSONObject performGetRequest(String method, Bundle params) {
        String urlWithParams = ImHttpIpv6Utils.appendParams(BASE_URL + method, params);
        L.i("GroupInfoService performGetRequest, URL: " + BASE_URL + method);
        String res = ImHttpIpv6Utils.doGetRequestForString(urlWithParams);
        L.i("GroupInfoService performGetRequest, RES: " + res);
        try {
            // A null or non-JSON reply throws here and falls through to an empty JSONObject.
            return new JSONObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private JSONObject performPostRequest(String method, RequestBody body) {
        String url = BASE_URL + method;
        L.i("GroupInfoService performPostRequest, URL: " + url + "\nPARAMS: " + body.toString());
        String res = ImHttpIpv6Utils.doPostRequestForString(url, body);
        L.i("GroupInfoService performPostRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
        }
        return new JSONObject();
    }

    private JSONObject performPostJsonRequest(String method, Bundle params, String json) {
        String url = BASE_URL + method;
        L.i("GroupInfoService performPostJsonRequest, URL: " + url + "\nJSON: " + json);
        // The group JSON is sent as the body, and params are passed to doPostJsonRequest alongside
        // it.
        String res = ImHttpIpv6Utils.doPostJsonRequest(url, params, json);
        L.i("GroupInfoService performPostJsonRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
        }
        return new JSONObject();
    }

    @Override
    public HttpResult<BaseGroup> get(String authToken, String atype, String ver, String domain, final String gid) {
        Bundle params = new Bundle();
        params.putString("token", authToken);
        params.putString("gid", gid);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", ver);
        params.putString("domain", domain);

        // An empty method path sends the request to BASE_URL itself.
        JSONObject object = performGetRequest("", params);
        return HttpResult.fill(object, new ResponseParser<BaseGroup>() {
            @Override
            public BaseGroup parse(String res) {
                try {
                    // The gid comes from the argument, not from the reply, and is set on the
                    // parsed group.
                    return BaseGroup.fill(new JSONObject(res)).setGid(gid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public HttpResult update(String authToken, String atype, String ver, String domain, String gid, BaseGroup group) {
        Bundle params = new Bundle();
        params.putString("gid", gid);
        params.putString("token", authToken);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", ver);
        params.putString("domain", domain);

        JSONObject object = performPostJsonRequest("update", params, group.toJson());
        // A null parser means the result carries no typed payload, only what HttpResult.fill reads
        // from the object.
        return HttpResult.fill(object, null);
    }

    @Override
    public HttpResult<BaseGroup> create(String authToken, String atype, String ver, String domain, final BaseGroup group, List<String> uids) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", authToken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        builder.add("avatarUrl", group.getAvatarUrl());
        builder.add("master", group.getMaster());
        builder.add("nickname", group.getNickname());
        builder.add("description", group.getDescription());
        // Member ids go as one comma-joined value; a list of "a" and "b" becomes "a,b".
        builder.add("uids", getUidsStringParam(uids));
        builder.add("memberCapability", String.valueOf(group.getMemberCapability()));
        JSONObject object = performPostRequest("create", builder.build());
        return HttpResult.fill(object, new ResponseParser<BaseGroup>() {
            @Override
            public BaseGroup parse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // The caller's group object is changed in place: it gets the groupId from the
                    // reply, or an empty string when that key is absent, and is returned as the
                    // payload.
                    return group.setGid(object.optString("groupId"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public HttpResult remove(String authToken, String atype, String ver, String domain, String gid) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("gid", gid);
        builder.add("token", authToken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        JSONObject object = performPostRequest("remove", builder.build());
        return HttpResult.fill(object, null);
    }

    @Override
    public HttpResult<List<String>> members(String authToken, String atype, String ver, String domain, String gid) {
        Bundle params = new Bundle();
        params.putString("gid", gid);
        params.putString("token", authToken);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", ver);
        params.putString("domain", domain);

        JSONObject object = performGetRequest("group/member", params);
        return HttpResult.fill(object, new ResponseParser<List<String>>() {
            @Override
            public List<String> parse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // If the reply has no member array, array is null and the loop throws; the
                    // catch turns that into null data.
                    JSONArray array = object.optJSONArray("member");
                    List<String> membersList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String uid = array.optString(i);
                        // strip the "@domain" suffix if present
                        int index = uid.indexOf("@");
                        // No @ gives -1, which becomes the full length so substring keeps the
                        // whole id; "u1@d" becomes "u1" and "u2" stays "u2".
                        index = index == -1 ? uid.length() : index;
                        membersList.add(uid.substring(0, index));
                    }
                    return membersList;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public HttpResult join(String authToken, String atype, String ver, String domain, String gid, Set<String> uids) {
        FormBody.Builder builder = new FormBody.Builder();
        // The set is joined in its own iteration order, so for a HashSet the order of ids in the
        // value is not fixed.
        builder.add("uids", getUidsStringParam(uids));
        builder.add("gid", gid);
        builder.add("token", authToken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        JSONObject object = performPostRequest("join", builder.build());
        return HttpResult.fill(object, null);
    }

    @Override
    public HttpResult leave(String authToken, String atype, String ver, String domain, String gid, Set<String> uids) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uids", getUidsStringParam(uids));
        builder.add("gid", gid);
        builder.add("token", authToken);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        JSONObject object = performPostRequest("leave", builder.build());
        return HttpResult.fill(object, null);
    }

    @Override
    public HttpResult<List<Long>> groups(String authToken, String atype, String ver, String domain, Integer page, Integer size) {
        // An empty or null token returns at once with only a message set, and no request is sent.
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<Long>>().setMsg("authToken为空！");
        }

        Bundle params = new Bundle();
        params.putString("token", authToken);
        // A null page or size is sent as the text "null", because String.valueOf of a null Integer
        // gives that.
        params.putString("page", String.valueOf(page));
        params.putString("size", String.valueOf(size));
        params.putString("ver", ver);
        params.putString("domain", domain);

        JSONObject object = performGetRequest("user/group", params);
        return HttpResult.fill(object, new ResponseParser<List<Long>>() {
            @Override
            public List<Long> parse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    JSONArray groupsArray = object.optJSONArray("groups");
                    List<Long> groupsIDs = new ArrayList<>();
                    // A missing groups array makes the loop throw; the catch logs it and returns
                    // null data.
                    for (int i = 0; i < groupsArray.length(); i++) {
                        String gid = groupsArray.optString(i);
                        long gidLong = NumUtils.parseLong(gid);
                        groupsIDs.add(gidLong);
                    }
                    return groupsIDs;
                } catch (Exception e) {
                    L.e("HistoryServiceImple groups, parse error: " + e.getMessage());
                    return null;
                }
            }
        });
    }

    // comma-separated list of uids
    private String getUidsStringParam(Collection<String> uids) {
        StringBuilder idsBuilder = new StringBuilder();
        for (String str : uids) {
            // A comma goes before every id and the leading one is cut off after the loop: "a" and
            // "b" give ",a,b" and then "a,b".
            idsBuilder.append(",");
            idsBuilder.append(str);
        }
        String uidsStr = idsBuilder.toString();
        if (uidsStr.isEmpty()) {
            // An empty collection gives "" and returns before substring is reached.
            return uidsStr;
        }
        return uidsStr.substring(1, uidsStr.length());
    }

    // 静态内部类单例
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class on first access in getInstance, so the instance is
         * created once and shared.
         */
        private static final GroupInfoApi INSTANCE = new GroupInfoService();
    }

}
