package com.quadania.mobileappsdk.datasdk.internal.scheduler;

/**
 * Asked after each run; true removes the job instead of scheduling the next run.
 */
public interface JobFinishedCondition {
    boolean needFinish(Job job);
}
