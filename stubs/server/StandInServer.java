/*
 * Stand-in for the servers the SDK talks to, run on this machine: the HTTPS API server on
 * 127.0.0.1:443, with a self-signed certificate (keystore.p12) for the host names that stubs/hosts
 * maps here, serving the remote IPv6 setting from ipv6.json, the IM HTTP API (ImHttpApi), the
 * history API (HistoryApi) and the open API (OpenApi); and
 * the IM socket server on 127.0.0.1:5333 (ImSocketServer).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"), "server");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer https;
    public final ImSocketServer im = new ImSocketServer(executor);
    private final ImHttpApi api = new ImHttpApi(im);

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(executor);
        https.createContext("/fusion/3.0/https/ipv6", exchange ->
                reply(exchange, 200, Files.readAllBytes(new File(DIR, "ipv6.json").toPath())));
        api.register(https);
        new HistoryApi(im).register(https);
        new OpenApi(im).register(https);
        https.start();
        im.start();
    }

    /** Every pingback the server received. */
    public List<String> pingbacks() {
        return api.pingbacks;
    }

    public void stop() throws IOException {
        im.stop();
        https.stop(0);
        executor.shutdownNow();
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        System.out.println("stand-in server: https on 127.0.0.1:443, IM socket on 127.0.0.1:5333");
        System.out.println("commands: online | token <account> <token> | drop <user-or-device>"
                + " | push <device> <pushid> <appid> <payload> | dual <device> <pushid> <appid> <bizContentId> <ttl-seconds> <payload>"
                + " | signal <device> <messageId> <business> <content>"
                + " | imsignal <user> <messageId> <business> <content> | kickoff <user> <by-device>"
                + " | conflict <user> <info> | notingroup <user> <gid> <messageId> | group <gid> <user,user,...>");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 7);
            try {
                if (words[0].equals("online")) {
                    for (ImSocketServer.Session session : server.im.online()) {
                        System.out.println(session.user + " " + session.deviceId);
                    }
                } else if (words[0].equals("token") && words.length == 3) {
                    server.im.issueToken(words[1], words[2]);
                } else if (words[0].equals("drop") && words.length == 2) {
                    server.im.drop(words[1]);
                } else if (words[0].equals("push") && words.length >= 5) {
                    server.im.sendPush(words[1], Long.parseLong(words[2]), Integer.parseInt(words[3]),
                            line.trim().split("\\s+", 5)[4]);
                } else if (words[0].equals("dual") && words.length == 7) {
                    server.im.sendDualPush(words[1], Long.parseLong(words[2]), Integer.parseInt(words[3]), words[4],
                            words[6], Long.parseLong(words[5]) * 1000);
                } else if (words[0].equals("signal") && words.length >= 5) {
                    server.im.sendSignal(words[1], words[2], words[3], line.trim().split("\\s+", 5)[4]);
                } else if (words[0].equals("imsignal") && words.length >= 5) {
                    server.im.sendImSignal(words[1], words[2], words[3], line.trim().split("\\s+", 5)[4]);
                } else if (words[0].equals("kickoff") && words.length == 3) {
                    server.im.sendKickoff(words[1], words[2]);
                } else if (words[0].equals("conflict") && words.length >= 3) {
                    server.im.sendError(words[1], 4, line.trim().split("\\s+", 3)[2]);
                } else if (words[0].equals("notingroup") && words.length == 4) {
                    server.im.sendError(words[1], 2, "{\"messageid\":\"" + words[3] + "\",\"gid\":\"" + words[2] + "\"}");
                } else if (words[0].equals("group") && words.length == 3) {
                    server.im.setGroupMembers(Long.parseLong(words[1]), words[2].split(","));
                } else if (!words[0].isEmpty()) {
                    System.out.println("unknown command: " + line);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
