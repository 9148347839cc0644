/*
 * Callback that AlarmService uses after each alarm run: repeat re-arms the stored PendingIntent
 * for the next interval, and stop removes the job through the owning AlarmScheduler.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.AlarmManager;
import android.os.Build;

class AlarmSchedulerAssist implements AlarmScheduler.AlarmSchedulerAssistListener {

    final AlarmScheduler owner;

    AlarmSchedulerAssist(AlarmScheduler    scheduler){
        owner=scheduler;
    }

    @Override
    public void repeat(int jobId) {
        // No bean means the job was already removed, so nothing is re-armed. The next run is timed
        // from now, not from the previous due time, so each cycle is the interval plus the time
        // spent handling.
        AlarmScheduler.AlarmBean bean=owner.jobAlarms.get(jobId);
        if(bean!=null){
            if(bean.job.isAlarmExact()){
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
                    owner.alarmManager.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+bean.job.getIntervalMillis(),bean.pendingIntent);
                }else{
                    owner.alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+bean.job.getIntervalMillis(),bean.pendingIntent);
                }
            }else{
                owner.alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+bean.job.getIntervalMillis(),bean.pendingIntent);
            }
        }

    }

    @Override
    public boolean stop(int jobId) {
        return owner.removeSchedulerJob(jobId);
    }
}
