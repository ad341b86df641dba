/*
 * A process-wide singleton that owns one Nexus socket connection and runs an IM protocol over it.
 * Outgoing protobuf QYOneMessage envelopes are wrapped in an Arcane frame, whose Spell header
 * carries business code 3, the body length and its MD5, and sent on the socket. A reply is awaited
 * by a collector that matches element type plus message id, with a timeout. Incoming frames come
 * back through onArcaneReceive: business 3 is decoded and routed to QimMessageListener, and other
 * codes except 1 go to DataListener. Callers are expected to run init, then connectSocket,
 * optionally negotiate, then authenticate before sending messages, and finally logout. The
 * isQimConnected flag is set only by a successful login and cleared by logout, socket close, or a
 * kickoff or conflict.
 */
package com.dorrolia.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.BaseSignal;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.KickoffCommand;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.NumUtils;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.dorrolia.hcim.utils.xmpp.XMPPUtils;
import com.dorrolia.nexus.Nexus;
import com.dorrolia.nexus.NexusConfiguration;
import com.dorrolia.nexus.NexusException;
import com.dorrolia.nexus.NexusListener;
import com.dorrolia.nexus.QOneCollector;
import com.dorrolia.nexus.filter.AndFilter;
import com.dorrolia.nexus.filter.IdFilter;
import com.dorrolia.nexus.filter.QOneFilter;
import com.dorrolia.nexus.filter.TypeFilter;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Enum singleton; INSTANCE is both the Nexus listener and the Arcane listener, and registers
 * itself on the connection only after connectSocket sees a live socket.
 */
public enum Connector implements NexusListener, ArcaneListener {
    INSTANCE;

    /**
     * Built lazily by getConnection, rebuilt whenever it is null or isInitHost() is false, and set
     * to null by init when the domain changes.
     */
    private Nexus connection;
    /**
     * A non-null value is what hasInit reports; it is also the context used to store and read the
     * session id and token in preferences.
     */
    private Context context;

    private boolean mDebuggerEnable;
    /**
     * Compared in init to decide whether the existing connection can be kept.
     */
    private String domain;

    private DataListener dataListener;
    private QimMessageListener qimMessageListener;
    private ConnectorCallback connectorCallback;
    private int connectErrorCount;

    /**
     * True only after processLoginResult accepts OK or REPEAT_LOGIN; authenticate and logoutQim
     * both branch on it.
     */
    private boolean isQimConnected;

    Connector() {
    }

    /**
     * onSocketConnected fires from connectSocket after the listeners are attached; the two close
     * callbacks are forwarded from the Nexus listener methods below.
     */
    public interface ConnectorCallback {
        void onSocketConnected();

        void onSocketClosedOnError(Throwable e);

        void onSocketClosed();
    }

    /**
     * Receives each decoded business-3 element from processQimArcane, which calls it without a
     * null check, so it must be set before such frames arrive.
     */
    public interface QimMessageListener {
        void onMessageReceived(BaseMessage message);

        void onMessageResponseReceived(String mid);

        void onCommandReceived(BaseCommand command);

        void onNoticeReceived(BaseNotice notice);

        void onSignalReceived(BaseSignal baseSignal);

        void onErrorReceived(BaseError error);
    }

    /**
     * Each constant is a shared singleton whose setters mutate it and return it, so code, message
     * and mid set during one login stay on the constant until a later call overwrites them.
     */
    public enum LoginResult {

        /**
         * Only constants with a code here are produced from server codes by toLoginResult; the
         * others get their code and message set at the point of return.
         */
        OK("A00000"),
        SESSION_TIMEOUT,
        SOCKET_TIMEOUT,
        AUTH_FAILED,
        STATE_ERROR,
        ALREADY_CONNECTED,

        // 踢出通知
        NOT_LAST_DEVICE("A00005"),
        BIND_ERROR("A00006"),
        REPEAT_LOGIN("A00007"),


        /**
         * Handled together with BIND_ERROR in processLoginResult by being reported as
         * SESSION_TIMEOUT.
         */
        SERVER_UNKNOWN("A10000"),

        OTHER_ERROR;

        String code;
        String message;
        String mid;

        LoginResult() {
        }

        LoginResult(String code) {
            this.code = code;
        }

