/*
 * Stand-in for the host app's framework (not served by any registry): a unit of background work.
 */
package com.norlelor.video.job;

public abstract class Job {
    public abstract void doWork();
}
