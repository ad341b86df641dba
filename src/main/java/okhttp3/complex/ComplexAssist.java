package okhttp3.complex;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The racing policy the client's user hands to ComplexConfig: which requests race, how they are
 * changed per attempt, how attempts are spaced, counted and timed out, and where they run.
 */
public abstract class ComplexAssist {
    /**
     * One cached pool is shared by every policy. Idle threads are reused, and a new one is made
     * whenever all are busy, with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract boolean shouldEnableComplex(Request request);

    /** Milliseconds between two attempts; must be positive. */
    public abstract long interval(Request request);

    /** How many attempts at most; must be positive. */
    public abstract long maxCount(Request request);

    /** Milliseconds the whole race may take; must be positive. */
    public abstract long complexTimeout(Request request);

    /**
     * By default every attempt uses the request unchanged. first tells the first attempt apart
     * from later ones.
     */
    public Request transformRequest(Request request, boolean first) {
        return request;
    }

    /** Runs an attempt off the caller's thread, which waits for the race. */
    public void executeTask(Runnable task, boolean first, int index) {
        // An override that ran the task inline would hold the caller's thread until that attempt
        // finished.
        EXECUTOR.execute(task);
    }

    /**
     * These hooks do nothing by default; a policy overrides only those it needs.
     */
    public void log(Call call, String message) {
    }

    public void onRouteFinish(int id, Call call, InetSocketAddress address, boolean success, long costMillis) {
    }

    public void onComplexFinish(int winnerId, Call call, List<InetSocketAddress> triedAddress,
                                InetSocketAddress winnerAddress) {
    }

    /** The race this policy served is over. */
    public void release() {
    }
}
