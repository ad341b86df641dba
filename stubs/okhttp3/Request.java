/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    private final HttpUrl url;
    private final String method;
    private final Map<String, String> headers;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static class Builder {
        private HttpUrl url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;

        public Builder url(String url) {
            this.url = HttpUrl.get(url);
            return this;
        }

        /**
         * Names are matched case-sensitively and nothing is validated here, unlike OkHttp, which
         * replaces a header whatever the case of its name and throws IllegalArgumentException for
         * names or values with disallowed characters.
         */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder get() {
            this.method = "GET";
            this.body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
