/*
 * Stand-in for the app maker's network adapter (not served by any registry): the callback of an
 * HttpRequest.
 */
package com.qiyi.net.adapter;

public interface INetworkCallback<T> {
    void onResponse(T response);

    void onErrorResponse(Exception e);
}
