/*
 * Schedules jobs as one-shot RTC_WAKEUP alarms that start AlarmService with the job id, and keeps
 * each job with its PendingIntent in jobAlarms. Repeats are not set here: AlarmService runs the
 * job and then calls the AlarmSchedulerAssist attached in addSchedulerJob, which re-arms the
 * stored PendingIntent or removes the job. Removal cancels the alarm and drops the job from the
 * WrapScheduler registry.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

public class AlarmScheduler implements IScheduler {

    private Context mContext;

    AlarmManager alarmManager;
    SparseArray<AlarmBean> jobAlarms;
    

    protected AlarmScheduler(Context context){
        mContext=context;
        jobAlarms=new SparseArray<AlarmBean>();
        alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

 


    @Override
    public boolean addSchedulerJob(Job job) {
        boolean ret=false;
        if(job!=null){
            job.setAlarmSchedulerStopListener(new AlarmSchedulerAssist(this) );
            int jobId = job.getJobId();
            // Clears any earlier alarm with this id. This also removes the id from the
            // WrapScheduler registry, which WrapScheduler.addJob refills after a successful add.
            removeSchedulerJob(jobId);
            // A zero or negative interval runs the callback once, at once, on the caller's thread,
            // and returns false, so the job is not registered.
            if(job.getIntervalMillis()<=0){
                job.getScheduledCallback().onJobScheduled(mContext,job);
            }else{
                Intent intent=new Intent(mContext,AlarmService.class);
                intent.setAction(AlarmService.ACTION);
                Bundle bundle=new Bundle();
                bundle.putInt(AlarmService.ALARM_JOB_ID,job.getJobId());
                intent.putExtras(bundle);
                // The job id is the request code, so FLAG_UPDATE_CURRENT replaces an earlier
                // pending intent for the same id instead of adding another. Android 12+ requires
                // FLAG_IMMUTABLE or FLAG_MUTABLE.
                PendingIntent pendingIntent= PendingIntent.getService(mContext,jobId,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                jobAlarms.put(jobId,new AlarmBean(job,pendingIntent));
                // setExact 仅在 API 19 及以上可用
                if(job.isAlarmExact()){
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
                        // One-shot alarm due interval milliseconds from now; with an interval of
                        // 60000 it fires about a minute after this call.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+job.getIntervalMillis(),pendingIntent);
                    }else{
                        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+job.getIntervalMillis(),pendingIntent);
                    }
                }else{
                    alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+job.getIntervalMillis(),pendingIntent);
                }

                ret=true;
            }
        }

        return ret;
    }



    @Override
    public boolean removeSchedulerJob(Job job) {
        return removeSchedulerJob(job.getJobId());
    }


    @Override
    public boolean removeSchedulerJob(int jobId) {

        // An unknown id cancels nothing and still returns true. WrapScheduler.getInstance() must
        // already be set, as it is once WrapScheduler has built this scheduler.
        AlarmBean bean=jobAlarms.get(jobId);
        if(bean!=null){
            alarmManager.cancel(bean.pendingIntent);
        }
        jobAlarms.remove(jobId);
        WrapScheduler.getInstance().remove(jobId);
        return true;
    }

    /**
     * Pairs a job with the PendingIntent used to arm it, so re-arming and cancelling target the
     * same alarm.
     */
    public class AlarmBean {

        protected Job job;
        protected PendingIntent pendingIntent;

        public  AlarmBean(Job job, PendingIntent pendingIntent){
             this.job=job;
            this.pendingIntent=pendingIntent;
        }
    }

    public interface AlarmSchedulerAssistListener {
        void repeat(int jobId);
        boolean stop(int jobId);
    }
}
