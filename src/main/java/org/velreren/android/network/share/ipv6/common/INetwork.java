/*
 * Fetches a URL, answering through a callback. appendParams adds extra parameters.
 */
package org.velreren.android.network.share.ipv6.common;

import java.util.Map;

public interface INetwork {
    void fetch(String url, INetworkCallback callback);

    void appendParams(Map<String, String> params);
}