        public String getMid() {
            return mid;
        }

        public LoginResult setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public String getCode() {
            return code;
        }

        public LoginResult setCode(String code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public LoginResult setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public String toString() {
            // Example: OK with mid "m1" and no message prints "[OK] <m1>(A00000)"; null parts are
            // simply left out.
            String result = "[" + name() + "] ";
            result += mid == null ? "" : "<" + mid + ">";
            result += code == null ? "" : "(" + code + ")";
            result += message == null ? "" : " " + message;
            return result;
        }
    }

    /**
     * Gets every Arcane frame whose business code is neither 1 nor 3, with that code passed
     * through.
     */
    public interface DataListener {
        void onDataReceived(int business, Arcane arcane);
    }

    /**
     * toString returns the wire value, not the constant name, so DEVICE prints "anonymous".
     */
    public enum SaslType {
        ATOKEN("atoken"),

        // 客户端匿名登录
        DEVICE("anonymous"),

        // 移动端带账号登陆
        PASSPORT("passport_authcookie"),
        QTOKEN("qtoken"),
        OPEN_APP("open_app"),
        DEMO("demo");

        private String value;

        SaslType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setQimMessageListener(QimMessageListener qimMessageListener) {
        this.qimMessageListener = qimMessageListener;
    }

    public void setConnectorCallback(ConnectorCallback connectorCallback) {
        this.connectorCallback = connectorCallback;
    }

    /**
     * Safe to call again: with the same domain the current connection is kept, while a new domain
     * drops it so getConnection builds one for that domain.
     */
    public void init(final Context context, final String domain, final boolean debuggerEnable) {
        this.context = context;

        mDebuggerEnable = debuggerEnable;

        // TextUtils.equals treats two nulls as equal, so a first call with a null domain keeps the
        // null connection and still builds one below.
        if (!TextUtils.equals(this.domain, domain)) {
            this.domain = domain;
            connection = null;
        }

        connection = getConnection();
    }

    public boolean hasInit() {
        return this.context != null;
    }

