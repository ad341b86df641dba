/*
 * Runs login, relogin and logout against the IM server on a background executor, and delivers
 * login outcomes to a Callback on the main thread; it also runs an automatic reconnect loop. A
 * manual login checks and completes the caller's ImLoginInfo and ImDevice, while a relogin
 * rebuilds both from stored preferences. Both paths end in loginImServer, which authenticates
 * through Connector, records a timed pingback and maps the server result; processLoginResult then
 * turns that result into a ResultCode. asyncRestart runs a loop on the same executor that
 * reconnects or logs in again according to ConnState, sleeping for a jittered, growing delay
 * between tries, and a success-like login resets that backoff.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.Connector.LoginResult;
import com.dorrolia.hcim.constants.Category;
import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.manager.BizManager;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.manager.IMPingBackManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.LoginException;
import com.dorrolia.hcim.utils.PrefHelper;
import com.dorrolia.hcim.utils.StandardTimeUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single constant gives one shared instance, so the backoff counters and the loop flag below
 * are shared by every caller.
 */
public enum HCLogin {
    INSTANCE;

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Handle to the submitted restart loop; resetRepeatCount cancels it with interruption, and
     * nothing clears it when the loop ends on its own.
     */
    private Future restartFuture;
    /**
     * Taken lazily from HCSDK by getExecutor; login, relogin, logout and the restart loop are all
     * queued onto it.
     */
    private ExecutorService singleThread;
    /**
     * Bound to the main looper, so Callback methods run on the main thread whichever thread
     * finished the login.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Guard for asyncRestart: it is set to true only once the loop task starts running, and it is
     * cleared when restart asks for no retry or the network is down.
     */
    private boolean needToLoopRestart;

    /**
     * Exponent for the Paopao backoff in reloginTime; it starts at INIT_INTERVAL_POW so that the
     * first increment gives 0, and it is capped at 4.
     */
    private int autoLoginRepeatCount = -1;
    private Random mRandom = new Random();
    private static final int INIT_INTERVAL_POW = -1;
    /**
     * elapsedRealtime at the start of the current one-minute window; autoLoginCountPerMin counts
     * the tries made inside that window.
     */
    private long autoLoginMinuteLine;
    private int autoLoginCountPerMin;

    private ExecutorService getExecutor() {
        if (singleThread == null)
            singleThread = HCSDK.getInstance().getExecutor();

        return singleThread;
    }

    public static void init(Context context, String platformCode) {
        HCPrefUtils.setResource(context, platformCode);
    }

    /**
     * Phase selectors for negotiate; only WANT_AUTH is passed in this code, and that phase does no
     * network step.
     */
    private static final int WANT_AUTH = 0;
    private static final int WANT_NEGO = 1;
    private static final int WANT_TLS = 2;

    /**
     * value() yields 200 to 204 for the listed constants; the message is stored on the shared enum
     * constant, so a message set for one result stays visible to later holders of that constant.
     */
    public enum ResultCode {
        OK(200), TIMEOUT(201), AUTH_FAILED(202), STATE_ERROR(203), OTHER_ERROR(204),
        ;

        @Deprecated
        ResultCode(final int code) {
            codeValue = code;
        }
        ResultCode() {
            codeValue = -1;
        }

        int codeValue;
        String message;

        public String getMessage() {
            return message;
        }
        public ResultCode setMessage(String message) {
            this.message = message;
            return this;
        }
        public int value() {
            return codeValue;
        }
    }

    public interface Callback {
        void onSuccess();
        void onFailure(ResultCode code);
    }

