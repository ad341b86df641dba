/*
 * Enumerates the result codes a call can report, each pairing a numeric code with a message; the
 * code becomes the response status, and the message becomes the body when a send fails or a
 * synchronous call times out.
 */
package com.dorrolia.ares;

public enum AresCode implements AresCodeInfo{
    SUCCESS(10000) {
        @Override
        public String getMessage() {
            // SUCCESS has no message; callers read the message only of a failing send code, so
            // this null never becomes a body.
            return null;
        }
    },
    REQUEST_TIME_OUT(10001) {
        @Override
        public String getMessage() {
            return "Request is time out.";
        }
    },
    REQUEST_PACKET_ERROR(10002) {
        @Override
        public String getMessage() {
            return "Request packet is null or empty";
        }
    },
    SOCKET_UN_INIT(10003) {
        @Override
        public String getMessage() {
            return "HCConfig has not been initialized.";
        }
    },
    SOCKET_TIMEOUT(10004) {
        @Override
        public String getMessage() {
            return "Socket is unconnected or time out.";
        }
    },
    SOCKET_EXCEPTION(10005) {
        @Override
        public String getMessage() {
            return "Socket sending packet exception.";
        }
    },
    REQUEST_PACKET_TOO_LARGE(10006) {
        @Override
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },
    AUTH_NOT_SUCCESSFUL(10007) {
        @Override
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    },
    RESPONSE_DECOMPRESSED_FAILURE(10008) {
        @Override
        public String getMessage() {
            return "Decompress response failed.";
        }
    };

    /**
     * Set once by each constant's constructor; the codes run consecutively from 10000 to 10008.
     */
    int code;

    AresCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
