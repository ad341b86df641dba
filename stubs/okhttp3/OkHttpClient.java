/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    final Dns dns;
    final EventListener eventListener;
    final int connectTimeout;
    final int readTimeout;
    final int writeTimeout;
    final ConnectionPool connectionPool = new ConnectionPool();

    public OkHttpClient() {
        this(new Builder());
    }

    OkHttpClient(Builder builder) {
        this.dns = builder.dns;
        this.eventListener = builder.eventListener;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
    }

    public Call newCall(Request request) {
        return new RealCall(this, request);
    }

    public static class Builder {
        private Dns dns = Dns.SYSTEM;
        private EventListener eventListener = EventListener.NONE;
        private int connectTimeout = 10_000;
        private int readTimeout = 10_000;
        private int writeTimeout = 10_000;

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder eventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        /**
         * Negative or oversized durations are cast to int unchecked here, unlike OkHttp, whose
         * builder throws IllegalArgumentException for a negative timeout or one too large.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
