package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs jobs by posting delayed runnables to one Handler per job id, bound to the looper of the
 * thread that first adds that id, or to a background looper thread if that thread has none.
 */
public class HandlerScheduler implements IScheduler {

    Context mContext;
    SparseArray<Handler> jobHandlers;
    SparseArray<Runnable> jobRunnables;

    protected HandlerScheduler(Context context){
        mContext=context;
        jobHandlers=new SparseArray<Handler>();
        jobRunnables=new SparseArray<Runnable>();
    }




    @Override
    public boolean addSchedulerJob(Job job) {
        boolean ret=false;

        if(job!=null){
            int jobId = job.getJobId();
            removeSchedulerJob(jobId);
            // An interval of zero or less runs the callback once, right away.
            if(job.getIntervalMillis()<=0){
                job.getScheduledCallback().onJobScheduled(mContext,job);
            }else{
                HandlerJobRunnable runnable=new HandlerJobRunnable(this,job,jobId);
                jobRunnables.put(jobId,runnable);
                // Checked again under the class lock so that two threads adding the same id do not
                // create two handlers.
                if(jobHandlers.get(jobId)==null){
                    synchronized (HandlerScheduler.class){
                        if(jobHandlers.get(jobId)==null){
                            // Uses the calling thread's looper, or starts a looping background
                            // thread if it has none, so posted runnables always run.
                            Looper looper=Looper.myLooper();
                            if(looper==null){
                               HandlerThread thread=new HandlerThread("HandlerScheduler-"+jobId);
                               thread.start();
                               looper=thread.getLooper();
                            }
                            jobHandlers.put(jobId,new Handler(looper));
                        }
                    }
                }
                jobHandlers.get(jobId).postDelayed(jobRunnables.get(jobId),job.getIntervalMillis());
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
        // Clears all pending callbacks for the id. The handler itself is kept for later reuse by
        // the same id.
        if(jobHandlers.get(jobId)!=null){
            jobHandlers.get(jobId).removeCallbacksAndMessages(null);
        }
        jobRunnables.remove(jobId);
        WrapScheduler.getInstance().remove(jobId);
        return true;
    }
}
