/*
 * Picks the heartbeat strategy and sends the pings. The current state and all counters are static
 * and shared by every constant; ping and the event callbacks change them while holding STATE_LOCK.
 * Lifecycle events (foreground, background, screen off, network loss, incoming message, login) are
 * posted to the SDK executor and switch the state there. ping() runs the current state's
 * pingImple, which sends one packet through sendPingPacket and may move to another state based on
 * the counted results. getPeriodSeconds tells the caller how long to wait before the next ping,
 * and each real state change resets the counters and notifies the listener.
 */
package com.dorrolia.hcim.manager;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 心跳状态
 */
public enum HeartbeatState {

    /**
     * App 处于前台，终端系统交互频繁
     */
    ACTIVE {
        @Override
        public void pingImple() {
            // The result never changes the state here; ACTIVE is left only through an event
            // callback.
            sendPingPacket();
        }
    },
    /**
     * App 处于前台&息屏、后台&解锁。
     * <ul>
     *     <li>心跳成功累计 3 次后进入探测模式</li>
     * </ul>
     */
    SEC_ACTIVE {
        @Override
        public void pingImple() {
            // Only successes are counted and failures do not reset the count, so any three
            // successes move to EXPLORE, whose counters start from zero through clearRecord.
            if (sendPingPacket()) {
                secActiveSuccessCount++;
            }
            if (secActiveSuccessCount >= MAX_SECACTIVE_SUCCESS_COUNT) {
                updateState(EXPLORE);
            }
        }
    },
    /**
     * App 处于后台&息屏期间，设备系统活动较少
     * <ul>
     *     <li>探测心跳（默认最小为 3 分钟，每一次进入探测阶段都会清空并重置心跳时间）</li>
     *     <li>探测成功，则心跳时间增大 3 分钟，进行下一轮探测</li>
     *     <li>探测失败，成功探测时间间隔为区间 (当前便捷心跳/时间 - 3分钟, 当前变心跳/时间]，进入稳定模式，获取最优稳定心跳</li>
     * </ul>
     */
    EXPLORE {
        @Override
        public void pingImple() {
            // Each success lengthens the probe by 180 s (180, 360, 540, ...); failures add up
            // across the whole phase and are not reset by a success.
            if (sendPingPacket()) {
                exploreCurrentHeart += HEART_STEP;
            } else {
                exploreFailureCount++;
            }
            // Capped at 20 minutes: starting at 180 s, six successes give 1260 s, which is over
            // 1200, so the value drops to 1140 and STABLE uses 1130 s.
            boolean update = exploreFailureCount >= MAX_EXPLORE_FAILURE_COUNT;
            if (exploreCurrentHeart > TimeUnit.MINUTES.toSeconds(20)) {
                exploreCurrentHeart = TimeUnit.MINUTES.toSeconds(19);
                update = true;
            }
            if (update) {
                // Set before updateState because clearRecord resets exploreCurrentHeart but not
                // stableHeart; five failures at 540 s give a stable period of 530 s.
                stableHeart = exploreCurrentHeart - 10; // 扣除错误率
                updateState(STABLE);
            }
        }

        @Override
        public long getPeriodSeconds() {
            return exploreCurrentHeart;
        }
    },
    /**
     * App 处于后台&息屏
     * <ul>
     *     <li>使用稳定心跳</li>
     *     <li>连续失败 5 次后重新进入探测模式。</li>
     * </ul>
     */
    STABLE {
        @Override
        public void pingImple() {
            // A success clears the failure count, so only five failures in a row send the state
            // back to EXPLORE, which restarts probing at 3 minutes.
            if (sendPingPacket()) {
                stableFailureCount = 0;
            } else {
                stableFailureCount++;
            }
            if (stableFailureCount >= MAX_STABLE_FAILURE_COUNT) {
                updateState(EXPLORE);
            }
        }

        @Override
        public long getPeriodSeconds() {
            return stableHeart;
        }
    },
    /**
     * 网络断开后的状态，仍会发送心跳。
     */
    IDLE {
        @Override
        public void pingImple() {
            // Pings keep going with no state change; leaving IDLE needs onForegroundUnlock,
            // onBackgroundUnlock or onLoginSuccess.
            sendPingPacket();
        }
    };

