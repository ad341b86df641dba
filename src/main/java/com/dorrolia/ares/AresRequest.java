/*
 * Describes one gateway request and builds it through the nested Builder, which collects protocol,
 * method, host, path, headers, body and two encoding types. build() insists on a non-null host and
 * apiUrl, and the constructor fills in a random request id and default encodings. The getters add
 * more fallbacks for method, host and body. AresSender reads these getters to fill the outgoing
 * gateway packet. Builder(AresRequest) copies an existing request so it can be changed and
 * rebuilt, but it shares the same AresHeaders object rather than a separate one.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

public final class AresRequest {

    private String requestId;

    final AresProxyProtocol protocol;
    private String method;
    private String host;
    private String apiUrl;
    private AresHeaders headers;
    private String body;

    private AresBodyEncodeType acceptEncodingType;

    private AresBodyEncodeType bodyEncodingType;

    AresRequest(Builder builder) {
        // With no id given, a random UUID is used with its four dashes removed, which leaves a
        // 32-character hex string.
        this.requestId = TextUtils.isEmpty(builder.requestId) ? UUID.randomUUID().toString().replace("-", ""):builder.requestId;

        this.protocol = builder.protocol;
        this.method = builder.method;

        this.host = builder.host;
        this.apiUrl = builder.apiUrl;

        this.headers = builder.headers;
        this.body = builder.body;

        // Unset encodings fall back to GZIP for what the caller accepts and PLAIN for the body it
        // sends.
        this.acceptEncodingType = builder.acceptEncodingType == null ? AresBodyEncodeType.GZIP : builder.acceptEncodingType;
        this.bodyEncodingType = builder.bodyEncodingType == null ? AresBodyEncodeType.PLAIN : builder.bodyEncodingType;
    }

    public String getRequestId() {
        return requestId;
    }

    public AresProxyProtocol getProtocol() {
        return protocol;
    }

    public String getMethod() {
        // Even though the Builder starts with "GET", setMethod(null) or setMethod("") still ends
        // up as "GET" here.
        return TextUtils.isEmpty(method) ? "GET" : method;
    }

    public String getHost() {
        // build() rejects a null host but lets "" through, so callers always get a String here.
        return TextUtils.isEmpty(host) ? "" : host;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public AresHeaders getHeaders() {
        return headers;
    }

    public String getBody() {
        return TextUtils.isEmpty(body) ? "" : body;
    }


    public AresBodyEncodeType getAcceptEncodingType() {
        return acceptEncodingType;
    }

    public AresBodyEncodeType getBodyEncodingType() {
        return bodyEncodingType;
    }

    public static class Builder {
        String requestId;
        AresProxyProtocol protocol;
        String method;

        String host;
        String apiUrl;

        AresHeaders headers;
        String body;

        AresBodyEncodeType acceptEncodingType;

        AresBodyEncodeType bodyEncodingType;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setProtocol(AresProxyProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Paths are normalised to start with a slash, so "v1/user" becomes "/v1/user" and
         * "/v1/user" is kept as it is.
         */
        public Builder setApiUrl(String apiUrl) {
            if (!apiUrl.startsWith("/")) {
                apiUrl = "/" + apiUrl;
            }
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder setHeaders(AresHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Changes the builder's current AresHeaders in place; after Builder(AresRequest) that is
         * the source request's own headers object.
         */
        public Builder addHeader(String name, String value) {
            headers.addHeader(name, value);
            return this;
        }

        public Builder addHeader(String name, List<String> values) {
            headers.addHeader(name, values);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeHeader(name);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * A null or zero-length array keeps whatever body was set before; other bytes are decoded
         * with the platform default charset.
         */
        public Builder setBody(byte[] bytesBody) {
            if(bytesBody != null && bytesBody.length !=0 ){
                this.body = new String(bytesBody);
            }
            return this;
        }

        public Builder setAcceptEncodingType(AresBodyEncodeType acceptEncodingType) {
            this.acceptEncodingType = acceptEncodingType;
            return this;
        }

        public Builder setBodyEncodingType(AresBodyEncodeType bodyEncodingType) {
            this.bodyEncodingType = bodyEncodingType;
            return this;
        }

        //无参构造
        public Builder() {
            // A fresh builder starts as an HTTP GET with an empty header set, so the addHeader
            // methods can be called right away.
            protocol = AresProxyProtocol.HTTP;
            method = "GET";
            headers = new AresHeaders();
        }

        /**
         * Copies the raw fields, including requestId, so the rebuilt request keeps the same id.
         */
        public Builder(AresRequest aresRequest) {
            this.requestId = aresRequest.requestId;
            this.protocol = aresRequest.protocol;
            this.method = aresRequest.method;

            this.host = aresRequest.host;
            this.apiUrl = aresRequest.apiUrl;

            this.headers = aresRequest.headers;
            this.body = aresRequest.body;

            // The encodings are read through the getters, which have already swapped null for the
            // GZIP and PLAIN defaults.
            this.bodyEncodingType = aresRequest.getBodyEncodingType();
            this.acceptEncodingType = aresRequest.getAcceptEncodingType();
        }

        public AresRequest build() {
            // Host and path are the only required fields; everything else has a default.
            if (host == null || apiUrl == null) {
                throw new IllegalStateException("url == null");
            }
            return new AresRequest(this);
        }
    }
}
