/*
 * Races connection attempts over several routes and returns the first RealConnection that
 * connects. The first task reuses the original connection, and later tasks open new connections on
 * the next routes of the selection. New jobs are stopped once the selection is exhausted. Each
 * task connects on its own thread, records its outcome in the schedule and cancels its connection
 * unless it won. connect() then returns the winner or rethrows the first RouteException any task
 * hit.
 */
package okhttp3.complex;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.internal.NamedRunnable;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.connection.RouteSelector;

public class ComplexConnection {
    private final ComplexAssist assist;
    private final ComplexSchedule<Task, RealConnection> schedule;
    /**
     * compareAndSet from null keeps only the earliest failure. Later RouteExceptions are
     * discarded, so connect() always throws the first one.
     */
    private final AtomicReference<RouteException> firstRouteException = new AtomicReference<>();
    /**
     * Holds the address of every route a task was created for, in creation order and including
     * failed ones. It is handed to the assist as the tried set.
     */
    private final List<InetSocketAddress> triedAddress = new ArrayList<>();

    public ComplexConnection(final int connectTimeout,
                             final int readTimeout,
                             final int writeTimeout,
                             final int pingIntervalMillis,
                             final int maxConcurrentStreams,
                             final boolean connectionRetryEnabled,
                             final Call call,
                             final EventListener eventListener,
                             final RealConnection originConnection,
                             final RouteSelector.Selection routeSelection,
                             final ConnectionPool connectionPool,
                             final int networkType) {
        this.assist = ComplexConfig.getConnectAssist();
        ComplexSchedule.TaskFactory<Task> taskFactory =
                new ComplexSchedule.TaskFactory<Task>() {
                    @Override
                    Task create(boolean first, int id) {
                        // The first task reuses originConnection and later ones take
                        // routeSelection.next(). For example, with one route left, task 2 takes
                        // it, hasNext turns false, and the schedule is told to start no more jobs.
                        RealConnection connection = first ? originConnection :
                                new RealConnection(connectionPool, routeSelection.next(), networkType);
                        if (!routeSelection.hasNext()) {
                            schedule.stopNewJob();
                        }
                        triedAddress.add(connection.route().socketAddress());
                        return new Task(id, connection, connectTimeout,
                                readTimeout, writeTimeout, pingIntervalMillis,
                                maxConcurrentStreams, connectionRetryEnabled,
                                call, eventListener);
                    }
                };
        this.schedule = new ComplexSchedule<>(taskFactory, assist, call);
    }

    /**
     * A ComplexTimeoutException is wrapped, so callers only ever see RouteException. Without a
     * connection or winner it throws the first recorded failure, or a generic RouteException if no
     * task failed. On success it reports the winner to the assist and to the winner's listener.
     */
    public RealConnection connect() {
        RealConnection connection = null;
        try {
            connection = schedule.schedule();
        } catch (ComplexTimeoutException e) {
            throw new RouteException(e);
        }
        Task winnerTask = schedule.getWinnerTask();
        if (connection == null || winnerTask == null) {
            if (firstRouteException.get() != null) {
                throw firstRouteException.get();
            }
            throw new RouteException(new IOException("winner or task null and no exception"));
        }
        assist.onComplexFinish(winnerTask.id, winnerTask.call, triedAddress,
                connection.route().socketAddress());
        if (winnerTask.eventListener != null) {
            winnerTask.eventListener.onComplexFinish(winnerTask.id, winnerTask.call);
        }
        return connection;
    }

    private class Task extends NamedRunnable {
        private final int id;
        private final RealConnection connection;
        private final int connectTimeout;
        private final int readTimeout;
        private final int writeTimeout;
        private final int pingIntervalMillis;
        private final int maxConcurrentStreams;
        private final boolean connectionRetryEnabled;
        /**
         * Every task gets the same call and listener. connect() uses the winner's copies to report
         * completion.
         */
        private final Call call;
        private final EventListener eventListener;

        Task(int id,
             RealConnection connection,
             int connectTimeout,
             int readTimeout,
             int writeTimeout,
             int pingIntervalMillis,
             int maxConcurrentStreams,
             boolean connectionRetryEnabled,
             Call call,
             EventListener eventListener) {
            super("%s-ComplexConnection-%d", Thread.currentThread().getName(), id);
            this.id = id;
            this.connection = connection;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.pingIntervalMillis = pingIntervalMillis;
            this.maxConcurrentStreams = maxConcurrentStreams;
            this.connectionRetryEnabled = connectionRetryEnabled;
            this.call = call;
            this.eventListener = eventListener;
        }

        @Override
        protected void execute() {
            ComplexIndexHelper.setConnectionIndex(id);
            assist.log(call, "start complex connect on " + Thread.currentThread().getName()
                    + " " + connection.route());
            boolean success = false;
            // Stays -1 when connect throws, so onRouteFinish receives -1 as the cost of a failed
            // attempt.
            long cost = -1;
            try {
                long start = SystemClock.elapsedRealtime();
                connection.connect(connectTimeout, readTimeout, writeTimeout,
                        pingIntervalMillis,
                        maxConcurrentStreams, connectionRetryEnabled, call, eventListener);
                cost = SystemClock.elapsedRealtime() - start;
                success = true;
                assist.log(call, "connect success on " + id + " cost:" + cost
                        + " " + connection.route());
            } catch (RouteException e) {
                assist.log(call, "connect failed on " + id + " " + connection.route() + " error:" + e.getMessage());
                firstRouteException.compareAndSet(null, e);
            } finally {
                // setResult comes before getWinner, so the winner check below sees this task's own
                // outcome.
                schedule.setResult(success ? connection : null, this);
                assist.onRouteFinish(id, call, connection.route().socketAddress(),
                        success, cost);
                // A failed task always cancels, because it reported null and its connection can
                // never be the winner. A successful task cancels only if another connection won,
                // which leaves just the winner open.
                if (schedule.getWinner() != connection) {
                    assist.log(call, "close self " + connection.route());
                    connection.cancel();
                }
                // Cleared in finally so a pooled thread does not carry this task's index into
                // later work.
                ComplexIndexHelper.clearConnectionIndex();
            }
        }
    }
}
