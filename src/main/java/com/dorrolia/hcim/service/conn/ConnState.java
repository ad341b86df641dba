/*
 * Tracks the IM connection state as one of the ConnStateInterface codes, keeping it in preferences
 * through HCPrefUtils and mirroring each write in connStateCache. Connection events arrive through
 * the ConnStateInterface callbacks, which move the state, store or wipe login data and send local
 * broadcasts through BroadcastUtils. Login success, incorrect login and logout are also passed on
 * to the one registered ConnStateListener. initConnState must be called with a Context first:
 * until then getConnState reports STATE_INIT and sendTo drops every broadcast.
 */
package com.dorrolia.hcim.service.conn;

import android.content.Context;
import android.os.SystemClock;

import com.dorrolia.hcim.core.im.HCReceiver;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.IMPingBackManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.BroadcastUtils;
import com.dorrolia.hcim.utils.HCPrefUtils;

public enum ConnState implements ConnStateInterface {
    INSTANCE;

    /**
     * Holds a single listener: a later setConnStateListener call replaces it, and passing null
     * stops notification.
     */
    private ConnStateListener listener;

    /**
     * Set only by the first initConnState call with a non-null Context; later calls keep that
     * first Context.
     */
    private Context context;

    /**
     * In-memory copy of the last code passed to setConnState, updated even when no context exists.
     * It starts at STATE_INIT and, unlike getConnState, is never read back from preferences.
     */
    private int connStateCache = STATE_INIT;

    public static void initConnState(Context context) {
        if (INSTANCE.context == null) {
            INSTANCE.context = context;
        }
    }

    public static ConnState getInstance() {
        return INSTANCE;
    }

    /**
     * Turns a code into a log label; codes outside the four constants come back as their decimal
     * text, e.g. 6004 gives "6004".
     */
    public static String getStateContent(int state) {
        switch (state) {
            case STATE_INIT:
                return "INIT";
            case STATE_VALID:
                return "VALID";
            case STATE_INVALID:
                return "INVALID";
            case STATE_READY:
                return "READY";
        }
        return "" + state;
    }

    /**
     * Reads the persisted code, so the state outlives the process; with no context yet it reports
     * STATE_INIT without reading preferences.
     */
    public int getConnState() {
        if (context == null) {
            return STATE_INIT;
        }
        return HCPrefUtils.getConnState(context);
    }

    /**
     * Preferences are written only when a context exists, but the cache is always updated, so
     * before initConnState getConnState and getConnStateCache can differ.
     */
    public void setConnState(int connState) {
        if (context != null) {
            HCPrefUtils.setConnState(context, connState);
        }
        connStateCache = connState;
    }

    public int getConnStateCache() {
        return connStateCache;
    }

    public void setConnStateListener(ConnStateListener listener) {
        this.listener = listener;
    }

    public boolean isInitState() {
        return getConnState() == STATE_INIT;
    }

    public boolean isValidState() {
        return getConnState() == STATE_VALID;
    }

    public boolean isInvalidState() {
        return getConnState() == STATE_INVALID;
    }

    /**
     * True for STATE_READY and for any code outside the four constants.
     */
    public boolean isOtherState() {
        int state = getConnState();
        return state != STATE_INIT && state != STATE_VALID && state != STATE_INVALID;
    }

    /**
     * Only VALID drops to INVALID; INIT, INVALID and READY are left as they are.
     */
    public void setInvalid() {
        if (getState() == STATE_VALID) {
            setConnState(STATE_INVALID);
        }
    }

    @Override
    public int getState() {
        return getConnState();
    }

