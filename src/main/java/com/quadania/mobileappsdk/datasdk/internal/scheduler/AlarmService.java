/*
 * Handles the intents fired by AlarmScheduler's alarms. It reads the job id, finds the job in the
 * WrapScheduler registry and runs its callback on the service's worker thread. It then asks the
 * job's finished condition whether to stop the job or re-arm it.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class AlarmService extends IntentService {
    public final static String ACTION="giant.wrappedscheduler.scheduleService";
    public final static String ALARM_JOB_ID="ALARM_JOB_ID";

    public AlarmService() {
        super("alarm_scheduler");
    }

    public AlarmService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent!=null&&intent.getAction().equals(ACTION)){
            // A missing id reads as -1 and is ignored; ids assigned by Job start at 1, so only
            // positive values are looked up.
            int jobId=intent.getExtras().getInt(ALARM_JOB_ID,-1);
            if(jobId>0){
                // Null once the job has been removed, so a late alarm for a removed job does
                // nothing.
                Job job=WrapScheduler.getInstance().get(jobId);
                if(job!=null){
                    job.getScheduledCallback().onJobScheduled(getBaseContext().getApplicationContext(),job);
                    if(job.getFinishedCondition()!=null&&job.getFinishedCondition().needFinish(job)){
                        if(job.getAlarmSchedulerAssistListener()!=null){
                            job.getAlarmSchedulerAssistListener().stop(jobId);
                        }
                    }else{
                        if(job.getAlarmSchedulerAssistListener()!=null){
                            job.getAlarmSchedulerAssistListener().repeat(jobId);
                        }
                    }
                }
            }
        }
    }
}
