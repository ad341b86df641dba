/*
 * Manages one socket connection to a push server: it tries the configured host addresses in order
 * until a socket opens, attaches reader and writer objects to its streams, and can wrap the live
 * socket in TLS in place. Connection state is held in flags (connected, xmppConnected,
 * authenticated, socketClosed) that the reader and writer affect through notifyConnectionError.
 * Callers open with connectSocket or openXmppStream and then send with sendPacket. shutdown,
 * disconnectWithoutPresence or a reported error stops the reader and writer, closes the socket and
 * clears the flags. Listeners held by the superclass are told of creation, errors and
 * reconnection.
 */
package com.dorrolia.nexus;

import android.text.TextUtils;

import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.nexus.packet.NexusError;
import com.dorrolia.nexus.packet.Packet;
import com.dorrolia.nexus.util.dns.HostAddress;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Collection;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;

public class Nexus extends SuperNexus {

    /**
     * Replaced by the TLS-wrapped socket in proceedTLSReceived and startTls, and set to null after
     * a failed initConnection.
     */
    private Socket socket;
    private String nexusId = null;
    private String user = null;
    private boolean connected = false;
    private boolean xmppConnected = false;
    /**
     * Volatile so other threads see the value written in shutdown; connectUsingConfiguration
     * clears it after it tries to open a socket.
     */
    private volatile boolean socketClosed = false;
    /**
     * True until the first shutdown. While it is true, each successful initConnection notifies
     * creation listeners; connections made after any shutdown do not.
     */
    private boolean isFirstInitialization = true;
    private boolean authenticated = false;
    /**
     * Sticky flag: setWasAuthenticated can only move it from false to true, and only
     * disconnectWithoutPresence clears it.
     */
    private boolean wasAuthenticated = false;
    private boolean anonymous = false;
    private boolean usingTLS = false;

    private Collection<String> compressionMethods;
    private boolean serverAckdCompression = false;

    private NexusWriter connWriter;
    NexusReader connReader;

    public Nexus(NexusConfiguration config) {
        super(config);
    }

    public String getConnectionID() {
        if (!isConnected()) {
            return null;
        } else {
            return nexusId;
        }
    }

    public String getUser() {
        if (!isAuthenticated()) {
            return null;
        } else {
            return user;
        }
    }