    /**
     * Stores the account, token, extra, platform and device name, and records the connect start
     * time from SystemClock.elapsedRealtime, which counts from boot and not from the wall clock.
     * It then starts ping-back, receiver, send queue and heartbeat before marking the state VALID.
     * The login broadcast and the listener call come last, so both already see VALID.
     */
    @Override
    public void onLoginSuccess(ImLoginInfo loginInfo, ImDevice loginDevice) {
        QuillHelper.write("ConnState onLoginSuccess");

        final String uid = loginInfo.getAccount();
        HCPrefUtils.setUid(context, uid);
        HCPrefUtils.setAuthToken(context, loginInfo.getToken());
        HCPrefUtils.setQimExtra(context, loginInfo.getExtra());
        HCPrefUtils.setResource(context, loginDevice.getPlatform());
        HCPrefUtils.setDeviceName(context, loginDevice.getDeviceName());

        HCPrefUtils.setConnectStartTime(context, SystemClock.elapsedRealtime());
        IMPingBackManager.getInstance().init(uid);

        HCReceiver.INSTANCE.initReceiver();
        HCSender.INSTANCE.initMessageQueue();
        HeartbeatState.onLoginSuccess();

        setConnState(STATE_VALID);

        BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.login");

        if (listener != null) {
            listener.onLoginSuccess(loginInfo, loginDevice);
        }
    }

    /**
     * INIT, VALID and READY become INVALID and send the timeout broadcast; an INVALID or unknown
     * code is left unchanged and nothing is sent.
     */
    @Override
    public void onLoginTimeout() {
        QuillHelper.write("ConnState onLoginTimeout");

        final int oldState = getState();
        switch (oldState) {
            case STATE_INIT:
            case STATE_VALID:
            case STATE_READY:
                setConnState(STATE_INVALID);
                BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.login.timeout");
                break;
            default:
                break;
        }
    }

    /**
     * Returns to INIT and overwrites uid and token with "", the same value the HCPrefUtils getters
     * give when nothing is stored.
     */
    @Override
    public void onLoginIncorrect() {
        QuillHelper.write("ConnState onLoginIncorrect");
        setConnState(STATE_INIT);
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.login.incorrect");

        if (listener != null) {
            listener.onLoginIncorrect();
        }
    }

    /**
     * Same reset as onLoginIncorrect; only the broadcast action and the listener method differ.
     */
    @Override
    public void onLogout() {
        QuillHelper.write("ConnState onLogout");
        setConnState(STATE_INIT);
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.logout");

        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Marks VALID from any state and sends the same action as a fresh login, but stores no
     * credentials, starts no components and does not call the listener.
     */
    @Override
    public void onAlreadyLoggedIn() {
        QuillHelper.write("ConnState onAlreadyLoggedIn");
        setConnState(STATE_VALID);
        BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.login");
    }

    /**
     * Only VALID falls to INVALID, but the ping timeout broadcast is sent whatever the prior state
     * was.
     */
    @Override
    public void onPingFailure() {
        QuillHelper.write("ConnState onPingFailure");
        final int oldState = getState();
        switch (oldState) {
            case STATE_VALID:
                setConnState(STATE_INVALID);
                break;
        }

        if (context != null) {
            BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.connect.ping.timeout");
        }
    }

    @Override
    public void onPingSuccess() {
        QuillHelper.write("ConnState onPingSuccess");

        if (context != null) {
            BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.connect.ping.success");
        }
    }

    @Override
    public void onNetworkDisconnected() {
        QuillHelper.write("ConnState onNetworkDisconnected");
        final int oldState = getState();
        switch (oldState) {
            case STATE_VALID:
                setConnState(STATE_INVALID);
                break;
        }
    }

    /**
     * Same transition as onNetworkDisconnected: only VALID becomes INVALID, and nothing is
     * broadcast.
     */
    @Override
    public void onSocketClosedOnError() {
        QuillHelper.write("ConnState onSocketClosedOnError");
        final int oldState = getState();
        switch (oldState) {
            case STATE_VALID:
                setConnState(STATE_INVALID);
                break;
        }
    }

    /**
     * onLoginSuccess 进度
     * - HCReceiver.INSTANCE.initReceiver();
     * - HeartbeatState.onLoginSuccess();
     * - setConnState(ConnStateInterface.STATE_VALID);
     * - BroadcastUtils.sendTo(context, "com.dorrolia.hotchat.user.login");
     *
     * @see ConnState#onLoginSuccess(ImLoginInfo, ImDevice)
     */
    public interface ConnStateListener {

        void onLoginSuccess(ImLoginInfo loginInfo, ImDevice loginDevice);

        void onLoginIncorrect();

        void onLogout();

    }
}
