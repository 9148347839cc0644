/*
 * Schedules jobs as periodic platform JobScheduler jobs that run in JobSchedulerService, using the
 * Job id as the JobInfo id. The constructor starts that service and looks up the system
 * JobScheduler. Adding a job cancels any earlier one with the same id and schedules it anew.
 * Removal cancels the platform job and drops the id from the WrapScheduler registry.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerScheduler implements IScheduler {
    private Context mContext;
    private ComponentName mServiceComponent;
    private JobScheduler jobScheduler;
    private SparseArray<JobSchedulerBean> jobAlarms;

    public JobSchedulerScheduler(Context context) {
        mContext = context.getApplicationContext();
        // 启动定时器服务
        statService();
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mServiceComponent = new ComponentName(mContext, JobSchedulerService.class);
    }

    /**
     * 添加任务
     * @param job
     */
    @Override
    public boolean addSchedulerJob(Job job) {

        boolean ret = false;

        if (job != null) {
            removeSchedulerJob(job.getJobId());
            // Because the platform job id is the Job id, scheduling or cancelling by id replaces
            // or stops the same entry.
            JobInfo.Builder jobBuilder = new JobInfo.Builder(job.getJobId(), mServiceComponent);
            // 间隔时间
            jobBuilder.setPeriodic(job.getIntervalMillis());
            // 任意网络环境下进行
            jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // 构造
            int result = jobScheduler.schedule(jobBuilder.build());
            // Any result other than RESULT_SUCCESS returns false, so WrapScheduler does not
            // register the job. Unlike the handler and alarm schedulers, a zero interval gets no
            // immediate run here.
            if (result == JobScheduler.RESULT_SUCCESS) ret = true;

        }

        return ret;
    }

    /**
     * 移除任务
     * @param job
     * @return
     */
    @Override
    public boolean removeSchedulerJob(Job job) {
        return removeSchedulerJob(job.getJobId());
    }

    @Override
    public boolean removeSchedulerJob(int jobId) {
        // Cancelling an id with no scheduled job has no effect; true is returned either way.
        jobScheduler.cancel(jobId);
        WrapScheduler.getInstance().remove(jobId);
        return true;
    }

    /**
     * 启动服务
     */
    public void statService() {
        Intent intent = new Intent(mContext, JobSchedulerService.class);
        mContext.startService(intent);
    }

    /**
     * 停止服务
     */
    public void stopService() {
        Intent intent = new Intent(mContext, JobSchedulerService.class);
        mContext.stopService(intent);
    }

    public class JobSchedulerBean {

        protected Job job;
        protected JobInfo.Builder jobBuilder;
        public JobSchedulerBean(Job job, JobInfo.Builder jobBuilder) {
            this.job = job;
            this.jobBuilder = jobBuilder;
        }
    }
}
