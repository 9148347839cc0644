/*
 * Single entry point for scheduling: getInstance(Context) builds the one instance and its three
 * schedulers. addJob sends each job to one of them by jobType, and scheduledJobs records the jobs
 * that were scheduled. The services look jobs up here by id when they fire, and each scheduler's
 * removal deletes the id from this registry.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;
import android.util.SparseArray;

public class WrapScheduler  {
    private   HandlerScheduler handlerScheduler;
    private   AlarmScheduler alarmScheduler;
    private   JobSchedulerScheduler jobSchedulerScheduler;

    private SparseArray<Job> scheduledJobs;
    private Context mContext;
    private static WrapScheduler wapScheduler;

    private WrapScheduler(Context context){
        mContext=context.getApplicationContext();
        scheduledJobs=new SparseArray<Job>();
        handlerScheduler=new HandlerScheduler(mContext);
        alarmScheduler=new AlarmScheduler(mContext);
        jobSchedulerScheduler=new JobSchedulerScheduler(mContext);

    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    protected static WrapScheduler getInstance(){
        return wapScheduler;
    }


    public static WrapScheduler getInstance(Context context){
        if(wapScheduler==null){
            synchronized (WrapScheduler.class){
                if(wapScheduler==null){
                    wapScheduler=new WrapScheduler(context);
                }
            }
        }

        return wapScheduler;
    }

    public  boolean addJob(Job job){
       boolean ret=false;
       // Rejects null jobs, ids of 0 or less and missing callbacks, and types other than 0, 1 and
       // 2 leave ret false. Registration follows the add, because each add first removes the id
       // from this registry.
       if(job!=null&&job.getJobId()>0&&job.getScheduledCallback()!=null){
        switch (job.getJobType()){
            case 0:
                ret =handlerScheduler.addSchedulerJob(job);
                break;
            case 1:
                ret =alarmScheduler.addSchedulerJob(job);
                break;
            case 2:
                ret =jobSchedulerScheduler.addSchedulerJob(job);
                break;
        }
           if(ret){
               scheduledJobs.put(job.getJobId(),job);
           }
       }
        return ret;
    }


    public boolean contains(int jobId){
        return scheduledJobs.indexOfKey(jobId)>=0;
    }

    public boolean contains(Job job){
        // SparseArray.indexOfValue compares with ==, so this finds only the same Job object, not
        // an equal one.
        return scheduledJobs.indexOfValue(job)>=0;
    }

    public Job get(int jobId){
        return   scheduledJobs.get(jobId);
    }

    public void remove(int jobId){
        scheduledJobs.remove(jobId);
    }


    public void remove(Job job){
        scheduledJobs.remove(job.getJobId());
    }
}