    /**
     * True only when a config exists, has at least one host address, and the first address has a
     * non-empty host name; later addresses are not examined.
     */
    public boolean isInitHost() {
        if (config == null || config.getHostAddresses() == null || config.getHostAddresses().isEmpty()) {
            return false;
        }
        return !TextUtils.isEmpty(config.getHostAddresses().get(0).getFQDN());
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * initConnection resets xmppConnected to false and only openXmppStream sets it, so a
     * connection made with connectSocket reports false here.
     */
    public boolean isXmppConnected() {
        return connected && xmppConnected;
    }

    public boolean isSecureConnection() {
        return isUsingTLS();
    }

    public boolean isSocketClosed() {
        return socketClosed;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * shutdown and a failed initConnection both clear this, copying the old value into
     * wasAuthenticated first.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Tears down without telling listeners: it records any prior authentication, stops the reader
     * and then the writer, closes the socket, clears the flags and drops the inherited stream
     * fields.
     */
    protected void shutdown() {
        setWasAuthenticated(authenticated);
        authenticated = false;
        isFirstInitialization = false;

        try {
            // Blocks the calling thread for 150 ms before the reader and writer are stopped; an
            // interrupt during the pause is swallowed.
            Thread.sleep(150);
        } catch (Exception e) {
        }
        // Shut down the reader, if there is one.
        if (connReader != null) {
            connReader.shutdown();
        }

        // Shut down the writer, if there is one.
        if (connWriter != null) {
            connWriter.shutdown();
        }

        // Set before the close; connectUsingConfiguration clears it again.
        socketClosed = true;
        // Close the socket.
        try {
            socket.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        connected = false;
        xmppConnected = false;

        // Set the reader and writer instance variables to null.
        inputStream = null;
        // inputStream and outputStream are inherited fields; nulling them drops this object's
        // references to the closed socket's streams.
        outputStream = null;
    }

    /**
     * resend etoken network quickly disconnect
     */
    public void disconnectWithoutPresence() {
        // Each field is read once into a local, so the null checks test one snapshot of each.
        NexusReader nexusReader = connReader;
        NexusWriter nexusWriter = connWriter;

        // Returns early when either object was never built, for example before the first
        // initConnection or after a failed one, which nulls both.
        if ((nexusReader == null) || (nexusWriter == null)) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }
        L.d("Nexus disconnect, disconnectWithoutPresence.");

        if (!isConnected()) {
            return;
        }
        L.d("Nexus disconnect, isConnected.");
        shutdown();
        L.d("Nexus disconnect, shutdown.");
        // Cleared after shutdown because shutdown may just have copied authenticated into it, so
        // the next connection starts as never authenticated.
        wasAuthenticated = false;
    }

    /**
     * Checks run in order: SDK context, then connection, then packet. The first check that fails
     * gives its error code, and only when all three pass is the writer's result returned.
     */
    public ConnectorExceptionCode sendPacket(Packet packet) {
        if (HCSDK.INSTANCE.getSDKContext() == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        if (!isConnected()) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        if (packet == null) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }
        return connWriter.sendPacket(packet);
    }

    /**
     * Tries host addresses in list order and keeps the first socket that opens. Example: with
     * hosts A and B, where A refuses and B accepts, A stores a network_unreachable exception, B
     * becomes the used address, and nothing is thrown. Only the last address's failure is thrown;
     * earlier failures can be read only from their HostAddress. With an empty list nothing is
     * tried, nothing is thrown, and the socket field keeps its old value.
     */
    private void connectUsingConfiguration(
            NexusConfiguration config) throws NexusException {
        L.d("Nexus connectUsingConfiguration");
        Iterator<HostAddress> it = config.getHostAddresses().iterator();

        NexusException failedEx;
        while (it.hasNext()) {
            failedEx = null;
            HostAddress hostAddress = it.next();
            String host = hostAddress.getFQDN();
            int port = hostAddress.getPort();

            try {
                if (config.getSocketFactory() == null) {
                    this.socket = new Socket(host, port);
                } else {
                    this.socket = config.getSocketFactory().createSocket(host, port);
                }
                // Asks for a 2 MiB receive buffer (2048 * 1024 bytes); the operating system may
                // apply a different size.
                this.socket.setReceiveBufferSize(2048* 1024);
                InetAddress mInetAddress = socket.getInetAddress();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)", mInetAddress.getHostName(), mInetAddress.getHostAddress()));
            } catch (UnknownHostException uhe) {
                String errorMessage = "Could not connect to " + host + ":" + port;
                failedEx = new NexusException(errorMessage, new NexusError(NexusError.Condition.remote_server_timeout), uhe);
            } catch (ConnectException ce) {
                String errorMessage = "ConnectException connecting to " + host + ":" + port;
                failedEx = new NexusException(errorMessage, new NexusError(NexusError.Condition.network_unreachable), ce);
            } catch (IOException ioe) {
                String errorMessage = "IOException connecting to " + host + ":" + port;
                failedEx = new NexusException(errorMessage, new NexusError(NexusError.Condition.remote_server_error), ioe);
            } catch (Throwable t) {
                // Any other failure, including runtime errors, is wrapped directly, with no
                // condition attached.
                failedEx = new NexusException(t);
            }

            if (failedEx != null) {
                hostAddress.setException(failedEx);
                // When more addresses remain, the failure stays on this HostAddress and the loop
                // moves on.
                if (!it.hasNext()) {
                    throw failedEx;
                }
            } else {
                // Records the address that worked; break skips the remaining ones.
                config.setUsedHostAddress(hostAddress);
                break;
            }
        }
        socketClosed = false;
    }

    /**
     * create reader and writer, start up
     */
    private void initConnection() throws NexusException {
        // Obtains the socket streams, then creates and starts the writer and reader; on any error
        // it undoes everything built so far and rethrows.
        L.d("Nexus initConnection");
        // Set up the reader and writer.
        connReader = null;
        // Both references are cleared before anything is built, so the catch block below shuts
        // down only objects made in this call.
        connWriter = null;
        serverAckdCompression = false;

        // This runs outside the try, so if the streams can't be obtained the NexusException
        // propagates without the cleanup below and the connection flags are left unchanged.
        initReaderAndWriter();


        try {
            // Set up the writer.
            connWriter = NexusWriter.getInstance().newConnection(this);
            // Set up the reader.
            connReader = NexusReader.getInstance().newConnection(this);

            // Start the writer thread.
            connWriter.startup();
            // Start the reader thread.
            connReader.startup();

            // connected becomes true only after both threads have started; xmppConnected is reset
            // here and set afterwards by openXmppStream.
            connected = true;
            xmppConnected = false;
            if (isFirstInitialization) {
                for (NexusCreationListener creationListener : getConnectionCreationListeners()) {
                    creationListener.connectionCreated(this);
                }
            }

        } catch (Exception e) {
            // Cleanup order: writer, reader, both streams, socket; then authentication is recorded
            // and the flags are cleared. Each close swallows its own failure so the remaining
            // steps still run.
            L.d("Nexus initConnection, error: " + e);
            // Clean up the created resources.
            if (connWriter != null) {
                try {
                    connWriter.shutdown();
                } catch (Throwable ignore) { /* ignore */ }
                connWriter = null;
            }
            if (connReader != null) {
                try {
                    connReader.shutdown();
                } catch (Throwable ignore) { /* ignore */ }
                connReader = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) { /* ignore */ }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) { /* ignore */ }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e2) { /* ignore */ }
                socket = null;
            }
            // Keeps the fact that this session had authenticated before authenticated is cleared.
            setWasAuthenticated(authenticated);
            authenticated = false;

