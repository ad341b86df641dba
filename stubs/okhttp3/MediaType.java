/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

public final class MediaType {
    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * This never gives null, unlike OkHttp, which returns null for a malformed type.
     */
    public static MediaType parse(String string) {
        return new MediaType(string);
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
