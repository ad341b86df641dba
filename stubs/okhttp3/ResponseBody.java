/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

public final class ResponseBody implements Closeable {
    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() {
        return bytes;
    }

    /**
     * This is always UTF-8; OkHttp takes the charset from Content-Type.
     */
    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
    }
}
