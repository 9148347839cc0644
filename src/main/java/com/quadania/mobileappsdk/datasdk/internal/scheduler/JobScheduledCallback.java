package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;

/**
 * The work of a job, called on each run.
 */
public interface JobScheduledCallback {
    void onJobScheduled(Context context, Job job);
}
