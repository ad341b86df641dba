/*
 * Sends the SDK's HTTP requests through one OkHttpClient, built lazily on first use and shared by
 * every helper. Each request helper goes through execute. bodyOf turns any non-2xx status or
 * thrown exception into null after logging a warning. toJson then turns a null or unparsable body
 * into an empty object. Query parameters from a Bundle are URL-encoded and appended by
 * appendParams before GET and JSON-POST requests are built.
 */
package com.dorrolia.hcim.utils.http;

import android.os.Bundle;

import com.dorrolia.commom.utils.SecretKeyUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.L;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.OkHttpIPv6Manager;

/**
 * The IM SDK's HTTP calls, through a client that orders addresses and counts IPv6 failures with
 * OkHttpIPv6Manager. The request helpers give null (strings), -1 (codes) or {} (JSON) on failure.
 */
public class ImHttpIpv6Utils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile, so a thread that sees a non-null client also sees it fully built.
     */
    private static volatile OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ImHttpIpv6Utils.class) {
                // Checked again under the lock, so two threads racing on the first request build
                // only one client and one manager.
                if (client == null) {
                    // The manager is built with the SDK context present at the first request, so
                    // that context must be set before any call here.
                    OkHttpIPv6Manager manager = new OkHttpIPv6Manager(HCSDK.INSTANCE.getSDKContext());
                    // Fetches the remote IPv6 setting, which the next start applies.
                    manager.updateData();
                    client = new OkHttpClient.Builder()
                            .dns(manager)
                            .eventListener(manager.getConnectListener())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * The params as a URL-encoded query after the url; null or empty params leave it as it is.
     */
    public static String appendParams(String url, Bundle params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // The first pair gets no separator. For example, {a=1, b="x y"} becomes a=1&b=x+y,
                // because URLEncoder writes a space as '+'. A null value is sent as an empty
                // string.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this branch is not expected to
            // run.
            throw new AssertionError(e);
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static Response execute(Request request) throws IOException {
        return getClient().newCall(request).execute();
    }

    private static String bodyOf(Request request) {
        try {
            Response response = execute(request);
            // Any non-2xx status, including redirects OkHttp does not follow, gives null without
            // reading the body.
            if (!response.isSuccessful()) {
                L.w("ImHttpIpv6Utils HTTP " + response.code() + " " + request.url());
                return null;
            }
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (Exception e) {
            L.w("ImHttpIpv6Utils " + request.url(), e);
            return null;
        }
    }

    public static String doGetRequestForString(String url) {
        return bodyOf(new Request.Builder().url(url).get().build());
    }

    public static String doPostRequestForString(String url, RequestBody body) {
        return bodyOf(new Request.Builder().url(url).post(body).build());
    }

    /**
     * Posts the JSON text, with the params in the query.
     */
    public static String doPostJsonRequest(String url, Bundle params, String json) {
        return doPostRequestForString(appendParams(url, params), RequestBody.create(JSON, json));
    }

    /**
     * The HTTP status of the post, or -1 when there is no answer.
     */
    public static int doPostRequestCode(String url, RequestBody body) {
        try {
            // Any status is returned as it is, including 4xx and 5xx. Only an exception, such as a
            // connect or read timeout, gives -1.
            return execute(new Request.Builder().url(url).post(body).build()).code();
        } catch (Exception e) {
            L.w("ImHttpIpv6Utils " + url, e);
            return -1;
        }
    }

    public static JSONObject performGetRequest(String url, Bundle params, boolean logResponse) {
        return toJson(doGetRequestForString(appendParams(url, params)), logResponse);
    }

    public static JSONObject performPostRequest(String url, RequestBody body, boolean logResponse) {
        return toJson(doPostRequestForString(url, body), logResponse);
    }

    public static JSONObject performPostJsonRequest(String url, Bundle params, String json) {
        return toJson(doPostJsonRequest(url, params, json), false);
    }

    private static JSONObject toJson(String response, boolean logResponse) {
        if (logResponse) {
            // Written through L.i, so it appears only while debug logging is on. A failed request
            // logs the text null.
            L.i("ImHttpIpv6Utils RES: " + response);
        }
        try {
            // A null body from a failed request and text that is not a JSON object both land in
            // the catch. Callers therefore cannot tell a failure from an answer of {}.
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String sign(Map<String, String> params, String secretKey) {
        return SecretKeyUtils.sign(params, secretKey);
    }
}
