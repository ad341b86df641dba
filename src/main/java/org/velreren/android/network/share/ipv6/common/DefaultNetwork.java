/*
 * Default INetwork that adds package name, app version, OS release and device model as query
 * parameters to a URL and sends it through the HttpRequest adapter, expecting a String body. The
 * adapter's response or error is forwarded to the caller's INetworkCallback, which may be null.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qiyi.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.network.share.ipv6.common.utils.ApkUtils;

/**
 *
 * 默认使用SDK的网络请求实现
 */
public class DefaultNetwork implements INetwork {

    Context context;

    public DefaultNetwork(Context context) {
        this.context = context;
    }

    @Override
    public void fetch(String url, final INetworkCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Fills the map first; the URL overload below then turns it into a query string.
        appendParams(params);
        new HttpRequest.Builder()
                .url(appendParams(url, params))
                .genericType(String.class)
                .build().sendRequest(new com.qiyi.net.adapter.INetworkCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    @Override
    public void appendParams(Map<String, String> params) {
        if (params != null) {
            params.put("pkg", context.getPackageName());
            params.put("app_v", ApkUtils.getVersionName(context));
            // Only the OS release and model are URL-encoded here; the package name and version
            // name are inserted as they are.
            params.put("dev_os", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(Build.MODEL));
        }
    }

    public String appendParams(String url, Map<String, String> params) {
        String result = "";
        if (params != null) {
            // Pairs come out in HashMap order, so the parameter order in the URL is not fixed.
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    result += (key + "=" + params.get(key) + "&");
                }
            }
        }

        // Drops the trailing '&' left by the loop, e.g. "pkg=a&app_v=1&" becomes "pkg=a&app_v=1".
        int lastPos = result.lastIndexOf("&");
        if (lastPos >= 0 && (lastPos + 1) == result.length()) {
            result = result.substring(0, lastPos);
        }

        // Examples: "h/p" gets "?pkg=a", "h/p?x=1" gets "&pkg=a", and "h/p?" or "h/p?x=1&" get
        // "pkg=a" directly; an empty url or empty result returns url unchanged.
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("?") || url.endsWith("&")) {
                    url += result;
                } else {
                    url += ("&" + result);
                }
            } else {
                url += ("?" + result);
            }
        }

        return url;
    }

    public Context getContext() {
        return context;
    }
}
