/*
 * Tracks how old one pending confirm is and turns that age into a resend period. Each run calls
 * setCurrentTime, which moves the state from INIT through OVER_THIRTY_MINUTES and OVER_TWO_HOURS
 * to END, and raises isChangedPeriod only when the state actually changes. The caller then reads
 * getState().period() to reschedule, and keeps the ScheduledFuture here so it can cancel it.
 */
package com.dorrolia.impushservice.dual;

import com.dorrolia.commom.log.LogUtils;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ImPushDualScheduledFuture {

    private static final String TAG = ImPushDualScheduledFuture.class.getSimpleName();

    public enum ScheduledState implements ScheduledPeriod {
        INIT {
            @Override
            public int period() {
                Random rand = new Random();
                // nextInt(10) gives 0 to 9, and %8 folds 8 and 9 onto 0 and 1, so 3 and 4 come up
                // twice as often as the others; for example, 9 gives 1 + 3 = 4.
                return rand.nextInt(10)%8 + 3;//3 to 10 minutes interval
            }
        }, OVER_THIRTY_MINUTES {
            @Override
            public int period() {
                return 10;
            }
        }, OVER_TWO_HOURS {
            @Override
            public int period() {
                return 60;
            }
        }, END {
            @Override
            public int period() {
                // Never used for scheduling: callers end the task on END before reading a period.
                return -1;
            }
        };
    }

    public interface ScheduledPeriod {
        int period();
    }

    private ScheduledFuture<?> scheduledFuture;
    private ScheduledState state;
    /**
     * Time the push was first received, in milliseconds; after a reconnect this can be well before
     * the object was created.
     */
    private long startTime;
    private long currentTime;
    /**
     * Cleared on every setCurrentTime, so it reflects only the latest update.
     */
    private boolean isChangedPeriod = false;


    public ImPushDualScheduledFuture(long startTime) {
        scheduledFuture = null;
        this.startTime = startTime;
        state = ScheduledState.INIT;
    }

    public void setScheduledFuture(ScheduledFuture<?> scheduledFuture) {
        this.scheduledFuture = scheduledFuture;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        long delta = currentTime - startTime;
        LogUtils.logd(TAG, "pushMesssage: " + scheduledFuture.toString() + ", overtime: " + TimeUnit.MILLISECONDS.toMinutes(delta) + "minutes, in thread:" + android.os.Process.myTid());
        isChangedPeriod = false;
        // The day check comes first, so after a day the state is END whatever the minutes say; for
        // example, 150 minutes gives OVER_TWO_HOURS, and under 30 minutes the state is left as it
        // was, so INIT stays INIT.
        if (TimeUnit.MILLISECONDS.toDays(delta) >= 1) {//over one day
            setState(ScheduledState.END);
        } else {
            long minute = TimeUnit.MILLISECONDS.toMinutes(delta);
            if (minute >= 120) {//over two hour
                setState(ScheduledState.OVER_TWO_HOURS);
            } else if (minute >= 30) {//over 30 minutes
                setState(ScheduledState.OVER_THIRTY_MINUTES);
            }
        }
    }

    public boolean isChangedPeriod() {
        return isChangedPeriod;
    }

    public ScheduledFuture<?> getScheduledFuture() {
        return scheduledFuture;
    }

    private void setState(ScheduledState state) {
        // Setting the same state raises no flag, so a task keeps its schedule until its age
        // crosses the next boundary.
        if (!this.state.equals(state)) {
            this.isChangedPeriod = true;
            this.state = state;
        }
    }

    public ScheduledState getState() {
        return state;
    }


}
