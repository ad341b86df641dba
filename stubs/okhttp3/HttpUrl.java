/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.net.URI;

public final class HttpUrl {
    private final URI uri;

    private HttpUrl(URI uri) {
        this.uri = uri;
    }

    public static HttpUrl get(String url) {
        URI uri = URI.create(url);
        if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return new HttpUrl(uri);
    }

    public boolean isHttps() {
        return "https".equals(uri.getScheme());
    }

    /**
     * IPv6 hosts keep their brackets here; OkHttp's host() drops them.
     */
    public String host() {
        return uri.getHost();
    }

    public int port() {
        return uri.getPort() != -1 ? uri.getPort() : isHttps() ? 443 : 80;
    }

    public String encodedPathAndQuery() {
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
