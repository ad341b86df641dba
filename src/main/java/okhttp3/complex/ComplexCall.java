/*
 * Races several copies of one HTTP call and returns the winning response. The schedule builds Task
 * runnables through the factory, and each Task executes a copy of the original RealCall whose
 * request the assist rewrites, with first marking the first copy. Every task reports back through
 * setResult. Tasks share an exception list and close their own route when they do not win, and a
 * task that finds all tasks complete closes every route except the winner's. A NoRouteException or
 * UnknownHostException stops new tasks from being started.
 */
package okhttp3.complex;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.NamedRunnable;

class ComplexCall {
    /**
     * Filled from task threads while getResponse reads it, so every access locks the list itself.
     */
    private final List<IOException> exceptions = new ArrayList<>();
    private final RealCall originCall;
    private final ComplexRequest complex;
    private final ComplexAssist assist;
    private final ComplexSchedule<Task, Response> schedule;

    ComplexCall(ComplexRequest complex) {
        this.complex = complex;
        this.originCall = complex.originCall;
        this.assist = ComplexConfig.getRequestAssist();
        this.schedule = new ComplexSchedule<>(new ComplexSchedule.TaskFactory<Task>() {
            @Override
            Task create(final boolean first, int id) {
                return new Task(id, originCall.copy(id, new RealCall.RequestTransform() {
                    @Override
                    public Request transform(Request request) {
                        return assist.transformRequest(request, first);
                    }
                }));
            }
        }, assist, originCall);
    }

    /**
     * Blocks in schedule(). With no response and at least one recorded IOException, it throws them
     * together as ComplexRequestException. Otherwise it reports to the assist the winner id (-1 if
     * none), the winning call or else the original, every tried address and the winner's socket
     * address.
     */
    public Response getResponse() throws IOException {
        Response response = schedule.schedule();
        Task winner = schedule.getWinnerTask();

        if (response == null) {
            synchronized (exceptions) {
                if (!exceptions.isEmpty()) {
                    throw new ComplexRequestException(exceptions);
                }
            }
        }
        InetSocketAddress winnerRoute = response != null ? response.socketAddress() : null;
        RealCall winnerCall = winner != null ? winner.call : null;
        assist.onComplexFinish(winner == null ? -1 : winner.id,
                winnerCall == null ? originCall : winnerCall,
                collectTriedAddress(), winnerRoute);
        // The event listener is notified only when a winning task exists.
        if (complex.eventListener != null && winner != null) {
            complex.eventListener.onComplexFinish(winner.id, winner.call);
        }
        assist.log(winnerCall == null ? originCall : winnerCall, "complex success");
        return response;
    }

    /**
     * Null routes are skipped, so the result can be shorter than the tried-route list.
     */
    private List<InetSocketAddress> collectTriedAddress() {
        List<Route> routeList = complex.getTriedRoutes();
        List<InetSocketAddress> addressList = new ArrayList<>(routeList.size());
        for (Route r : routeList) {
            if (r != null) {
                addressList.add(r.socketAddress());
            }
        }
        return addressList;
    }

    private class Task extends NamedRunnable {
        private final int id;
        private final RealCall call;

        Task(int id, RealCall call) {
            // The name joins the creating thread's name and the id. For example, "OkHttp
            // Dispatcher" and 2 give "OkHttp Dispatcher-Complex-2".
            super("%s-Complex-%d", Thread.currentThread().getName(), id);
            this.id = id;
            this.call = call;
        }

        @Override
        protected void execute() {
            Response response = null;
            long start;
            // The per-thread index lets code further down the call path tell which copy it runs
            // in. It is cleared in finally.
            ComplexIndexHelper.setRequestIndex(id);
            assist.log(call, "start request on " + Thread.currentThread().getName() + " "
                    + call.request().url().host());
            start = SystemClock.elapsedRealtime();
            try {
                response = call.executeSync();
            } catch (ComplexRequest.NoRouteException e) {
                assist.log(call, "stop complex");
                schedule.stopNewJob();
            } catch (ComplexRequest.ConnectSlowerException e) {
                assist.log(call, e.getMessage());
            } catch (IOException e) {
                synchronized (exceptions) {
                    exceptions.add(e);
                }
                if (e instanceof UnknownHostException) {
                    schedule.stopNewJob();
                }
            } finally {
                // Reporting in finally means the schedule hears from every task, including failed
                // ones that pass a null response.
                schedule.setResult(response, this);
                Route route = complex.currentRoute();
                // When the request no longer has a current route, the route of the task's own
                // response is used instead.
                if (route == null && response != null) {
                    route = response.route();
                }
                if (route != null) {
                    long cost = SystemClock.elapsedRealtime() - start;
                    assist.log(call, "response from id = " + id
                            + " route " + route + " cost:" + cost);
                    assist.onRouteFinish(id, call, route.socketAddress(), response != null, cost);
                }
                Response winnerResponse = schedule.getWinner();
                // Compared by identity. A task that is not the winner, including a failed one once
                // a winner exists, closes its own route.
                if (response != winnerResponse) {
                    complex.close(route);
                }
                if (schedule.isAllComplete()) {
                    complex.closeExcept(winnerResponse != null ? winnerResponse.route() : null);
                }
                ComplexIndexHelper.clearRequestIndex();
            }
        }
    }
}
