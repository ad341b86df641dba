/*
 * Bundles the account, token and login type given at construction with an optional extra string,
 * client version and Option. The SASL type, business and domain are not stored. Each is read from
 * HCSDK.INSTANCE's config on every call, so it reflects that config at call time.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;

public class ImLoginInfo {

    private String account;
    private String token;
    private LoginType loginType;
    private String extra;
    private String clientVersion;
    private Option option;

    public ImLoginInfo(String account, String token, LoginType loginType) {
        this.account = account;
        this.token = token;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public ImLoginInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ImLoginInfo setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * toString also calls this, so printing the object reads the SDK config too.
     */
    public Connector.SaslType getSaslType() {
        return HCSDK.INSTANCE.getConfig().getAuthType();
    }

    public String getBusiness() {
        return HCSDK.INSTANCE.getConfig().getBusiness();
    }

    /**
     * The domain is taken from the config's service name.
     */
    public String getDomain() {
        return HCSDK.INSTANCE.getConfig().getServiceName();
    }

    @Override
    public String toString() {
        return "account: " + account + " token: " + token + " loginBy: " + loginType + " saslType: "
                + getSaslType() + " extra: " + extra + " option: " + option;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public ImLoginInfo setLoginType(LoginType loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public ImLoginInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public Option getOption() {
        return option;
    }

    public ImLoginInfo setOption(Option option) {
        this.option = option;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public ImLoginInfo setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public enum LoginType {
        manual, auto, other
    }

    /**
     * Plain public fields with defaults of 0 for anonymous and multiterminal and an empty string
     * for app. Option declares no toString, so ImLoginInfo.toString prints it through the default
     * Object form.
     */
    public static class Option {

        public Option() {
        }

        public int anonymous = 0;
        public int multiterminal = 0;
        public String app = "";

    }

}
