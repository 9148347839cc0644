package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService  extends JobService{

    @Override
    public boolean onStartJob(JobParameters params) {
        // The job runs here at once, so false: nothing is left for a later jobFinished.
        boolean ret=false;
        Job job=WrapScheduler.getInstance().get(params.getJobId());
        if(job!=null){
                job.getScheduledCallback().onJobScheduled(getBaseContext().getApplicationContext(),job);
                if(job.getFinishedCondition()!=null&&job.getFinishedCondition().needFinish(job)){
                    // A finished job is cancelled and leaves the registry, as with the other schedulers.
                    ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancel(job.getJobId());
                    WrapScheduler.getInstance().remove(job);
                }
        }
        return ret;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to retry this run after it is stopped.
        return false;
    }
}