    /**
     * A manual login resets the backoff and cancels any pending restart loop; the login itself
     * runs on the executor, and its result is handed to the main thread.
     */
    public void login(final ImLoginInfo loginInfo, final ImDevice imDevice, final Callback callback) {
        if (ImLoginInfo.LoginType.manual.equals(loginInfo.getLoginType())) {
            resetRepeatCount();
        }

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LoginResult loginResult = loginOnThread(loginInfo, imDevice);
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processLoginResult(loginResult, callback);
                        LoginResult.OK.getCode().equals(loginResult.getCode());
                    }
                });
            }
        });
    }

    /**
     * Uses the stored credentials instead of caller input; a null callback is allowed, and the
     * result is then dropped in processLoginResult.
     */
    public void relogin(final Callback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LoginResult loginResult = reloginOnThread();
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processLoginResult(loginResult, callback);
                    }
                });
            }
        });
    }

    /**
     * The server logout is queued only when ConnState is not INIT, but the stored uid and token
     * are cleared on the calling thread at once, without waiting for the queued task; a later
     * relogin then fails with AUTH_FAILED unless an "authcookie" preference exists.
     */
    public void logout(final Callback callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!ConnState.getInstance().isInitState()) {
                    Connector.INSTANCE.logout(callback);
                }
            }
        });


        Context context = HCSDK.INSTANCE.getSDKContext();
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");
        L.d("HCLogin logout");
    }

    /**
     * OK and ALREADY_CONNECTED count as success; NOT_LAST_DEVICE is reported as OTHER_ERROR here,
     * although loginImServer counts it as a success for the pingback, and any value not listed
     * gets no callback.
     */
    private void processLoginResult(LoginResult loginResult, Callback callback) {
        if (callback == null) return;
        switch (loginResult) {
            case OK:
            case ALREADY_CONNECTED:
                L.d("HCLogin processLoginResult, success");
                callback.onSuccess();
                break;
            case SESSION_TIMEOUT:
                L.d("HCLogin processLoginResult, timeout");
                callback.onFailure(ResultCode.TIMEOUT.setMessage(loginResult.getMessage()));
                break;
            case AUTH_FAILED:
                String authErrorMsg = loginResult.getCode() +
                        " - " + loginResult.getMessage();
                L.d("HCLogin processLoginResult, auth failed: " + authErrorMsg);
                callback.onFailure(ResultCode.AUTH_FAILED.setMessage(authErrorMsg));
                break;
            case STATE_ERROR:
                L.d("HCLogin processLoginResult, state error.");
                callback.onFailure(ResultCode.STATE_ERROR);
                break;
            case NOT_LAST_DEVICE:
            case OTHER_ERROR:
                String otherErrorMsg = loginResult.getCode() +
                        " - " + loginResult.getMessage();
                L.d("HCLogin processLoginResult, other error: " + otherErrorMsg);
                callback.onFailure(ResultCode.OTHER_ERROR.setMessage(otherErrorMsg));
                break;
        }
    }
    /**
     * A LoginException from checkLoginParams becomes AUTH_FAILED carrying its message; any other
     * exception becomes OTHER_ERROR whose code is the exception's simple class name, so for
     * example a NullPointerException gives the code "NullPointerException".
     */
    private LoginResult loginOnThread(ImLoginInfo loginInfo, ImDevice imDevice) {
        LoginResult loginResult;
        try {
            checkLoginParams(loginInfo);

            // Filled before logging, so the log line shows the client version taken from config
            // rather than the caller's value.
            fillLoginInfo(loginInfo);
            fillDevice(imDevice);
            L.df("HCLogin loginOnThread, %s (%s)",
                    loginInfo.getAccount(), loginInfo.getClientVersion());

            loginResult = loginImServer(loginInfo, imDevice);
        } catch (LoginException e) {
            L.e("HCLogin loginOnThread", e);
            loginResult = LoginResult.AUTH_FAILED
                    .setMessage(e.getMessage());
        } catch (Exception e) {
            L.e("HCLogin loginOnThread", e);
            String code = e.getClass().getSimpleName();
            loginResult = LoginResult.OTHER_ERROR
                    .setCode(code)
                    .setMessage(e.getMessage());
        }
        return loginResult;
    }

    /**
     * Checks run in order: INIT state gives STATE_ERROR, a missing token with no legacy cookie
     * gives AUTH_FAILED, and only after that does the login go to the server.
     */
    private LoginResult reloginOnThread() {
        if (ConnState.INSTANCE.isInitState()) {
            return LoginResult.STATE_ERROR.setMessage("Current state is INIT.");
        }

        Context mContext = HCSDK.INSTANCE.getSDKContext();
        // isCompatibleToken runs only when the stored token is empty, and it copies the legacy
        // cookie into the token so that reloginInfo can read it next.
        if (TextUtils.isEmpty(HCPrefUtils.getAuthToken(mContext)) && !isCompatibleToken(mContext)) {
            String authErrorMsg = "auth token is null or empty.";
            L.e("HCLogin reloginOnThread, error: " + authErrorMsg);
            return LoginResult.AUTH_FAILED.setMessage(authErrorMsg);
        }

        // Forces the invalid state before re-authenticating so the connection leaves an
        // unrecognized state.
        if (ConnState.INSTANCE.isOtherState()) {
            L.e("HCLogin reloginOnThread, other state: " + ConnState.getStateContent(ConnState.INSTANCE.getState()));
            ConnState.INSTANCE.setConnState(ConnState.STATE_INVALID);
        }

        L.d("reloginOnThread");
        return loginImServer(reloginInfo(), reloginDevice());
    }

    /**
     * Has a side effect: a non-empty "authcookie" preference is written over the auth token before
     * the method returns true.
     */
    private boolean isCompatibleToken(Context mContext) {
        String authCookie = PrefHelper.getString(mContext, "authcookie", "");
        if (!TextUtils.isEmpty(authCookie)) {
            HCPrefUtils.setAuthToken(mContext, authCookie);
            return true;
        }
        return false;
    }

    /**
     * The client version is always overwritten from config; the extra JSON is built only when the
     * caller supplied none and a qypid is configured, so an extra given by the caller is kept as
     * it is.
     */
    private void fillLoginInfo(ImLoginInfo loginInfo) {
        Context mContext = HCSDK.INSTANCE.getSDKContext();
        HCConfig config = HCSDK.INSTANCE.getConfig();

        loginInfo.setClientVersion(config.getClientVersion());

        String qySelfExtra = loginInfo.getExtra();
        if (TextUtils.isEmpty(qySelfExtra) && !TextUtils.isEmpty(config.getQypid())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("qypid", config.getQypid());
                jsonObject.put("ts", StandardTimeUtils.getStandardTime());
                ImLoginInfo.Option option = loginInfo.getOption();
                // Option fields are added only when they are non-zero or non-empty, so default
                // options leave the "anon", "app" and "mt" keys out.
                if (option != null) {
                    if (option.anonymous != 0) jsonObject.put("anon", option.anonymous);
                    if (!TextUtils.isEmpty(option.app)) jsonObject.put("app", option.app);
                    if (option.multiterminal != 0) jsonObject.put("mt", option.multiterminal);
                }
                if (mContext != null) {
                    jsonObject.put("ip", HCTools.getIpAddress(mContext));
                }
                // The "category" key is always present: it holds the Base64 form of the configured
                // categories, or an empty string when there are none.
                if (config.getCategory() != null && config.getCategory().length > 0) {
                    jsonObject.put("category", Category.toBase64(config.getCategory()));
                } else {
                    jsonObject.put("category", "");
                }

                qySelfExtra = jsonObject.toString();
                loginInfo.setExtra(qySelfExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the caller's id, platform, model and OS, but leaves the device name as the caller
     * set it; reloginDevice instead reads the name from preferences.
     */
    private void fillDevice(ImDevice imDevice) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        imDevice.setDeviceId(config.getUniqueId());
        imDevice.setPlatform(config.getResource());
        imDevice.setDeviceModel(Build.MODEL);
        imDevice.setOs("android");
    }

    /**
     * Builds an auto-type login from the stored uid, token and extra, which are the values a
     * previous login left in HCPrefUtils.
     */
    private ImLoginInfo reloginInfo() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context mContext = HCSDK.INSTANCE.getSDKContext();
        final String userId = HCPrefUtils.getUid(mContext);
        final String ticket = HCPrefUtils.getAuthToken(mContext);
        String authExtra = HCPrefUtils.getQimExtra(mContext);

        ImLoginInfo loginInfo = new ImLoginInfo(userId, ticket, ImLoginInfo.LoginType.auto);
        loginInfo.setExtra(authExtra);
        loginInfo.setClientVersion(config.getClientVersion());

        String stateContent = ConnState.getStateContent(ConnState.INSTANCE.getState());
        L.df("HCLogin reloginOnThread QIM, userId: %s, state: %s, extra: %s",
                loginInfo.getAccount(), stateContent, loginInfo.getExtra());

        return loginInfo;
    }

    private ImDevice reloginDevice() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        String deviceName = HCPrefUtils.getDeviceName(HCSDK.INSTANCE.getSDKContext());

        ImDevice imDevice = new ImDevice();
        imDevice.setDeviceId(config.getUniqueId());
        imDevice.setPlatform(config.getResource());
        imDevice.setDeviceName(deviceName);
        imDevice.setDeviceModel(Build.MODEL);
        imDevice.setOs("android");

        return imDevice;
    }

    /**
     * Timed with elapsedRealtime, so changes to the wall clock do not distort the duration sent in
     * the pingback.
     */
    private LoginResult loginImServer(ImLoginInfo loginInfo, ImDevice imDevice) {
        long startThred = SystemClock.elapsedRealtime();
        final LoginResult loginResult = negoAndAuth(loginInfo, imDevice);
        long thred = SystemClock.elapsedRealtime() - startThred;

        boolean okOrBackOk = shouldPingbackOkay(loginResult);
        String authPs = HCLogin.INSTANCE.getAuthPostscript(
                loginResult.getMessage(), loginResult.getMid());

        String snType = null;
        ImLoginInfo.Option option = loginInfo.getOption();
        if (option != null) snType = option.app;
        IMPingBackManager.getInstance().addLoginPingBack(okOrBackOk,
                thred, loginResult.getCode(), authPs, snType);
        QuillHelper.write("Login result: " + loginResult);

        // A success-like result also cancels any pending restart loop through resetRepeatCount.
        if (okOrBackOk) {
            resetRepeatCount();
        }

        // REPEAT_LOGIN is reported as OK, and SOCKET_TIMEOUT becomes SESSION_TIMEOUT keeping the
        // server's code and message, so callers see only those two forms.
        switch (loginResult) {
            case REPEAT_LOGIN:
                return LoginResult.OK;
            case SOCKET_TIMEOUT:
                return LoginResult.SESSION_TIMEOUT
                        .setCode(loginResult.getCode())
                        .setMessage(loginResult.getMessage());
            default:
                return loginResult;
        }
    }

    /**
     * Four results count as success, both for the pingback and for resetting the backoff.
     */
    private boolean shouldPingbackOkay(LoginResult loginResult) {
        return LoginResult.OK.equals(loginResult)
                || LoginResult.ALREADY_CONNECTED.equals(loginResult)
                || LoginResult.NOT_LAST_DEVICE.equals(loginResult)
                || loginResult == LoginResult.REPEAT_LOGIN;
    }

    /**
     * negotiate(WANT_AUTH) returns true without a network call, so authenticate is reached;
     * OTHER_ERROR is returned only when negotiate fails.
     */
    private LoginResult negoAndAuth(ImLoginInfo loginInfo, ImDevice imDevice) {
        boolean result = negotiate(WANT_AUTH);

        LoginResult loginResult = LoginResult.OTHER_ERROR;
        if (!result) return loginResult;

        L.d("HCLogin negoAndAuth, prepare authenticate.");
        loginResult = Connector.INSTANCE.authenticate(loginInfo, imDevice);

        return loginResult;
    }
    /**
     * An unknown phase returns false, which makes negoAndAuth return OTHER_ERROR.
     */
    private boolean negotiate(int phase) {
        boolean result = true;
        switch (phase) {
            case WANT_AUTH:
                break;
            case WANT_TLS:
                L.d("HCLogin negoAndAuth, prepare tls");
                result = Connector.INSTANCE.testTls();
                break;
            case WANT_NEGO:
                L.d("HCLogin negoAndAuth, prepare negotiate");
                result = Connector.INSTANCE.negotiate();
                L.d("HCLogin negoAndAuth, negotiate result: " + result);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * For example, info "ok" and mid "m1" give {"info":"ok","mid":"m1"}; org.json drops a key
     * whose value is null, so a null mid leaves only "info".
     */
    public String getAuthPostscript(String info, String mid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", info);
            jsonObject.put("mid", mid);
        } catch (JSONException e) {
            L.e("HCTools getAuthPostscript", e);
        }

        return jsonObject.toString();
    }

    /**
     * Thrown LoginExceptions are turned into AUTH_FAILED by loginOnThread, so an empty account or
     * token never reaches the server.
     */
    private void checkLoginParams(ImLoginInfo loginInfo) {
        if (TextUtils.isEmpty(loginInfo.getAccount())) throw new LoginException("auth account is null or empty.");
        if (TextUtils.isEmpty(loginInfo.getToken())) throw new LoginException("auth token is null or empty.");
    }

    //------------- 自动登录 -----------------------------------------------------------------------

    public void asyncRestart() {
        // Returns at once while a loop is flagged as running. Each pass computes a delay, then
        // calls restart, and the loop goes on only while restart asks for a retry and the network
        // is connected.
        if (needToLoopRestart) return;
        try {
            restartFuture = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // Set inside the task, not at submit time, so the guard above takes effect
                    // only once the task has started.
                    needToLoopRestart = true;
                    L.d("HCLogin asyncRestart, loop start.");

                    while (needToLoopRestart) {
                        double sleepTime = reloginTime();
                        needToLoopRestart = restart(sleepTime);

                        // Stops the loop when the network is down, even if restart wanted another
                        // try.
                        if (!HCTools.isNetworkConnected(HCSDK.getInstance().getSDKContext())) {
                            needToLoopRestart = false;
                        }
                    }

                    L.d("HCLogin asyncRestart, loop stop.");
                }
            });
        } catch (Throwable throwable) {
            // A rejected submit is only logged; the flag then stays false, so a later call can try
            // again.
            L.e("HCLogin asyncRestart", throwable);
        }
    }

    /**
     * Does nothing until a loop has been submitted. Otherwise it puts the exponent back to -1, so
     * the next delay starts at about one second, and it interrupts the loop thread; the loop flag
     * is not cleared here.
     */
    public void resetRepeatCount() {
        if (restartFuture != null) {
            autoLoginRepeatCount = INIT_INTERVAL_POW;
            restartFuture.cancel(true);
        }
    }

    /**
     * Returns milliseconds. Outside Paopao the delay is fixed at 800 in the foreground and 3000 in
     * the background; otherwise it is exponential backoff with jitter.
     */
    private double reloginTime() {
        if (!BizManager.getInstance().isPaopao()) {
            if (AppLifecycleTracker.isAppForeground()) {
                return 800;
            } else {
                return 3000;
            }
        }
        if (autoLoginRepeatCount < 4) ++autoLoginRepeatCount;
        long now = SystemClock.elapsedRealtime();
        long interval = now - autoLoginMinuteLine;
        // A fourth or later try within one minute first blocks this thread for 30 seconds; a try
        // after the window has ended opens a new window counted as 1.
        if (interval <= TimeUnit.MINUTES.toMillis(1)) {
            if (++autoLoginCountPerMin >= 4) {
                HCTools.sleep(30, TimeUnit.SECONDS);
                L.d("HCLogin reloginTime, silence xxx");
            }
        } else {
            autoLoginMinuteLine = now;
            autoLoginCountPerMin = 1;
        }

        // With exponent 0, pow is 1 and the jitter is taken modulo 0.5, which gives 1 to 1.5 s; at
        // the cap of 4, pow is about 187.4, which gives about 187 to 281 s.
        double power = autoLoginRepeatCount;
        double pow = Math.pow(3.7, power);
        double random1 = (double) mRandom.nextInt() + mRandom.nextDouble();
        random1 = Math.abs(random1) % (pow / 2); // 0 ~ x/2
        double time = pow + random1;

        L.df("HCLogin reloginTime, result: %.2f sec", time);
        return time * 1000;
    }
    /**
     * Returns true when the loop should try again; the delay is slept here, after a failed try and
     * before the next pass.
     */
    private boolean restart(double sleepMillis) {
        L.d("HCLogin restart, begin.");
        boolean needSleep = false;
        try {
            // No connector address means there is nothing to reach, so the loop ends.
            boolean hasAddress = !TextUtils.isEmpty(DomainManager.getInstance().connector());
            if (!hasAddress) return false;

            // In INIT state any old connection is dropped and a new socket opened; a failed
            // connect asks for a retry.
            if (ConnState.INSTANCE.isInitState()) {
                if (Connector.INSTANCE.isQimConnected()) {
                    Connector.INSTANCE.disconnect();
                }

                QuillHelper.writeLog("HCLogin, restart, connect socket.");
                boolean success = Connector.INSTANCE.connectSocket().isSuccess();
                needSleep = !success;
            }

            if (ConnState.INSTANCE.isInvalidState()) {
                Connector.INSTANCE.disconnect();
                // disconnect leaves INIT, which reloginOnThread refuses: the login is still invalid.
                ConnState.INSTANCE.setConnState(ConnState.STATE_INVALID);

                LoginResult loginResult = reloginOnThread();
                // Only a timeout asks for a retry; any other login failure ends the loop.
                needSleep = isLoginTimeout(loginResult);
            }

        } catch (Exception e) {
            // An exception keeps whatever retry decision was reached before it was thrown.
            L.e("HCLogin restart", e);
        }

        if (needSleep) {
            L.df("HCLogin restart, delay: %.2f needRestart: %s", sleepMillis / 1000, needSleep);
            HCTools.sleep((long)sleepMillis, TimeUnit.MILLISECONDS);
        }
        return needSleep;
    }

    private boolean isLoginTimeout(LoginResult loginResult) {
        return LoginResult.SOCKET_TIMEOUT.equals(loginResult) ||
                LoginResult.SESSION_TIMEOUT.equals(loginResult);
    }

}
