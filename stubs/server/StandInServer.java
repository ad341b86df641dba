/*
 * Stand-in for the servers the SDK talks to, run on this machine: the HTTPS API server on
 * 127.0.0.1:443, with a self-signed certificate (keystore.p12) for the host names that stubs/hosts
 * maps here. It serves the remote IPv6 setting from ipv6.json.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"), "server");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer https;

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
        https.start();
    }

    public void stop() {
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
        new StandInServer().start();
        System.out.println("stand-in server: https on 127.0.0.1:443");
    }
}
