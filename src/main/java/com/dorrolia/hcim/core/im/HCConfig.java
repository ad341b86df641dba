/*
 * Holds the SDK's settings as a mutable object whose setters mostly return this for chaining. fill
 * builds one from a JSON object: it copies only keys that are present and non-null, then always
 * takes the host map from stored preferences. The device id is kept both per instance and in a
 * static field shared by every instance, and getUniqueId reads the static one. toString emits a
 * small JSON summary of the service name, client version and connector host.
 */
package com.dorrolia.hcim.core.im;

import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.Category;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HCConfig {

    /**
     * Static, so the id set through any instance is the one every instance returns.
     */
    private static String uniqueDeviceId;

    /**
     * Both flags default to true and stay true when fill sees no value for them.
     */
    private boolean alwaysKeepAlive = true;
    private boolean offlineMessagesAutoReceive = true;

    private String serviceName;
    private String host;
    private int port;
    /**
     * Raw bytes; fill obtains them by Base64-decoding a string.
     */
    private byte[] category;
    private String resource;
    private String qypid;
    private String processName;
    private String directory;
    private String business;
    private boolean allowBackup;
    private boolean debuggerEnable;
    private Connector.SaslType authType;
    private Map<String, String> hostMap;
    private String clientVersion;
    private String uniqueId;
    /**
     * Stored in milliseconds whatever unit the setter was given.
     */
    private long senderQueueTimeout;

    private ExecutorService executors;
    private ScheduledExecutorService scheduledExecutors;

    public String getBusiness() {
        return business;
    }

    public HCConfig setBusiness(String business) {
        this.business = business;
        return this;
    }

    public String getDirectory() {
        return directory;
    }

    public HCConfig setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    /**
     * 域名IP地址
     *
     * @return IP地址
     */
    @Deprecated
    public String getHost() {
        return host;
    }

    /**
     * 设置域名IP地址
     *
     * @param host IP地址
     * @return HCConfig
     */
    @Deprecated
    public HCConfig setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * 获取端口
     *
     * @return 端口
     */
    @Deprecated
    public int getPort() {
        return port;
    }

    /**
     * 设置端口
     *
     * @param port 端口
     * @return HCConfig
     */
    @Deprecated
    public HCConfig setPort(int port) {
        this.port = port;
        return this;
    }

    /**
     * 获取服务名称
     *
     * @return 服务名称
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 设置服务名称
     *
     * @param serviceName 服务名称
     * @return HCConfig
     */
    public HCConfig setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public HCConfig setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
        return this;
    }

    public String getResource() {
        return resource;
    }

    public HCConfig setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public HCConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    /**
     * Returns the shared static id, not this instance's uniqueId field.
     */
    public String getUniqueId() {
        return uniqueDeviceId;
    }

    public HCConfig setUniqueId(String deviceId) {
        // Logs whenever the new id is empty or differs from the stored static id, yet stores it in
        // every case. Setting "a" first logs, because the stored id is null. Setting "a" again is
        // silent, and then setting "b" logs.
        if ((TextUtils.isEmpty(deviceId)) || ((!TextUtils.isEmpty(deviceId)) && (!deviceId.equals(uniqueDeviceId)))) {
            L.e("DeviceID must be unique, please set same deviceId.");
        }
        uniqueDeviceId = deviceId;
        this.uniqueId = deviceId;
        return this;
    }

    public long getSenderQueueTimeout() {
        return senderQueueTimeout;
    }

    /**
     * 设置发送超时
     *
     * @param timeout 超时时间
     * @param unit    单位
     * @return HCConfig
     */
    public HCConfig setSenderQueueTimeout(long timeout, TimeUnit unit) {
        // For example, (5, TimeUnit.SECONDS) stores 5000; a null unit throws NullPointerException.
        this.senderQueueTimeout = unit.toMillis(timeout);
        return this;
    }

    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public HCConfig setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
        return this;
    }

    public Connector.SaslType getAuthType() {
        return authType;
    }

    public HCConfig setAuthType(Connector.SaslType authType) {
        this.authType = authType;
        return this;
    }

    public boolean isOfflineMessagesAutoReceive() {
        return offlineMessagesAutoReceive;
    }

    public HCConfig setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
        return this;
    }

    public String getQypid() {
        return qypid;
    }

    public HCConfig setQypid(String qypid) {
        this.qypid = qypid;
        return this;
    }

    public boolean isAllowBackup() {
        return allowBackup;
    }

    public HCConfig setAllowBackup(boolean allowBackup) {
        this.allowBackup = allowBackup;
        return this;
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public HCConfig setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap;
        return this;
    }

    public String getProcessName() {
        return processName;
    }

    public HCConfig setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public byte[] getCategory() {
        return category;
    }

    public HCConfig setCategory(byte[] category) {
        this.category = category;
        return this;
    }

    /**
     * Unlike the other setters these return void, so they cannot be chained. Their getters are
     * protected.
     */
    public void setExecutors(ExecutorService executors) {
        this.executors = executors;
    }

    protected ExecutorService getExecutors() {
        return executors;
    }

    public void setScheduledExecutors(ScheduledExecutorService scheduledExecutors) {
        this.scheduledExecutors = scheduledExecutors;
    }

    protected ScheduledExecutorService getScheduledExecutors() {
        return scheduledExecutors;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes a key when the value is null, so an unset service name or
            // version is simply absent.
            json.put("serviceName", serviceName).put("clientVersion", clientVersion);
            // The host map entry is added only when a non-empty "connector" value exists.
            if (hostMap != null && !TextUtils.isEmpty(hostMap.get("connector"))) {
                json.put("hostmap", hostMap.get("connector"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static HCConfig fill(JSONObject json) {
        HCConfig options = new HCConfig();

        // isNull is true both for a missing key and for JSON null, so either case keeps the
        // default value.
        if (!json.isNull("senderQueueTimeout")) {
            options.setSenderQueueTimeout(json.optLong("senderQueueTimeout"), TimeUnit.MILLISECONDS);
        }

        if (!json.isNull("offlineMessagesAutoReceive")) {
            options.setOfflineMessagesAutoReceive(json.optBoolean("offlineMessagesAutoReceive"));
        }

        if (!json.isNull("resource")) {
            options.setResource(json.optString("resource"));
        }

        if (!json.isNull("qypid")) {
            options.setQypid(json.optString("qypid"));
        }

        if (!json.isNull("business")) {
            options.setBusiness(json.optString("business"));
        }

        if (!json.isNull("uniqueId")) {
            // Goes through setUniqueId, so it overwrites the shared static id and may log its
            // mismatch message.
            options.setUniqueId(json.optString("uniqueId"));
        }

        if (!json.isNull("serviceName")) {
            options.setServiceName(json.optString("serviceName"));
        }

        if (!json.isNull("alwaysKeepAlive")) {
            options.setAlwaysKeepAlive(json.optBoolean("alwaysKeepAlive"));
        }

        if (!json.isNull("debuggerEnable")) {
            options.setDebuggerEnable(json.optBoolean("debuggerEnable"));
        }

        if (!json.isNull("directory")) {
            options.setDirectory(json.optString("directory"));
        }

        if (!json.isNull("authType")) {
            // valueOf throws IllegalArgumentException for a name that matches no SaslType
            // constant, and that exception leaves fill.
            options.setAuthType(Connector.SaslType.valueOf(json.optString("authType")));
        }

        if (!json.isNull("clientVersion")) {
            options.setClientVersion(json.optString("clientVersion"));
        }

        if (!json.isNull("allowBackup")) {
            options.setAllowBackup(json.optBoolean("allowBackup"));
        }

        if (!json.isNull("category")) {
            options.setCategory(Category.decodeBase64(json.optString("category")));
        }

        // The host map never comes from the JSON; it is read from preferences through the SDK
        // context, which must already be set.
        options.setHostMap(HCPrefUtils.getHost(HCSDK.INSTANCE.getSDKContext()));
        return options;
    }

    @Deprecated
    public enum LoginType {

        /**
         * 手动登录
         */
        manual,

        /**
         * 自动登录
         */
        auto,

        /**
         * 其他
         */
        other
    }

    /**
     * 获取Http SenderId
     */
    @Deprecated
    public String getHttpSenderId() {
        // Returns an empty string no matter what was passed to the setter.
        return "";
    }

    /**
     * 设置Http SenderId
     */
    @Deprecated
    public HCConfig setHttpSenderId(String httpSenderId) {
        // Ignores its argument and returns this unchanged.
        return this;
    }
}
