/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface Dns {
    /** Every address of the host, as the system resolver gives them, in a fixed-size list. */
    Dns SYSTEM = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null host gives loopback here, unlike OkHttp, which throws UnknownHostException.
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
    };

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
