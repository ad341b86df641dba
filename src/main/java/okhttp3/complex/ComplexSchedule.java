/*
 * Launches up to maxCount tasks, one per interval, until some task reports a non-null result,
 * every launched task has finished, or the timeout passes. Tasks call setResult from their own
 * threads. The first non-null result wins through a compare-and-set, and each call wakes the
 * waiting scheduler. totalCount stays zero until launching stops, so the all-complete check cannot
 * end the loop while tasks are still being submitted. Times come from SystemClock.elapsedRealtime
 * in milliseconds.
 */
package okhttp3.complex;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Request;

class ComplexSchedule<Task extends Runnable, Result> {
    private final AtomicReference<Result> winner = new AtomicReference<>();
    private volatile Task winnerTask;
    private final AtomicInteger completeCount = new AtomicInteger();
    /**
     * Zero means launching has not finished; it is set once to the number of tasks actually
     * submitted.
     */
    private volatile int totalCount;
    private volatile boolean stopNewJob;
    private final TaskFactory<Task> factory;
    private final ComplexAssist assist;
    private final long interval;
    private final long maxCount;
    private final long timeout;

    ComplexSchedule(TaskFactory<Task> factory, ComplexAssist assist, Call call) {
        this.factory = factory;
        this.assist = assist;
        Request request = call.request();
        interval = assist.interval(request);
        maxCount = assist.maxCount(request);
        timeout = assist.complexTimeout(request);
    }

    void stopNewJob() {
        stopNewJob = true;
    }

    @SuppressWarnings("UnusedReturnValue")
    Result schedule() throws ComplexTimeoutException {
        int count = 0;
        long timeEnd;
        boolean isTimeOut = false;
        // All three settings must be positive, or scheduling fails before any task runs.
        if (interval <= 0 || maxCount <= 0 || timeout <= 0) {
            throw new IllegalArgumentException("invalid interval=" + interval + " or maxCount=" + maxCount + " or timeout" + timeout);
        }
        long start = SystemClock.elapsedRealtime();
        while (true) {
            timeEnd = SystemClock.elapsedRealtime() - start;
            // The timeout is checked before the winner, so a result that lands in the same pass as
            // the deadline still ends in ComplexTimeoutException.
            if (timeEnd > timeout) {
                isTimeOut = true;
                break;
            } else if (winner.get() != null  || (totalCount > 0 && completeCount.get() >= totalCount)) {
                //complete
                break;
            }
            //submit
            if (!stopNewJob && count < maxCount) {
                // The index is 1-based and count is bumped before executeTask, so count == 1 marks
                // the first task. Example: interval 500, maxCount 3: tasks 1, 2 and 3 start at
                // about 0, 500 and 1000 ms.
                Runnable runnable = factory.create(count == 0, ++count);
                assist.executeTask(runnable, count == 1, count);
            } else if (totalCount == 0){
                //one round is finished.
                totalCount = count;
                // Skips the wait so the exit conditions are checked again at once, since every
                // task may already have finished.
                continue;
            }
            synchronized (this) {
                try {
                    // A notifyAll from setResult can end this wait early; otherwise it lasts at
                    // most interval ms.
                    wait(interval);
                } catch (InterruptedException e) {
                    // An interrupt ends scheduling and returns whatever winner exists, possibly
                    // null; the thread stays interrupted for its caller.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (isTimeOut) {
            //time is up, stop.
            throw new ComplexTimeoutException(timeout, timeEnd);
        } else{
            // Can be null when every task finished without a non-null result, or after an
            // interrupt.
            return winner.get();
        }
    }

    void setResult(@Nullable Result result, Task task) {
        // Counts every finished task, including those with a null result, and happens before the
        // notify so the woken scheduler sees it.
        completeCount.getAndIncrement();
        // Later non-null results are counted but dropped. winnerTask is set after winner, so a
        // reader can briefly see a winner with a null task.
        if (result != null && winner.compareAndSet(null, result)) {
            this.winnerTask = task;
        }
        synchronized (this) {
            notifyAll();
        }
    }

    @Nullable
    Result getWinner() {
        return winner.get();
    }

    @Nullable
    Task getWinnerTask() {
        return winnerTask;
    }

    boolean isAllComplete() {
        int total = totalCount;
        // Same completion rule as in schedule: false while totalCount is still zero.
        return total > 0 && completeCount.get() >= total;
    }

    static abstract class TaskFactory<Task extends Runnable> {
        /**
         * isFirst is true only when index is 1.
         */
        abstract Task create(boolean isFirst, int index);
    }
}
