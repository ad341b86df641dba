/*
 * Describes where a connection goes and how it is secured. A single host address is fixed at
 * construction from DomainManager's connector host on PORT. Once setUsedHostAddress records the
 * address actually connected to, getHost and getPort report it instead. The security mode and
 * flags are plain settable fields. The TLS, keystore and callback getters return fixed values:
 * null or "NONE".
 */
package com.dorrolia.nexus;

import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.nexus.util.dns.HostAddress;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.callback.CallbackHandler;

/**
 * Where and how a connection connects: the connector host of DomainManager on the framed
 * protocol's port, and the service name it serves.
 */
public class NexusConfiguration {
    /**
     * The port of the framed protocol (see Nexus.isNewPort).
     */
    public static final int PORT = 5333;

    /**
     * required, enabled or disabled. A new configuration starts at enabled.
     */
    public enum SecurityMode {
        required,
        enabled,
        disabled
    }

    private final String serviceName;
    private final List<HostAddress> hostAddresses;
    /**
     * Null until a connection records its address.
     */
    private HostAddress usedHostAddress;
    private SecurityMode securityMode = SecurityMode.enabled;
    private boolean debuggerEnabled;
    private boolean saslAuthenticationEnabled = true;
    private boolean selfSignedCertificateEnabled;
    private boolean rosterLoadedAtLogin = true;
    private boolean sendPresence = true;

    public NexusConfiguration(String serviceName) {
        this.serviceName = serviceName;
        // The connector host is read once here, so a later change in DomainManager reaches only
        // configurations built afterwards. The singleton list cannot be added to or changed.
        this.hostAddresses = Collections.singletonList(new HostAddress(DomainManager.getInstance().connector(), PORT));
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<HostAddress> getHostAddresses() {
        return hostAddresses;
    }

    public void setUsedHostAddress(HostAddress hostAddress) {
        this.usedHostAddress = hostAddress;
    }

    /**
     * The host connected to, or the first configured one before a connection.
     */
    public String getHost() {
        // hostAddresses always holds exactly one entry, so get(0) cannot fail before a connection.
        return (usedHostAddress != null ? usedHostAddress : hostAddresses.get(0)).getFQDN();
    }

    public int getPort() {
        // Follows the same choice as getHost, so host and port always come from the same address.
        return (usedHostAddress != null ? usedHostAddress : hostAddresses.get(0)).getPort();
    }

    /**
     * Null: plain sockets.
     */
    public SocketFactory getSocketFactory() {
        return null;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setDebuggerEnabled(boolean debuggerEnabled) {
        this.debuggerEnabled = debuggerEnabled;
    }

    public void setSASLAuthenticationEnabled(boolean saslAuthenticationEnabled) {
        this.saslAuthenticationEnabled = saslAuthenticationEnabled;
    }

    public void setSelfSignedCertificateEnabled(boolean selfSignedCertificateEnabled) {
        this.selfSignedCertificateEnabled = selfSignedCertificateEnabled;
    }

    public void setRosterLoadedAtLogin(boolean rosterLoadedAtLogin) {
        this.rosterLoadedAtLogin = rosterLoadedAtLogin;
    }

    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    /**
     * TLS material for Nexus.proceedTLSReceived: none is configured, so it uses the platform's
     * default trust store.
     */
    public SSLContext getCustomSSLContext() {
        return null;
    }

    public CallbackHandler getCallbackHandler() {
        return null;
    }

    public String getKeystoreType() {
        // "NONE" together with a null path, library, stream and password means no keystore or
        // truststore file is loaded from this configuration.
        return "NONE";
    }

    public String getKeystorePath() {
        return null;
    }

    public String getPKCS11Library() {
        return null;
    }

    public String getTruststoreType() {
        return "NONE";
    }

    public InputStream getTruststoreInputStream() {
        return null;
    }

    public String getTruststorePassword() {
        return null;
    }

    @Override
    public String toString() {
        // Lists the configured hosts, not usedHostAddress.
        return "NexusConfiguration{serviceName='" + serviceName + "', hosts=" + hostAddresses
                + ", securityMode=" + securityMode + ", debugger=" + debuggerEnabled + '}';
    }
}