            connected = false;
            xmppConnected = false;
            // Precise rethrow: e keeps the type that was actually thrown, and the throws clause
            // covers only NexusException, so callers get either that or an unchecked exception.
            throw e;
        }
    }

    /**
     * Fetches both streams from whatever socket is current, so after a TLS wrap it returns the
     * encrypted streams; both TLS upgrade paths call it again for that reason.
     */
    private void initReaderAndWriter() throws NexusException {
        L.d("Nexus initReaderAndWriter");
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException ioe) {
            // Any IOException here is reported as remote_server_error.
            throw new NexusException(
                    "NexusError establishing connection with server.",
                    new NexusError(
                            NexusError.Condition.remote_server_error,
                            "NexusError establishing connection with server."),
                    ioe);
        }
    }

    public boolean isUsingTLS() {
        return usingTLS;
    }

    /**
     * Checks a server TLS offer against the security mode. If TLS is required while security is
     * disabled, a connection error is raised. If security is disabled otherwise, the offer is
     * ignored. In every other case this only flushes pending output and does not start TLS itself.
     */
    void startTLSReceived(boolean required) {
        if (required && config.getSecurityMode() == NexusConfiguration.SecurityMode.disabled) {
            // Goes through notifyConnectionError, which shuts the connection down and informs
            // listeners.
            notifyConnectionError(new IllegalStateException(
                    "TLS required by server but not allowed by connection configuration"));
            return;
        }

        if (config.getSecurityMode() == NexusConfiguration.SecurityMode.disabled) {
            return;
        }

        try {
            outputStream.flush();
        } catch (IOException e) {
            // A failed flush is also reported to listeners rather than thrown.
            notifyConnectionError(e);
        }
    }

    /**
     * Builds or takes an SSLContext, wraps the existing plain socket in it, then re-reads the
     * streams, performs the handshake and reopens the writer's stream. Hostname checking must be
     * set before startHandshake, and the streams must be re-read from the wrapped socket, or the
     * writer would keep using the plain ones.
     */
    public void proceedTLSReceived() throws Exception {

        // Initialize the TLS context object with any custom SSLContext, or TrustManager
        // derived from nexus configuration options
        SSLContext context = config.getCustomSSLContext();
        KeyStore ks = null;

        // A keystore is built only when a callback handler is set and no custom context was given;
        // a custom context is used as is and skips all of this.
        if (config.getCallbackHandler() != null && context == null) {
            System.out.println("Keystore type: " + config.getKeystoreType());
            // A "Hotchat" truststore type takes precedence over any keystore type and loads a BKS
            // store from the configured stream and password.
            if (config.getTruststoreType().equals("Hotchat")) {
                // read the keystore saved in BKS format
                ks = KeyStore.getInstance("BKS");
                ks.load(config.getTruststoreInputStream(), config
                        .getTruststorePassword().toCharArray());
            } else if (!config.getKeystoreType().equals("NONE")) {
                if (config.getKeystoreType().equals("PKCS11")) {
                    try {
                        // The SunPKCS11 provider is loaded by reflection. Any failure in this
                        // block, including a missing class, leaves ks null instead of throwing.
                        Constructor<?> c = Class.forName("sun.security.pkcs11.SunPKCS11")
                                .getConstructor(InputStream.class);
                        // Provider settings text: a fixed name line plus the configured library
                        // path, one setting per line.
                        String pkcs11Config = "name = SmartCard" + "\nlibrary = " + config.getPKCS11Library();
                        ByteArrayInputStream pkcs11ConfigStream = new ByteArrayInputStream(pkcs11Config.getBytes());
                        Provider p = (Provider) c.newInstance(pkcs11ConfigStream);
                        Security.addProvider(p);
                        ks = KeyStore.getInstance("PKCS11", p);
                        PasswordCallback pcb = new PasswordCallback("PKCS11 Password: ", false);
                        // The PIN comes from the callback handler, not from the configuration.
                        config.getCallbackHandler().handle(new Callback[]{pcb});
                        ks.load(null, pcb.getPassword());
                    } catch (Exception e) {
                        ks = null;
                    }
                } else if (config.getKeystoreType().equals("Apple")) {
                    // Opens the platform keychain without an input stream or password.
                    ks = KeyStore.getInstance("KeychainStore", "Apple");
                    ks.load(null, null);
                } else {
                    // getInstance sits outside the try, so an unsupported type throws out of the
                    // method instead of falling back to a null ks.
                    ks = KeyStore.getInstance(config.getKeystoreType());
                    try {
                        PasswordCallback pcb = new PasswordCallback(
                                "Keystore Password: ", false);
                        config.getCallbackHandler().handle(new Callback[]{pcb});
                        // Loads the keystore file with a password from the callback; any failure
                        // sets ks to null.
                        ks.load(new FileInputStream(config.getKeystorePath()),
                                pcb.getPassword());
                    } catch (Exception e) {
                        ks = null;
                    }
                }
            }
        }

        // Fallback context: TLS with trust managers built from ks. When ks is null,
        // TrustManagerFactory.init uses the platform default trust store.
        if (context == null) {
            context = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(ks);
            // No key managers are given, so no client certificate is presented; ks is used only
            // for trust.
            context.init(null, tmf.getTrustManagers(), null);

        }


        // Secure the plain connection, checking that the certificate is the configured host's
        final String hostAddress = config.getHost();
        // The port comes from the live socket, while the host name comes from config and is the
        // name the certificate is checked against.
        final int hostPort =socket.getPort();
        // autoClose is true, so closing the TLS socket also closes the wrapped plain socket.
        socket = context.getSocketFactory().createSocket(socket,
                hostAddress, hostPort, true);
        verifyHostName((SSLSocket) socket);
        // A timeout of 0 means reads block with no time limit.
        socket.setSoTimeout(0);
        socket.setKeepAlive(true);
        initReaderAndWriter();
        ((SSLSocket) socket).startHandshake();
        // Set only after the handshake returns; if the handshake fails it throws and usingTLS
        // stays false.
        usingTLS = true;
        connWriter.setOutputStream(outputStream);
        // Unlike startTls, this path also reopens the writer's stream.
        connWriter.openStream();
    }

    /**
     * Unlike proceedTLSReceived, it ignores any custom context or keystore settings and does not
     * call openStream on the writer. It uses socket and connWriter without null checks, so it
     * needs a prior initConnection.
     */
    public void startTls() throws Exception {
        L.d("Nexus startTls");
        Socket oldSocket = socket;
        // Fixed to TLSv1.2 with default key and trust managers. The host name comes from config
        // rather than the connected socket.
        SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
        sslcontext.init(null, null, null);
        // With autoClose true, closing the TLS socket also closes oldSocket.
        socket = sslcontext.getSocketFactory().createSocket(oldSocket, config.getHost(), config.getPort(), true);
        SSLSocket mSSLSocket = (SSLSocket) socket;
        mSSLSocket.setUseClientMode(true);
        // Limits the wrapped socket to TLSv1.2 only, even where the platform enables other
        // versions.
        mSSLSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
        verifyHostName(mSSLSocket);

        // The streams are re-read after wrapping and before the handshake, in the same order as
        // proceedTLSReceived.
        initReaderAndWriter();
        mSSLSocket.startHandshake();
        usingTLS = true;
        connWriter.setOutputStream(outputStream);
        L.d("Nexus startTls, end.");
    }

    /** The handshake fails unless the server's certificate names the host it was asked for. */
    private static void verifyHostName(SSLSocket socket) {
        SSLParameters parameters = socket.getSSLParameters();
        // It takes effect during startHandshake, so both callers set it before handshaking,
        // against the host name given to createSocket.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
    }

    /**
     * notify wakes at most one thread waiting on this object's monitor, and a thread that begins
     * waiting later misses the signal.
     */
    void streamCompressionDenied() {
        // Wake up any thread waiting on this connection.
        synchronized (this) {
            notify();
        }
    }

    /**
     * Same steps as connectSocket, then marks the stream as XMPP-connected; if either step throws,
     * the flag stays false.
     */
    public void openXmppStream() throws NexusException {
        connectUsingConfiguration(config);
        initConnection();
        xmppConnected = true;
    }

    /**
     * Leaves xmppConnected false, because initConnection resets it.
     */
    public void connectSocket() throws NexusException {
        connectUsingConfiguration(config);
        initConnection();
    }


    /**
     * Sets whether the connection has already logged in the server. This method assures that the
     * {@link #wasAuthenticated} flag is never reset once it has ever been set.
     *
     * @param wasAuthenticated true if the connection has already been authenticated.
     */
    private void setWasAuthenticated(boolean wasAuthenticated) {
        if (!this.wasAuthenticated) {
            this.wasAuthenticated = wasAuthenticated;
        }
    }

    /**
     * Synchronized, so only one reported error tears the connection down. i counts the sides
     * (reader, writer) that are null or done. Example: the reader already set done but the writer
     * did not, so i is 1 and the teardown still runs. Once both sides are marked done, later calls
     * find i equal to 2 and return.
     */
    synchronized void notifyConnectionError(Throwable e) {
        int i = 0;

        if (connReader == null || connReader.done) {
            i++;
        }

        if (connWriter == null || connWriter.done) {
            i++;
        }

        if (i == 2) {
            // We receive possibly a new exception for already shutdown Nexus
            return;
        }

        if (connReader != null)
            connReader.done = true;

        if (connWriter != null)
            connWriter.done = true;

        // Runs while holding the lock, including the 150 ms pause in shutdown.
        shutdown();

        // Notify connection listeners of the error.
        for (NexusListener connectionListener : getNexusListeners()) {
            // Each listener is called in its own try, so one that throws does not stop the rest.
            try {
                connectionListener.connectionClosedOnError(e);
            } catch (Exception e2) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e2.printStackTrace();
            }
        }

    }

    /**
     * Uses the same per-listener isolation as notifyConnectionError but changes no state and tears
     * nothing down.
     */
    protected void notifyReconnection() {
        // Notify connection listeners of the reconnection.
        for (NexusListener connectionListener : getNexusListeners()) {
            try {
                connectionListener.reconnectionSuccessful();
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the superclass's getPort() with the NexusConfiguration.PORT constant; true only on
     * an exact match.
     */
    public boolean isNewPort() {
        return getPort() == NexusConfiguration.PORT;
    }
}
