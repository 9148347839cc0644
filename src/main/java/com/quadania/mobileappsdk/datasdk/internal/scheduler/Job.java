/*
 * Holds one job's settings: its id, which scheduler runs it (jobType 0, 1 or 2 in WrapScheduler),
 * the interval, the callback and an optional finished condition. Public setters other than
 * setAlarmExact return this for chaining. Unassigned ids are drawn from one counter shared by all
 * jobs, starting at 1, and an id is fixed the first time it is read or set.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import java.util.concurrent.atomic.AtomicInteger;

public final  class Job  {
    /**
     * -1 means not yet assigned; getJobId assigns an id on first read.
     */
    private   int  jobId=-1;
    private   int  jobType=0;
    private long intervalMillis =0l;

    private JobScheduledCallback scheduledCallback =null;
    private JobFinishedCondition finishedCondition=null;
    private   boolean  isAlarmExact=false;

    /**
     * Set by AlarmScheduler when the job is added; AlarmService calls it to re-arm or stop the
     * job.
     */
    private AlarmScheduler.AlarmSchedulerAssistListener alarmSchedulerAssistListener=null;

   private static final AtomicInteger atomIncreseJobId=new AtomicInteger();


    protected AlarmScheduler.AlarmSchedulerAssistListener getAlarmSchedulerAssistListener(){
        return alarmSchedulerAssistListener;
    }

    protected void setAlarmSchedulerStopListener(AlarmScheduler.AlarmSchedulerAssistListener listener){
        alarmSchedulerAssistListener=listener;
    }

    public JobFinishedCondition getFinishedCondition() {
        return finishedCondition;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public int getJobId(){
        if(jobId<=-1){
            jobId =atomIncreseJobId.incrementAndGet();
        }
        return jobId;
    }

    public int getJobType() {
        return jobType;
    }

    public JobScheduledCallback getScheduledCallback() {
        return scheduledCallback;
    }



    public boolean isAlarmExact() {
        return isAlarmExact;
    }

    public void setAlarmExact(boolean alarmExact) {
        isAlarmExact = alarmExact;
    }

    public Job setFinishedCondition(JobFinishedCondition finishedCondition) {
        this.finishedCondition = finishedCondition;
        return  this;
    }

    public Job setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return  this;
    }

    public Job setJobId(int jobId) {
        // Any value of -1 or less draws a fresh id; 0 is kept as is, and WrapScheduler.addJob
        // rejects ids that are not positive.
        this.jobId = jobId<=-1?atomIncreseJobId.incrementAndGet():jobId;
        return  this;
    }

    public Job setJobType(int jobType) {
        this.jobType = jobType;
        return  this;
    }

    public Job setScheduledCallback(JobScheduledCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
        return  this;
    }

    @Override
    public String toString() {
        return "Job{" +
                "jobId=" + jobId +
                ", jobType=" + jobType +
                ", intervalMillis=" + intervalMillis +
                ", isAlarmExact=" + isAlarmExact +
                '}';
    }
}
