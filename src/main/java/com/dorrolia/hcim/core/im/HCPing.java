/*
 * Drives the client heartbeat: a repeating task on a shared scheduled executor pings through the
 * current HeartbeatState and stores the ping time. Every few pings the task also runs upkeep such
 * as pingback upload, time sync and a 24-hour connection check, which can drop the connection and
 * start HCLogin's restart loop. The task's period comes from HeartbeatState; when it changes,
 * through onStateChanged or as seen by the task itself, cancelAndRestart replaces the scheduled
 * future at the new rate. startPingTask begins the cycle and declines when the service was created
 * under two seconds earlier.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static android.os.SystemClock.elapsedRealtime;

public enum HCPing implements HeartbeatState.HeartbeatCallback {
    INSTANCE
    ;

    /**
     * The period the dynamic task was last scheduled with; each tick compares it to the current
     * state to detect a change.
     */
    private long lastHeartbeatPeriod;

    private ScheduledExecutorService dynamicHeartbeatExecutor;
    private ScheduledExecutorService stableHeartbeatExecutor;
    private ExecutorService instantHeartbeatExecutor;
    private Runnable dynamicCommand;
    /**
     * The current dynamic task; it is replaced only inside synchronized cancelAndRestart.
     */
    private ScheduledFuture<?> scheduledFuture;

    /**
     * Runs once when the enum initialises, registering for state changes before any task is
     * scheduled.
     */
    HCPing() {
        HeartbeatState.setOnStateChangedListener(this);
    }

    @Deprecated
    public void sendHeartbeat() {
        sendOnChildThread();
    }

    /**
     * Pings off the caller's thread but, unlike sendHeartbeat(Context), does not record the last
     * heartbeat time.
     */
    public void sendOnChildThread() {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.d("[HCPing] sendOnChildThread.");
                HeartbeatState.sendPingPacket();
            }
        });
    }

    /**
     * Catches Throwable because it runs inside fixed-rate tasks, where an escaping exception would
     * stop all further runs.
     */
    public void sendHeartbeat(Context context) {
        try {
            HeartbeatState.getState().ping();
            HCPrefUtils.setLastHeartbeatTime(context, elapsedRealtime());
        } catch (Throwable throwable) {
            L.e("[HCPing] sendHeartbeat", throwable);
        }
    }

    /**
     * Pings only while the app is in the foreground and the screen is on.
     */
    public void checkActive(final Context context) {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.d("[HCPing] checkActive.");
                if (!AppLifecycleTracker.isAppForeground()) return;

                if (!HCTools.isScreenOn(context)) return;

                HeartbeatState.sendPingPacket();
            }
        });
    }

    public void startPingTask() {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();

            boolean needGoing;
            needGoing = !isDaemonCrazy(context);
            if (!needGoing) {
                L.d("[HCPing] startPingTask, crazy daemon...");
                return;
            }
            // The creation time is stored only after the check passes, so any further start within
            // two seconds of this one is refused; if the check throws, the heartbeat still starts.
            HCPrefUtils.setLastServiceCreateTime(context, elapsedRealtime());
        } catch (Exception e) {
            L.e("[HCPing] startPingTask", e);
        }
        long delaySec = 5;
        startDynamicHeartbeatThread(delaySec);
    }

    /**
     * The future from this schedule is not kept, so cancelAndRestart cannot stop or reschedule
     * this task.
     */
    private void startStableHeartbeatThread(long initialDelaySec, long intervalSec) {
        if (stableHeartbeatExecutor == null) {
            L.d("[HCPing] startDynamicHeartbeatThread, new executor.");
            stableHeartbeatExecutor = HCSDK.INSTANCE.getScheduledExecutor();
        }

         stableHeartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat(HCSDK.INSTANCE.getSDKContext());
                handleOther();
            }
        }, initialDelaySec, intervalSec, TimeUnit.SECONDS);
    }

    /**
     * Reschedules with no delay at the new period, so the first ping at the new rate goes out at
     * once.
     */
    @Override
    public void onStateChanged(HeartbeatState state) {
        cancelAndRestart(0, state.getPeriodSeconds());
    }

    public void checkConnState() {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The invalid state, which reloginOnThread forces for unrecognized states, triggers
                // a relogin with no callback here.
                if (ConnState.getInstance().getState() == ConnState.STATE_INVALID) {
                    HCLogin.getInstance().relogin(null);
                }
                // The heartbeat time is recorded even when no relogin was needed.
                HCPrefUtils.setLastHeartbeatTime(HCSDK.getInstance().getSDKContext(), elapsedRealtime());

            }
        });
    }

    private boolean needSyncTime;
    private boolean needCheckDuration;
    /**
     * Uses the ping count: for example, count 15 uploads pingbacks and checks the duration, count
     * 33 syncs time and checks the duration, and count 0 does all three.
     */
    private void handleOther() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        int count = HeartbeatState.getPingCount();

        if (count % 5 == 0) {
            PingbackStore.INSTANCE.batchUpload();
        }
        if (count % 11 == 0) {
            needSyncTime = true;
        }
        if (count % 3 == 0) {
            needCheckDuration = true;
        }
        if (needSyncTime) {
            StandardTimeUtils.sync(context);
            needSyncTime = false;
        }
        if (needCheckDuration) {
            checkConnDuration(context);
            needCheckDuration = false;
        }
    }

    /**
     * A duration that is negative or at least 24 hours drops the connection and starts HCLogin's
     * restart loop; for example, a start time 25 hours old triggers this.
     */
    private void checkConnDuration(Context context) {
        long startTime = HCPrefUtils.getConnectStartTime(context);
        long duration = elapsedRealtime() - startTime;

        long validDuration = TimeUnit.DAYS.toMillis(1);
        boolean good = duration >= 0 && duration < validDuration;

        if (good) {
            L.d("[HCPing] regular checkConnDuration < 24h.");
        } else {
            QuillHelper.writeLog("[HCPing] checkConnDuration, will asyncRestart.");
            Connector.INSTANCE.disconnect();
            HCLogin.INSTANCE.asyncRestart();
        }
    }

    /**
     * True when the last service creation was 0 to 1999 ms ago; for example, 1500 ms ago counts,
     * while 2500 ms ago or a time in the future does not.
     */
    private boolean isDaemonCrazy(Context context) {
        long lastCreatePoint = HCPrefUtils.getLastServiceCreateTime(context);
        long duration = elapsedRealtime() - lastCreatePoint;

        return duration < TimeUnit.SECONDS.toMillis(2) &&
                duration >= 0;
    }

    private ExecutorService getInstantHeartbeatExecutor() {
        if (instantHeartbeatExecutor == null) {
            instantHeartbeatExecutor = HCSDK.INSTANCE.getExecutor();
        }
        return instantHeartbeatExecutor;
    }

    private void startDynamicHeartbeatThread(long initialDelaySec) {
        if (dynamicHeartbeatExecutor == null) {
            L.d("[HCPing] startDynamicHeartbeatThread, new executor.");
            dynamicHeartbeatExecutor = HCSDK.INSTANCE.getScheduledExecutor();
        }

        lastHeartbeatPeriod = HeartbeatState.getState().getPeriodSeconds();
        dynamicCommand = new Runnable() {
            @Override
            public void run() {
                try {
                    final HeartbeatState state = HeartbeatState.getState();
                    // On a period change the task reschedules itself with no delay and skips this
                    // ping, and the new schedule pings at once.
                    if (lastHeartbeatPeriod != state.getPeriodSeconds()) {
                        lastHeartbeatPeriod = state.getPeriodSeconds(); // 更新心跳频率，更新心跳任务
                        cancelAndRestart(0, state.getPeriodSeconds());
                        return;
                    }

                    Context context = HCSDK.INSTANCE.getSDKContext();
                    sendHeartbeat(context);
                    handleOther();
                } catch (Exception e) {
                    // Caught so that one failing tick does not end the fixed-rate schedule.
                    L.e("[HCPing] startHeartbeatLoop", e);
                }
            }
        };
        cancelAndRestart(initialDelaySec, lastHeartbeatPeriod);
    }

    /**
     * A period of zero or less is ignored and keeps the old task, since scheduleAtFixedRate
     * rejects it. cancel(false) lets a tick that is running finish, which matters when the tick
     * itself calls this method, and synchronized stops two callers from both scheduling.
     */
    private synchronized void cancelAndRestart(long initialDelaySec, long intervalSec) {
        if (intervalSec > 0) {
            if (scheduledFuture != null) scheduledFuture.cancel(false);
            if (dynamicHeartbeatExecutor != null) {
                if (dynamicCommand != null) {
                    scheduledFuture = dynamicHeartbeatExecutor.scheduleAtFixedRate(dynamicCommand,
                            initialDelaySec, intervalSec, TimeUnit.SECONDS);
                }
            }
        }
    }

}