    public interface HeartbeatCallback {
        /**
         * 当心跳状态发生改变时，会回调给接口。
         */
        void onStateChanged(HeartbeatState state);
    }

    /**
     * 默认最小的心跳时间
     */
    private static final long MIN_HEART = TimeUnit.MINUTES.toSeconds(3);
    /**
     * 默认心跳的增量
     */
    private static final long HEART_STEP = TimeUnit.SECONDS.toSeconds(180);
    /**
     * secActiveSuccessCount 最大成功个数，达到后进入探测模式
     */
    private static final int MAX_SECACTIVE_SUCCESS_COUNT = 3;
    /**
     * exploreFailureCount 最大失败个数，认为即将进入稳定模式
     */
    private static final int MAX_EXPLORE_FAILURE_COUNT = 5;
    /**
     * stableFailureCount 最大失败个数，心跳耗尽
     */
    private static final int MAX_STABLE_FAILURE_COUNT = 5;
    /**
     * exploreFailureCount 失败个数
     */
    private static int exploreFailureCount;
    /**
     * secActiveSuccessCount 成功个数
     */
    private static int secActiveSuccessCount;
    /**
     * 当前探测的心跳时间
     */
    private static long exploreCurrentHeart = MIN_HEART;
    /**
     * stableHeart 即将使用的心跳时间
     */
    private static long stableHeart;
    /**
     * stableFailureCount 失败个数
     */
    private static int stableFailureCount;
    /**
     * 心跳计数器，用于调式
     */
    private static int pingCount;
    /**
     * 状态
     */
    private static HeartbeatState state = ACTIVE;
    /**
     * 回调
     */
    private static HeartbeatCallback listener;

    /**
     * 请求心跳接口，不同状态会使用不同的心跳策略。
     * @see #ACTIVE
     * @see #SEC_ACTIVE
     * @see #EXPLORE
     * @see #STABLE
     * @see #IDLE
     */
    public void ping() {
        // The shared lock keeps a ping from running at the same time as an event-driven switch of
        // state or counters.
        synchronized (STATE_LOCK) {
            pingImple();
        }
    }

    abstract void pingImple();

    /**
     * 获取当前心跳间隔时间
     */
    public long getPeriodSeconds() {
        return MIN_HEART;
    }

    /**
     * 获取当前状态
     */
    public static HeartbeatState getState() {
        // Read without the lock; events run later on the executor, so this may not yet show a
        // change just requested.
        return state;
    }

    /**
     * 设置监听
     */
    public static void setOnStateChangedListener(HeartbeatCallback listener) {
        HeartbeatState.listener = listener;
    }

    private static final Object STATE_LOCK = new Object();

    private static ExecutorService eventThread;

