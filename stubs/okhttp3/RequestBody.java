/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.nio.charset.StandardCharsets;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public abstract byte[] bytes();

    /**
     * This is always UTF-8 with the type left unchanged; OkHttp honours or appends a charset.
     */
    public static RequestBody create(final MediaType contentType, String content) {
        final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public byte[] bytes() {
                return bytes;
            }
        };
    }
}
