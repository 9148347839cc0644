package com.quadania.mobileappsdk.datasdk.internal.scheduler;

/**
 * One back end of WrapScheduler (handler, alarm or JobScheduler).
 */
public interface IScheduler {
    /**
     * True when the job is scheduled to run again later, so WrapScheduler keeps it.
     */
    boolean addSchedulerJob(Job job);

    boolean removeSchedulerJob(Job job);

    boolean removeSchedulerJob(int jobId);
}
