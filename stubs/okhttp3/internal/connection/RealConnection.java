/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3.internal.connection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** One socket to one route, carrying HTTP/1.1 exchanges one after another. */
public final class RealConnection {
    private final ConnectionPool connectionPool;
    private final Route route;
    private volatile Socket socket;
    private volatile boolean canceled;
    private InputStream in;
    private OutputStream out;
    private boolean keepAlive = true;

    public RealConnection(ConnectionPool connectionPool, Route route, int networkType) {
        this.connectionPool = connectionPool;
        this.route = route;
    }

    public Route route() {
        return route;
    }

    public ConnectionPool connectionPool() {
        return connectionPool;
    }

    /**
     * The ping interval, stream limit, write timeout and connectionRetryEnabled are ignored, and
     * only plain HTTP/1.1 is spoken, unlike OkHttp, whose connection applies the write timeout and
     * can negotiate HTTP/2 through ALPN on TLS.
     */
    public void connect(int connectTimeout, int readTimeout, int writeTimeout, int pingIntervalMillis,
                        int maxConcurrentStreams, boolean connectionRetryEnabled, Call call,
                        EventListener eventListener) {
        InetSocketAddress address = route.socketAddress();
        eventListener.connectStart(call, address, Proxy.NO_PROXY);
        try {
            Socket raw = new Socket();
            socket = raw;
            raw.connect(address, connectTimeout);
            raw.setSoTimeout(readTimeout);
            if (route.url().isHttps()) {
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(raw, route.url().host(), address.getPort(), true);
                SSLParameters parameters = ssl.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                parameters.setServerNames(Collections.singletonList(new SNIHostName(route.url().host())));
                ssl.setSSLParameters(parameters);
                socket = ssl;
                ssl.startHandshake();
            }
            if (canceled) {
                throw new SocketException("Canceled");
            }
            in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            eventListener.connectEnd(call, address, Proxy.NO_PROXY, Protocol.HTTP_1_1);
        } catch (IOException e) {
            cancel();
            eventListener.connectFailed(call, address, Proxy.NO_PROXY, null, e);
            throw new RouteException(e);
        }
    }

    /** Closes the socket; an exchange or connect running on it fails. */
    public void cancel() {
        canceled = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Whether the last exchange left the socket open for another one. */
    public boolean isReusable() {
        return keepAlive && !canceled;
    }

    /** Writes the request and reads the whole response. */
    public Response exchange(Request request) throws IOException {
        byte[] body = request.body() == null ? null : request.body().bytes();
        // Only Host, Content-Type and Content-Length are added, unlike OkHttp, which by default
        // also sends Connection: Keep-Alive, Accept-Encoding: gzip and a User-Agent, and
        // decompresses gzip bodies transparently.
        StringBuilder head = new StringBuilder()
                .append(request.method()).append(' ').append(request.url().encodedPathAndQuery())
                .append(" HTTP/1.1\r\nHost: ").append(request.url().host());
        if (request.url().port() != (request.url().isHttps() ? 443 : 80)) {
            head.append(':').append(request.url().port());
        }
        head.append("\r\n");
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        if (body != null) {
            if (request.body().contentType() != null && !request.headers().containsKey("Content-Type")) {
                head.append("Content-Type: ").append(request.body().contentType()).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            out.write(body);
        }
        out.flush();

        String statusLine = readLine();
        String[] status = statusLine.split(" ", 3);
        if (status.length < 2 || !status[0].startsWith("HTTP/1.")) {
            throw new IOException("Unexpected status line: " + statusLine);
        }
        int code = Integer.parseInt(status[1]);
        // Each header name keeps only its last value here, unlike OkHttp's Headers, which keep
        // every value of a repeated name such as Set-Cookie.
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        keepAlive = !"close".equalsIgnoreCase(headers.get("connection"));
        // The whole body is read into memory before the Response exists, unlike OkHttp, whose
        // ResponseBody streams from the socket until it is read or closed.
        byte[] responseBody;
        if ("HEAD".equals(request.method()) || code == 204 || code == 304 || code / 100 == 1) {
            responseBody = new byte[0];
        } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine().split(";")[0].trim(), 16)) > 0; readLine()) {
                chunks.write(readFully(size));
            }
            while (!readLine().isEmpty()) {
                // trailers
            }
            responseBody = chunks.toByteArray();
        } else if (headers.containsKey("content-length")) {
            responseBody = readFully(Integer.parseInt(headers.get("content-length")));
        } else {
            keepAlive = false;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                all.write(buffer, 0, n);
            }
            responseBody = all.toByteArray();
        }
        if (!keepAlive) {
            cancel();
        }
        return new Response(request, code, status.length > 2 ? status[2] : "", headers, responseBody, route);
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int read = 0, n; read < length; read += n) {
            if ((n = in.read(bytes, read, length - read)) == -1) {
                throw new EOFException();
            }
        }
        return bytes;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b == -1) {
                throw new EOFException("unexpected end of stream on " + route);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
