/*
 * Stand-in for the host app's framework (not served by any registry): runs queued jobs one after
 * another on a background thread.
 */
package com.norlelor.video.job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JobManager {
    private static final JobManager INSTANCE = new JobManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JobManager");
        thread.setDaemon(true);
        return thread;
    });

    public static JobManager getInstance() {
        return INSTANCE;
    }

    public void enqueue(final JobRequest request) {
        worker.execute(() -> request.job.doWork());
    }
}
