/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.Closeable;
import java.net.InetSocketAddress;
import java.util.Map;

public final class Response implements Closeable {
    private final Request request;
    private final int code;
    private final String message;
    private final Map<String, String> headers;
    private final ResponseBody body;
    private final Route route;

    public Response(Request request, int code, String message, Map<String, String> headers,
                    byte[] body, Route route) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = new ResponseBody(body);
        this.route = route;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** Header names are kept in lower case. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public ResponseBody body() {
        return body;
    }

    /** The route of the connection that carried this response. */
    public Route route() {
        return route;
    }

    public InetSocketAddress socketAddress() {
        return route.socketAddress();
    }

    /**
     * Nothing is released because the body is already read in full, unlike OkHttp's streamed body.
     */
    @Override
    public void close() {
    }
}
