/*
 * Holds one gateway response (request id, status, headers, body and call timing) and is built
 * through the nested Builder. Headers can be given either as an AresHeaders object or as a JSON
 * string that is parsed into name to value-list entries. Setting the time point computes its
 * duration right away. toString produces a multi-line dump for logging.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AresResponse {
    private String requestId;
    private int statusCode;
    private AresHeaders headers;
    private String body;
    private AresCallTimePoint aresCallTimePoint;

    AresResponse(Builder builder) {
        this.requestId = builder.requestId;
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.body = builder.body;
        this.aresCallTimePoint = builder.aresCallTimePoint;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public AresHeaders getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public AresCallTimePoint getAresCallTimePoint() {
        return aresCallTimePoint;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("requestId: " + requestId + "\n");
        result.append("StatusCode: " + statusCode + "\n");
        result.append("header: " + headers.toJsonString() + "\n");
        result.append(aresCallTimePoint.toString());
        // The body is added to the dump only when it is shorter than 1000 characters, which keeps
        // large payloads out of the log text.
        if (body.length() < 1000) {
            result.append("body: " + body + "\n");
        }
        return result.toString();
    }


    public static class Builder {
        private String requestId;
        private int statusCode;
        private AresHeaders headers;
        private String body;
        private AresCallTimePoint aresCallTimePoint;

        public Builder setRequestId(String requestId){
            this.requestId = requestId;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setHeaders(AresHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Expects a JSON object that maps each header name to an array of strings. For example
         * {"Content-Type":["text/plain"]} gives one header with one value. An empty string leaves
         * the current headers as they are.
         */
        public Builder setHeaders(String headers) {
            if (TextUtils.isEmpty(headers)) {
                return this;
            }
            try {
                JSONObject jsonObject = new JSONObject(headers);
                AresHeaders aresHeaders = new AresHeaders();

                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    JSONArray valueArray = jsonObject.getJSONArray(name);
                    List<String> values = new ArrayList<>();

                    for (int i = 0; i < valueArray.length(); i++) {
                        // Each array element is cast to String, so the values must be JSON
                        // strings.
                        values.add((String) valueArray.get(i));
                    }
                    aresHeaders.addHeader(name, values);
                }

                // Headers are replaced only after the whole object has parsed; on a JSONException
                // the previous headers stay in place.
                this.headers = aresHeaders;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setAresCallTimePoint(AresCallTimePoint aresCallTimePoint) {
            this.aresCallTimePoint = aresCallTimePoint;
            // Computes the duration on the object the caller passed in, so that object is changed
            // and must not be null.
            this.aresCallTimePoint.calculateDuration();
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Starts with an empty header set, so getHeaders returns an object even if no headers are
         * ever set.
         */
        public Builder() {
            headers = new AresHeaders();
        }


        public AresResponse build() {
            return new AresResponse(this);
        }
    }
}
