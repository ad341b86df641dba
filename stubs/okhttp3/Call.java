/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.IOException;

public interface Call {
    Request request();

    Response execute() throws IOException;
}