    /**
     * Returns the cached connection while it is initialised, otherwise creates a fresh Nexus from
     * the stored domain and debug flag and caches it.
     */
    private Nexus getConnection() {

        if (connection != null && connection.isInitHost()) {
            return this.connection;
        }

        NexusConfiguration config = new NexusConfiguration(domain);

        config.setDebuggerEnabled(mDebuggerEnable);
        // The socket starts in plain mode; TLS is switched on afterwards by negotiate when the
        // server asks for it, or by testTls.
        config.setSecurityMode(NexusConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(true);
        config.setSelfSignedCertificateEnabled(false);

        config.setRosterLoadedAtLogin(false);
        // Whether presence is sent follows the SDK setting for receiving offline messages
        // automatically.
        config.setSendPresence(HCSDK.INSTANCE.getConfig().isOfflineMessagesAutoReceive());

        connection = new Nexus(config);
        return connection;
    }

    /******************************************************************************/
    /******************************    Connection            **********************/
    /******************************************************************************/

    public synchronized ConnectResult connectSocket() {
        // Synchronized with authenticate, disconnect and the ping methods, so connects never
        // interleave with them.
        try {
            Nexus con = getConnection();

            // An already open socket returns success without re-adding listeners or firing
            // onSocketConnected again.
            if (con.isConnected()) {
                L.d("Connector, connectSocket, isConnected! Return True.");
                return new ConnectResult(true);
            }

            QuillHelper.writeLog("Connector, connectSocket, begin.");
            con.connectSocket();
            boolean isConnected = con.isConnected();
            QuillHelper.writeLog("Connector, connectSocket, connection isConnected: " + isConnected);
            if (isConnected) {
                // Listeners are attached to this particular connection object; a connection
                // rebuilt by getConnection gets them here on its first successful connect.
                con.addNexusListener(this);
                con.setArcaneListener(this);
                if (connectorCallback != null) {
                    connectorCallback.onSocketConnected();
                }
                return new ConnectResult(true);
            }
        } catch (Throwable throwable) {
            ConnectResult result = processConnectException(throwable);
            // Failures classified as ERROR_NETWORK skip onConnectError; refused connections and
            // other failures go through it.
            if (!ConnectResult.ERROR_NETWORK.equals(result.getCode())) {
                onConnectError();
            }
            return result;
        }
        // Reached when connectSocket returned without throwing but the socket still reports not
        // connected; the result is ERROR_OTHER with message "null throwable".
        ConnectResult result = processConnectException(null);
        onConnectError();
        return result;
    }

    private synchronized void onConnectError() {
    }

    /**
     * Classifies a connect failure: a NexusException whose wrapped cause mentions "Connection
     * refused" gives C00001, any other NexusException (including one with no cause or message)
     * gives C00003, and anything else gives C00004 with its own message.
     */
    private ConnectResult processConnectException(Throwable throwable) {
        if (throwable == null) {
            return new ConnectResult(false, ConnectResult.ERROR_OTHER, "null throwable");
        }

        L.w(throwable);
        if (throwable instanceof NexusException) {
            Throwable t = ((NexusException) throwable).getWrappedThrowable();

            String message = "";
            if (t != null) {
                message = t.getMessage();
            }
            // An empty or null cause message becomes "" so the contains check below cannot throw.
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            if (message.contains("Connection refused")) {
                return new ConnectResult(false, ConnectResult.ERROR_CONNECT, message);
            } else {
                return new ConnectResult(false, ConnectResult.ERROR_NETWORK, message);
            }
        }
        return new ConnectResult(false, ConnectResult.ERROR_OTHER, throwable.getMessage());
    }

    /**
     * Outcome of connectSocket; a successful result carries no code or message.
     */
    public static class ConnectResult {

        // Connect Error.
        final static String ERROR_CONNECT = "C00001";

        // Connect -> Proto
        final static String ERROR_PROTO = "C00002";

        /**
         * Public so callers outside the package can tell network failures apart from the other
         * codes.
         */
        public final static String ERROR_NETWORK = "C00003";

        final static String ERROR_OTHER = "C00004";

        private boolean success;
        private String code;
        private String message;

        ConnectResult(boolean success) {
            this.success = success;
        }

        ConnectResult(boolean success, String code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }

    /******************************************************************************/
    /********************************   qy 1.0    *********************************/
    /******************************************************************************/

    private ProtoPackets.QYOneMessage sendAndCollectOne(String tag, QOneFilter collectorFilter, ProtoPackets.QYOneMessage oneMessage, long timeout, TimeUnit timeUnit) {
        // Sends one envelope and returns the first reply accepted by the filter, or null when
        // sending throws or anything else fails; exceptions are printed and swallowed.
        QOneCollector qyOneCollector = null;
        try {
            // The collector is registered before sending so that a reply arriving right after the
            // write is not missed.
            qyOneCollector = connection.createQOneCollector(collectorFilter);
            ConnectorExceptionCode result = sendOne(oneMessage);
            QuillHelper.writeLog("Connector, sendAndCollectOne result: " + result.name() + ", " + tag);
            if (result == ConnectorExceptionCode.SUCCESS) {
                L.d("sendOne state: Success");
                // Returns whatever the collector yields within the given timeout.
                return qyOneCollector.nextResult(timeout, timeUnit);
            } else {
                L.d("sendOne state: Fail");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != qyOneCollector) {
                // Runs on every path so the collector is released once the wait is over.
                qyOneCollector.cancel();
            }
        }
        return null;
    }

    /**
     * Frames the envelope as business 3 and either returns SUCCESS or throws the exception carried
     * by the failure code, so callers only ever see SUCCESS as a return value.
     */
    private ConnectorExceptionCode sendOne(ProtoPackets.QYOneMessage oneMessage) throws Exception {
        ConnectorExceptionCode result = castArcane(3, ProtoPackets.QYOneMessage.toByteArray(oneMessage));
        L.printProtoSent(oneMessage);
        if (result != ConnectorExceptionCode.SUCCESS) {
            throw result.getThrowableException();
        }
        return result;
    }

    /******************************************************************************/
    /******************************    qy 1.0 negotiation  ************************/
    /******************************************************************************/

    public boolean testTls() {
        // Starts TLS on the current connection field directly and reports only whether that threw;
        // it needs init to have created the connection.
        try {
            Nexus con = connection;
            con.startTls();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean negotiate() {
        try {
            // Sends a negotiation request and waits up to 5 seconds for a NEGRSP with the same
            // mId; a missing reply goes to CodeUtils.checkNotNull, and any exception makes the
            // method return false.
            ProtoPackets.QNegotiation negotiation = Converter.convert(true);
            ProtoPackets.QYOneMessage oneMessage = Converter.buildOne(negotiation);

            QOneFilter negFilter = buildTypeIdFilter(ProtoPackets.QYOneMessage.NEGRSP_FIELD_NUMBER, negotiation.mId);
            ProtoPackets.QYOneMessage negMsg = sendAndCollectOne("negotiate_" + negotiation.mId, negFilter, oneMessage, 5, TimeUnit.SECONDS);

            CodeUtils.checkNotNull(negMsg);

            ProtoPackets.QNegotiationResponse negResponse = negMsg.getNegrsp();
            boolean needTLS = negResponse != null && negResponse.needTLS;
            L.d("Connector negotiate, negResponse needTls: " + needTLS);
            // TLS is started only when the server's response asks for it; a null response counts
            // as not needing TLS.
            if (needTLS) {
                connection.startTls();
                L.d("Connector negotiate, start Tls successful!");
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            L.e("Connector negotiate, error: " + e.getMessage());
            return false;
        }
    }

    /******************************************************************************/
    /******************************    qy 1.0 authentication  *********************/
    /******************************************************************************/

    public synchronized LoginResult authenticate(final ImLoginInfo loginInfo, final ImDevice device) {
        // Logs in over the socket and maps the server answer to a LoginResult, reporting every
        // outcome to ConnState as well.
        try {
            // Both the local flag and ConnState must agree before a repeat call is answered with
            // ALREADY_CONNECTED without touching the socket.
            if (isQimConnected && ConnState.INSTANCE.isValidState()) {
                L.d("Connector authenticate, already connected.");
                ConnState.INSTANCE.onAlreadyLoggedIn();
                return LoginResult.ALREADY_CONNECTED;
            }

            // Set nexus disconnected.
            if (!INSTANCE.isQimConnected()) {
                // Without a logged-in session the socket is always dropped and reopened, so each
                // login starts on a new connection.
                INSTANCE.disconnect();
                QuillHelper.writeLog("Connector authenticate, logout disconnect and reconnect socket.");
                Connector.ConnectResult result = INSTANCE.connectSocket();
                if (!result.isSuccess()) {
                    ConnState.getInstance().onLoginTimeout();
                    return LoginResult.SOCKET_TIMEOUT.setCode(result.getCode()).setMessage(result.getMessage());
                }
            }
            // Covers the case where the flag was still true but ConnState was not valid, so the
            // reset above was skipped; only a socket that is not open gets reconnected here.
            if (!isNexusConnected()) {
                QuillHelper.writeLog("authenticate, isNexusConnected : false.");
                ConnectResult result = this.connectSocket();
                if (!result.isSuccess()) {
                    ConnState.getInstance().onLoginTimeout();
                    return LoginResult.SOCKET_TIMEOUT.setCode(result.getCode()).setMessage(result.getMessage());
                }
            }

            ProtoPackets.QAuth auth = Converter.convert(loginInfo, device);
            ProtoPackets.QYOneMessage message = Converter.buildOne(auth);

            QOneFilter filter = buildTypeIdFilter(ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER, auth.mId);
            L.d("ConnState is " + ConnState.INSTANCE.getConnState());
            // Waits up to 10 seconds for an AUTHRSP whose id matches auth.mId.
            ProtoPackets.QYOneMessage recvOne = sendAndCollectOne("auth_" + auth.mId, filter, message, 10, TimeUnit.SECONDS);
            if (recvOne == null) {
                ConnState.getInstance().onLoginTimeout();
                // No reply in time is reported as SESSION_TIMEOUT with code C00002 and the request
                // mId.
                return LoginResult.SESSION_TIMEOUT.setCode("C00002").setMessage("no response").setMid(auth.mId);
            }

            L.d("Connector authenticate, recvOne type: " + recvOne.getElementCase());
            String logMessage = "response: " + recvOne.toString();

            ProtoPackets.QAuthResponse response = recvOne.getAuthrsp();
            // A matched reply without an auth response is reported as AUTH_FAILED, with the whole
            // received message as text.
            if (response == null) {
                ConnState.getInstance().onLoginIncorrect();
                return LoginResult.AUTH_FAILED.setMessage(logMessage).setMid(auth.mId);
            }

            L.d("Connector authenticate, message: (" + response.code + ") " + response.msg);
            return processLoginResult(loginInfo, device, response).setMid(auth.mId);
        } catch (Throwable t) {
            // Any throwable becomes SESSION_TIMEOUT whose code is the exception's simple class
            // name, such as "NullPointerException", and whose message starts with the code
            // location.
            ConnState.getInstance().onLoginTimeout();
            String code = t.getClass().getSimpleName();
            String message = HCTools.codeLocation(t) + t.getMessage();
            L.e("Connector authenticate, " + code + ": " + message);
            return LoginResult.SESSION_TIMEOUT.setCode(code).setMessage(message);
        }
    }

    /**
     * Builds the connection if needed, and reports false instead of throwing when checking fails.
     */
    public boolean isNexusConnected() {
        try {
            return getConnection().isConnected();
        } catch (Exception e) {
            L.e("Connector isNexusConnected, check connected", e);
            return false;
        }
    }

    private LoginResult processLoginResult(ImLoginInfo loginInfo, ImDevice device, ProtoPackets.QAuthResponse response) {
        // OK and REPEAT_LOGIN both count as success; they store the session and mark the client
        // logged in.
        LoginResult result = toLoginResult(response.code);
        switch (result) {
            case OK:
            case REPEAT_LOGIN:
                ConnState.getInstance().onLoginSuccess(loginInfo, device);
                storeSessionInfo(response.sessionId, response.hydratoken);

                setQimConnected();
                break;
            case BIND_ERROR:
            case SERVER_UNKNOWN:
                ConnState.getInstance().onLoginTimeout();
                // BIND_ERROR (code A00006) is reported as SESSION_TIMEOUT carrying the A00006
                // code, so the caller treats it like a timeout.
                result = LoginResult.SESSION_TIMEOUT.setCode(result.getCode())
                        .setMessage(result.getMessage())
                        .setMid(result.getMid());
                break;
            default:
                // Every other result, including NOT_LAST_DEVICE and unknown codes, counts as an
                // incorrect login and carries the server's code and msg.
                ConnState.getInstance().onLoginIncorrect();
                result.setCode(response.code)
                        .setMessage(response.msg);
                break;
        }
        return result;
    }

    private LoginResult toLoginResult(String code) {
        // Unknown codes such as "A99999" map to AUTH_FAILED; a null code throws from the string
        // switch and authenticate's catch turns that into SESSION_TIMEOUT.
        switch (code) {
            case "A00000":
                return LoginResult.OK;

            case "A00005":
                return LoginResult.NOT_LAST_DEVICE;

            case "A00006":
                return LoginResult.BIND_ERROR;

            case "A00007":
                return LoginResult.REPEAT_LOGIN;

            default:
                return LoginResult.AUTH_FAILED;
        }
    }

    private synchronized void storeSessionInfo(String sessionId, String hydraToken) {
        // The session id stored here is read back by logoutQim to build the logout request.
        HCPrefUtils.setQimSessionId(context, sessionId);
        HCPrefUtils.setHydraToken(context, hydraToken);
    }

    /******************************************************************************/
    /******************************    qy 1.0 logout  *****************************/
    /******************************************************************************/

    public synchronized void logout(final HCLogin.Callback callback) {
        // Any exception during logout is turned into an OTHER_ERROR failure callback instead of
        // being thrown.
        try {
            logoutQim(callback);
        } catch (Exception e) {
            L.e("Connector logout, " + e.getClass().getSimpleName() + ": " + e.getMessage());
            if (callback != null) {
                callback.onFailure(HCLogin.ResultCode.OTHER_ERROR.setMessage(e.getMessage()));
            }
        }
    }

    private void logoutQim(final HCLogin.Callback callback) {
        // Without a logged-in session there is nothing to send, so success is reported at once and
        // ConnState is not told.
        if (!isQimConnected) {
            L.d("Connector logoutQim, already disconnected.");
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        ProtoPackets.QLogout logout = Converter.buildLogout(HCPrefUtils.getQimSessionId(context));
        ProtoPackets.QYOneMessage message = Converter.buildOne(logout);
        QOneFilter filter = buildTypeIdFilter(ProtoPackets.QYOneMessage.LOGOUTRSP_FIELD_NUMBER, logout.mId);

        ProtoPackets.QYOneMessage recvOne = null;
        int retry = 0;
        // Up to three attempts of 5 seconds each, so logout can block for about 15 seconds;
        // whether a reply came is not checked afterwards.
        while (recvOne == null && retry < 3) {
            recvOne = sendAndCollectOne("logout_" + logout.mId, filter, message, 5, TimeUnit.SECONDS);
            retry++;
        }

        // The local session is always cleared and success reported, even when no LOGOUTRSP
        // arrived.
        setQimDisconnected();
        if (callback != null) {
            callback.onSuccess();
        }
        ConnState.getInstance().onLogout();
    }

    /******************************************************************************/
    /******************************    Ping              **************************/
    /******************************************************************************/
    public synchronized void disconnect() {
        // Closes the socket without sending presence and resets ConnState to STATE_INIT; errors
        // are logged, not thrown.
        try {
            getConnection().disconnectWithoutPresence();
            ConnState.INSTANCE.setConnState(ConnState.STATE_INIT);

        } catch (Exception e) {
            L.e("Connector disconnect", e);
        }
    }

    public synchronized boolean ping() {
        // Sends a raw heartbeat packet that is not wrapped in an Arcane and waits for no reply, so
        // true only means the write returned SUCCESS.
        try {
            ConnectorHeartbeat heartbeat = new ConnectorHeartbeat();
            ConnectorExceptionCode result = getConnection().sendPacket(new PacketConverter(heartbeat));
            if (result != ConnectorExceptionCode.SUCCESS) {
                throw result.getThrowableException();
            }
            return true;

        } catch (Exception e) {
            QuillHelper.writeLog("[exception] Connector ping ConnectorExceptionCode: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean pingIm() {
        // Protocol-level ping: true only when a PONG with the same id arrives within 5 seconds.
        ProtoPackets.QPing ping = Converter.buildPing();
        ProtoPackets.QYOneMessage message = Converter.buildOne(ping);
        QOneFilter pingFilter = buildTypeIdFilter(ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER, ping.mId);
        L.d("pingIm start");
        ProtoPackets.QYOneMessage recv = sendAndCollectOne("ping_" + ping.mId, pingFilter, message, 5, TimeUnit.SECONDS);
        L.d("pingIm finish");
        return recv != null;
    }

    public long getUserId() {
        // Derives the numeric user id from the connection's user string using XMPPUtils and
        // NumUtils.
        Nexus con = getConnection();

        String user = con.getUser();
        return NumUtils.parseLong(XMPPUtils.parseUserId(user));
    }

    /******************************************************************************/
    /******************************    qy 1.0 Arcane / Packet    ******************/
    /******************************************************************************/
    private ConnectorExceptionCode castArcane(int business, byte[] bytes) {

        // Null or empty bodies are rejected before any framing.
        if (bytes == null || bytes.length == 0) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }

        // 协议数据超过最大尺寸
        if (bytes.length >= 16777216) {
            // 16777216 is 2^24, so a body of 16777215 bytes is framed and one of 16777216 bytes or
            // more is refused.
            return ConnectorExceptionCode.ERR_PACKET_TOO_LARGE;
        }

        try {
            // The Spell header carries the business code, the body length and the MD5 of the body.
            byte[] md5 = EncoderUtils.encodeMD5Byte(bytes);

            Spell spell = Spell.build(business, bytes.length, md5);

            Arcane arcane = new Arcane(spell, bytes);
            ConnectorExceptionCode result = getConnection().sendPacket(new PacketConverter(arcane));

            return result;
        } catch (Throwable t) {
            // Any failure while hashing, framing or writing is reported as ERR_SOCKET_EXCEPTION
            // instead of being thrown.
            QuillHelper.writeLog("[Exception] Connector castArcane: " + t.toString());

            return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION;
        }

    }

    /**
     * Matches an incoming envelope only when both its element type and its id equal the given
     * values.
     */
    private QOneFilter buildTypeIdFilter(int type, String id) {
        return new AndFilter(new TypeFilter(type), new IdFilter(id));
    }

    /**
     * Lets callers send frames for other business codes, with the same empty and size checks as
     * castArcane.
     */
    public ConnectorExceptionCode sendData(int business, byte[] bytes) {
        return castArcane(business, bytes);
    }

    /*****************************************************************************/
    /************************** IM Message / Command *****************************/
    /*****************************************************************************/

    public String sendBaseMessage(BaseMessage message) throws TimeoutException {
        // The subtype checks come before the fallback so that commands and notices get their own
        // encoding and reply handling.
        if (message instanceof BaseCommand) {
            return sendImCommand((BaseCommand) message);
        } else if (message instanceof BaseNotice) {
            return sendImNotice((BaseNotice) message);
        } else {
            return sendImMessage(message);
        }
    }

    /**
     * Notices are sent without waiting for a reply; a body that cannot be converted yields null,
     * and a failed send is rethrown as TimeoutException.
     */
    private String sendImNotice(BaseNotice notice) throws TimeoutException {
        ProtoPackets.QNotice qNotice = Converter.convert(notice);
        if (qNotice == null) {
            return null;
        }
        ProtoPackets.QYOneMessage message = Converter.buildOne(qNotice);

        try {
            sendOne(message);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TimeoutException("Notice not sent: " + e);
        }
        return notice.getMessageId();
    }

    /**
     * Waits up to 5 seconds for a MSGRSP matching the proto mId and returns the message id from
     * the source BaseMessage.
     */
    public String sendImMessage(BaseMessage imMessage) throws TimeoutException {
        ProtoPackets.QMessage message = Converter.convert(imMessage);
        ProtoPackets.QYOneMessage oneMessage = Converter.buildOne(message);

        QOneFilter filter = buildTypeIdFilter(ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER, message.mId);

        ProtoPackets.QYOneMessage recv = sendAndCollectOne("im_msg_" + imMessage.getMessageId(), filter, oneMessage, 5, TimeUnit.SECONDS);
        if (recv == null) {
            throw new TimeoutException("Message Timeout.");
        }
        return imMessage.getMessageId();
    }

    /**
     * Same as sendImMessage, but the reply it waits for is a CMDRSP.
     */
    public String sendImCommand(BaseCommand imCommand) throws TimeoutException {
        ProtoPackets.QCommand command = Converter.convert(imCommand);
        ProtoPackets.QYOneMessage oneMessage = Converter.buildOne(command);

        QOneFilter filter = buildTypeIdFilter(ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER, command.mId);

        ProtoPackets.QYOneMessage recv = sendAndCollectOne("im_cmd_" + imCommand.getMessageId(), filter, oneMessage, 5, TimeUnit.SECONDS);
        if (recv == null) {
            throw new TimeoutException("Command Timeout.");
        }
        return imCommand.getMessageId();
    }

    private void setQimConnected() {
        L.d("Connector, setQimConnected");
        isQimConnected = true;
    }

    private void setQimDisconnected() {
        L.d("Connector, setQimDisconnected");
        isQimConnected = false;
    }

    public boolean isQimConnected() {
        return this.isQimConnected;
    }

    /******************************************************************************/
    /******************************    Nexus Listener    **************************/
    /******************************************************************************/
    @Override
    public void connectionClosed() {
        // A closed socket always ends the logged-in session before the callback is told.
        L.d("Connector, connectionClosed");
        setQimDisconnected();

        if (connectorCallback != null) {
            connectorCallback.onSocketClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Throwable e) {
        // Clears the session first, so the callback already sees isQimConnected as false.
        L.d("Connector, connectionClosedOnError");
        setQimDisconnected();

        if (connectorCallback != null) {
            connectorCallback.onSocketClosedOnError(e);
        }

        if (e instanceof SocketException) {
            e.printStackTrace();
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        // The reconnection callbacks only log and do not change session state.
        L.d("Connector, reconnectingIn " + seconds + "s");
    }

    @Override
    public void reconnectionSuccessful() {
        L.d("Connector, reconnectionSuccessful");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        L.e("Connector, reconnectionFailed");
    }

    /******************************************************************************/
    /******************************    Arcane Listener    *************************/
    /******************************************************************************/
    @Override
    public void onArcaneReceive(Arcane arcane) throws Exception {

        // With no DataListener set, every frame is dropped, including business-3 frames for the IM
        // listener.
        if (null == dataListener) {
            L.d("Connector onArcaneReceive: dataListener == null");
            return;
        }

        int biz = arcane.getSpell().getBusiness();
        L.d("Connector onArcaneReceive, biz: " + biz);

        switch (biz) {
            // Business 1 frames are ignored on purpose, and business 3 is decoded here rather than
            // passed on.
            case 1:
                break;
            case 3:
                processQimArcane(arcane);
                break;
            default:
                dataListener.onDataReceived(biz, arcane);
                break;
        }
    }

    private void processQimArcane(Arcane arcane) throws InvalidProtocolBufferNanoException {
        L.d("Connector processQimArcane");
        int business = arcane.getSpell().getBusiness();
        // The business code is checked again so that this method can be called on its own.
        if (business != 3) {
            return;
        }
        if (arcane.getBody() == null) {
            return;
        }
        // A body that fails to parse throws InvalidProtocolBufferNanoException out of
        // onArcaneReceive.
        ProtoPackets.QYOneMessage oneMessage = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
        int elementCase = oneMessage.getElementCase();
        L.d("Connector processQimArcane, parse one, case: " + elementCase);

        switch (elementCase) {
            case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER:// 消息

                BaseMessage recvMsg = Converter.convert(oneMessage.getMsg());

                // Messages pushed live are marked as not coming from the cloud store.
                qimMessageListener.onMessageReceived(recvMsg.setFromCloudStore(false));
                break;

            case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:// 消息的回执（如果有）

                String mid = Converter.convert(oneMessage.getMsgrsp());

                qimMessageListener.onMessageResponseReceived(mid);
                break;
            case ProtoPackets.QYOneMessage.SIGNAL_FIELD_NUMBER:
                BaseSignal signal = Converter.convert(oneMessage.getSignal());

                qimMessageListener.onSignalReceived(signal);
                break;
            case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER:
                BaseCommand command = Converter.convert(oneMessage.getCmd());
                // Checked before the listener is called, so a kickoff command has already cleared
                // isQimConnected when the listener sees it.
                checkSpecialMessage(command);
                qimMessageListener.onCommandReceived(command);
                break;
            case ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER:
                BaseNotice notice = Converter.convert(oneMessage.getNotice());
                qimMessageListener.onNoticeReceived(notice);
                break;
            case ProtoPackets.QYOneMessage.ERROR_FIELD_NUMBER:
                L.e("Connector, processQimArcane, parse error: " + oneMessage.toString());
                BaseError error = Converter.convert(oneMessage.getError());
                // A conflict error ends the session in the same way before it is delivered.
                checkSpecialMessage(error);
                qimMessageListener.onErrorReceived(error);
                break;
        }
        // Anything other than a ping response counts as received traffic.
        if (elementCase != ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER) {
            HeartbeatState.onMessageReceived();
        }
    }

    /**
     * Ends the session for kickoff commands and conflict errors; null and all other types are
     * ignored.
     */
    private void checkSpecialMessage(Object message) {
        if (message == null) {
            return;
        }
        if (message instanceof KickoffCommand) {
            setQimDisconnected();
        }
        if (message instanceof ConflictError) {
            setQimDisconnected();
        }
    }

    public void sendMessageResponse(String mid, BaseMessage.SessionType sessionType) {
        try {
            // Acknowledges a received message to the server; the result is only logged, and a
            // failed send is printed and swallowed.
            ProtoPackets.QYOneMessage oneMessage = Converter.buildOne(Converter.buildMessageResponse(mid, sessionType));
            ConnectorExceptionCode result = sendOne(oneMessage);
            QuillHelper.writeLog("Connector, sendMessageResponse IM-ack result:" + result.name() + ", " + mid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************/
    /************************* Signal Response *********************************/
    /***************************************************************************/

    public void sendSignalResponse(String from, long id) {
        // Sends a signal acknowledgement built from the sender and signal id, without waiting for
        // a reply; failures are printed and swallowed.
        ProtoPackets.QSignalResponse signalResponse = Converter.convert(from, id);
        try {
            sendOne(Converter.buildOne(signalResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
