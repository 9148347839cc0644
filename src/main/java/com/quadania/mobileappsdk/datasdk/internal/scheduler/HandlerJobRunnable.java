/*
 * Runs one Handler job: calls its callback, then removes the job if its finished condition holds,
 * or else posts again after one interval.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

class  HandlerJobRunnable implements Runnable{
    final HandlerScheduler owner;
    final  Job job;
    final int jobId;
    HandlerJobRunnable(HandlerScheduler    scheduler,Job job,int jobId){
        owner=scheduler;
            this.job=job;
            this.jobId=jobId;
    }

    @Override
    public void run() {
            job.getScheduledCallback().onJobScheduled(owner.mContext,job);
            if(job.getFinishedCondition()!=null&&job.getFinishedCondition().needFinish(job)){
                owner.removeSchedulerJob(job);
            }else{
              // Reposts the runnable stored for this id, so the cycle continues until
              // removeSchedulerJob clears the handler's queue.
              owner.jobHandlers.get(jobId).postDelayed(owner.jobRunnables.get(jobId),job.getIntervalMillis());
            }
 
    }
}