    /**
     * 网络断开
     */
    public static void onNetworkDisconnected() {
        // Moves to IDLE from any state; updateState does nothing if it is already IDLE.
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onNetworkDisconnected.");
                    updateState(IDLE);
                }
            }
        });
    }

    /**
     * 从当前状态回到前台解锁模式。
     * @see HeartbeatState#ACTIVE
     */
    public static void onForegroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onForegroundUnlock.");
                    // ACTIVE is left out, so coming back to the foreground while already active
                    // keeps the counters as they are.
                    switch (state) {
                        case SEC_ACTIVE:
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 从当前状态进入后台解锁模式。
     * @see HeartbeatState#SEC_ACTIVE
     */
    public static void onBackgroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onBackgroundUnlock.");
                    switch (state) {
                        case ACTIVE:
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 息屏时，从前台活跃状态进入 SEC_ACTIVE。
     */
    public static void onScreenOff() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onScreenOff.");
                    // Only ACTIVE reacts to screen-off; the background states keep their current
                    // strategy.
                    switch (state) {
                        case ACTIVE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 从当前消息接收回调中判断状态。
     * @see #EXPLORE
     * @see #STABLE
     * @see #SEC_ACTIVE
     */
    public static void onMessageReceived() {
        // Checked before posting so other states do not queue a task, and checked again inside the
        // task because the state can change before it runs.
        if (!EXPLORE.equals(state) && !STABLE.equals(state)) return;
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onMessageReceived.");
                    switch (state) {
                        case EXPLORE:
                        case STABLE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 登录成功触发，IDLE 状态按前后台切换到 ACTIVE 或 SEC_ACTIVE。
     *
     * @see #IDLE
     * @see #SEC_ACTIVE
     */
    public static void onLoginSuccess() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onLoginSuccess.");
                    // Only IDLE reacts to login: foreground goes to ACTIVE and background to
                    // SEC_ACTIVE.
                    switch (state) {
                        case IDLE:
                            updateIdleState();
                            break;
                    }
                }
            }

            private void updateIdleState() {
                if (AppLifecycleTracker.isAppForeground()) {
                    updateState(ACTIVE);
                } else {
                    updateState(SEC_ACTIVE);
                }
            }
        });
    }

    /**
     * 当发送 ping 包失败回调。
     * - 连接处于初始状态时，重新连接 socket。
     * - 连接处于无效状态时，进入重登录。
     */
    private static void onPingFailure() {
        // ConnState is told about the failure first and then asked for its state; init leads to a
        // socket reconnect and invalid to a login restart, each checked separately.
        ConnState.getInstance().onPingFailure();

        if (ConnState.getInstance().isInitState()) {
            QuillHelper.writeLog("HeartbeatState, onPingFailure, go connect socket.");
            Connector.INSTANCE.connectSocket();
        }
        if (ConnState.getInstance().isInvalidState()) {
            QuillHelper.writeLog("HeartbeatState, onPingFailure, go asyncRestart");
            HCLogin.getInstance().asyncRestart();
        }
    }

    private static void onPingSuccess() {
        ConnState.getInstance().onPingSuccess();
    }

    public static boolean sendPingPacket() {
        boolean success = false;
        // Any connection state other than INIT or VALID leaves success false and goes down the
        // failure path; pingCount goes up in the log call on every attempt.
        int connState = ConnState.getInstance().getState();
        QuillHelper.writeLog(String.format("Ping send, @%s, [%s][%s](%s)",
                Thread.currentThread().getName(),
                ConnState.getStateContent(connState),
                state, ++pingCount));
        switch (connState) {
            case ConnState.STATE_INIT: {
                // If always-keep-alive is off, the initial state counts as a success without
                // sending anything.
                if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || Connector.INSTANCE.ping()) {
                    success = true;
                }
            }
            break;
            case ConnState.STATE_VALID: {
                // A ping over IM is used only when the cached state is also valid; otherwise the
                // behaviour matches the initial state.
                if (ConnState.getInstance().getConnStateCache() == ConnState.STATE_VALID) {
                    success = Connector.INSTANCE.pingIm();
                } else if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || Connector.INSTANCE.ping()) {
                    success = true;
                }
            }
            break;
        }
        if (success) {
            onPingSuccess();
        } else {
            onPingFailure();
        }
        return success;
    }

    /**
     * 状态改变后需要的动作
     */
    private static void clearRecord() {
        // stableHeart is not reset, so the value learned in EXPLORE survives the switch to STABLE.
        exploreCurrentHeart = MIN_HEART;
        secActiveSuccessCount = 0;
        exploreFailureCount = 0;
        stableFailureCount = 0;
    }

    private static void updateState(HeartbeatState state) {
        // Setting the same state does nothing: the counters are kept and the listener is not
        // called. The listener runs on the thread that holds STATE_LOCK.
        if (HeartbeatState.state != state) {
            L.d("HeartbeatState updateState: " + state);
            clearRecord();
            HeartbeatState.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    private static ExecutorService getEventThread() {
        // Taken from the SDK on first use and cached for later events.
        if (eventThread == null) {
            eventThread = HCSDK.INSTANCE.getExecutor();
        }
        return eventThread;
    }

    /**
     * 获取心跳发送的个数，调式使用
     */
    public static int getPingCount() {
        return pingCount;
    }
}
