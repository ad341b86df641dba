package com.dorrolia.ares;

import com.dorrolia.impushservice.proto.nano.PushPacket;

/**
 * The protocols the gateway proxies a request over.
 */
public enum AresProxyProtocol {
    HTTP(PushPacket.QGatewayRequest.ProxyProtocol.HTTP);

    /**
     * The proxy protocol number as the gateway request proto defines it.
     */
    private final int code;

    AresProxyProtocol(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
