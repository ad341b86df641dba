/*
 * Builds request URLs for one service and sends GET, form POST and JSON POST calls through
 * ImHttpIpv6Utils, adding the client version to each call. The template's domain placeholder is
 * filled once in the constructor, and its host placeholder is filled on each call before the
 * relative path is appended. Also joins ids into comma-separated id@domain addresses.
 */
package com.dorrolia.hcim.http;

import android.os.Bundle;

import com.dorrolia.hcim.utils.http.ImHttpIpv6Utils;

import java.util.Collection;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

class Requester {
    private final String mBaseUrl;
    private final String mDomain;
    private final String mHost;
    private final String mClientVersion;

    Requester(String templateUrl, String host, String clientVersion, String domain) {
        mHost = host;
        mClientVersion = clientVersion;
        // A null domain becomes empty so the template replace below gets no null and toParam
        // appends nothing after the @.
        mDomain = (domain == null) ? "" : domain;
        mBaseUrl = templateUrl.replace("@path(domain)", mDomain);
    }

    JSONObject performGetRequest(String url, Bundle param) {
        // The caller's Bundle is changed in place: version is added to it.
        param.putString("version", mClientVersion);
        return ImHttpIpv6Utils.performGetRequest(url(url), param, false);
    }

    JSONObject performPostRequest(String url, FormBody.Builder bodyBuilder) {
        bodyBuilder.add("version", mClientVersion);
        return ImHttpIpv6Utils.performPostRequest(url(url), bodyBuilder.build(), false);
    }

    JSONObject performPostJsonRequest(String url, Bundle param, String json) {
        param.putString("version", mClientVersion);
        return ImHttpIpv6Utils.performPostJsonRequest(url(url), param, json);
    }

    static JSONObject toJson(String result) {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // Text that isn't valid JSON yields an empty object instead of an exception.
            return new JSONObject();
        }
    }

    String toParam(Collection<String> idlist, boolean isHotgroup) {
        StringBuilder builder = new StringBuilder();
        for (String id : idlist) {
            builder.append(",").append(id).append("@");
            if (isHotgroup) builder.append("muc.");
            builder.append(mDomain);
        }
        String temp = builder.toString();
        return temp.isEmpty() ? temp : temp.substring(1);
    }

    private String url(String url) {
        return mBaseUrl.replace("@host()", mHost) + url;
    }
}
