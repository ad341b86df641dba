/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class FormBody extends RequestBody {
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private final String encoded;

    private FormBody(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] bytes() {
        return encoded.getBytes(StandardCharsets.UTF_8);
    }

    public static final class Builder {
        private final StringBuilder encoded = new StringBuilder();

        public Builder add(String name, String value) {
            try {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        public FormBody build() {
            return new FormBody(encoded.toString());
        }
    }
}
