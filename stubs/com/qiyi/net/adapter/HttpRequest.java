/*
 * Stand-in for the app maker's network adapter (not served by any registry): an asynchronous GET
 * through the okhttp3 stand-in, answering with the body as the requested type (String).
 */
package com.qiyi.net.adapter;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private final Class<T> genericType;

    private HttpRequest(Builder<T> builder) {
        this.url = builder.url;
        this.genericType = builder.genericType;
    }

    public void sendRequest(final INetworkCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    result = genericType.cast(response.body().string());
                } catch (Exception e) {
                    callback.onErrorResponse(e);
                    return;
                }
                callback.onResponse(result);
            }
        }, "HttpRequest").start();
    }

    public static class Builder<T> {
        private String url;
        private Class<T> genericType;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <R> Builder<R> genericType(Class<R> genericType) {
            Builder<R> builder = (Builder<R>) this;
            builder.genericType = genericType;
            return builder;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }
    }
}
