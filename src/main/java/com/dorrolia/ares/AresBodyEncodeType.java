package com.dorrolia.ares;

import com.dorrolia.impushservice.proto.nano.PushPacket;

/**
 * How a gateway request or response body is encoded.
 */
public enum AresBodyEncodeType {
    PLAIN(PushPacket.BodyEncodingType.plain),
    GZIP(PushPacket.BodyEncodingType.gzip);

    /**
     * The number the push packet carries for this encoding, taken from its proto constants.
     */
    private final int code;

    AresBodyEncodeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
