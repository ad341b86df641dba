/*
 * Fixed set of connector outcomes, each constant pairing a numeric code with a readable message
 * and an exception a caller can throw. Every getThrowableException call builds a new exception,
 * except for SUCCESS, which returns null, so callers must check before throwing. Only
 * ERR_SOCKET_EXCEPTION reads customMessage.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;

public enum ConnectorExceptionCode implements ConnectorExceptionInfo {
    SUCCESS(0){
        @Override
        public String getMessage() {
            return "success";
        }

        @Override
        public Exception getThrowableException() {
            return null;
        }
    },

    ERR_NOT_CONNECT(1){
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("Not connected to server.");
        }

        @Override
        public String getMessage() {
            return "Socket is not connected.";
        }
    },

    ERR_NOT_INITIALIZE(2){
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("HCConfig has not set yet.");
        }

        @Override
        public String getMessage() {
            return "HCConfig has not set yet.";
        }
    },

    ERR_SOCKET_EXCEPTION(3){
        @Override
        public String getMessage() {
            // Falls back to the default text when customMessage is null or empty; after
            // setCustomMessage("reset") this returns "reset".
            return TextUtils.isEmpty(customMessage) ? "Socket exception" : customMessage;
        }

        @Override
        public Exception getThrowableException() {
            // Built from getMessage, so the exception text always matches the message, whether
            // custom or default.
            return new IllegalStateException(getMessage());
        }
    },

    ERR_SOCKET_TIMEOUT(4){
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("Socket timeout.");
        }

        @Override
        public String getMessage() {
            return "Socket timeout";
        }
    },

    ERR_PACKET_EXCEPTION(5){
        @Override
        public Exception getThrowableException() {
            // The packet errors map to NullPointerException and IllegalArgumentException, while
            // the other failures use IllegalStateException.
            return new NullPointerException("Packet is null.");
        }

        @Override
        public String getMessage() {
            return "Packet is null";
        }
    },

    ERR_PACKET_TOO_LARGE(6){
        @Override
        public Exception getThrowableException() {
            return new IllegalArgumentException("Request body is larger than 16M.");
        }

        @Override
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },

    AUTH_NOT_SUCCESSFUL(7){
        @Override
        public Exception getThrowableException() {
            return new IllegalStateException("The auth of connection is unsuccessful.");
        }

        @Override
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    };

    /**
     * Set once per constant by the constructor.
     */
    int code;
    String customMessage;

    ConnectorExceptionCode(int code){
        this.code = code;
    }

    /**
     * Stores the text on the constant itself and returns the constant for chaining, as in
     * setCustomMessage(text).getThrowableException().
     */
    public ConnectorExceptionCode setCustomMessage(String message){
        this.customMessage = message;
        return this;
    }
}
