/*
 * Stand-in for the host app's framework (not served by any registry): a job queued for running.
 */
package com.norlelor.video.job;

public final class JobRequest {
    final Job job;

    private JobRequest(Job job) {
        this.job = job;
    }

    public static JobRequest from(Job job) {
        return new JobRequest(job);
    }
}
