package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WrapSchedulerTest {

    /** A handler job is kept while it repeats, runs each interval, and is dropped once finished. */
    @Test
    public void handlerJobRunsEachIntervalUntilFinished() {
        final AtomicInteger runs = new AtomicInteger();
        Job job = new Job().setJobType(0).setIntervalMillis(1000)
                .setScheduledCallback(new JobScheduledCallback() {
                    @Override
                    public void onJobScheduled(Context context, Job job) {
                        runs.incrementAndGet();
                    }
                })
                .setFinishedCondition(new JobFinishedCondition() {
                    @Override
                    public boolean needFinish(Job job) {
                        return runs.get() >= 2;
                    }
                });
        WrapScheduler scheduler = WrapScheduler.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(scheduler.addJob(job));
        assertTrue(scheduler.contains(job.getJobId()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, runs.get());
        assertTrue(scheduler.contains(job.getJobId()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, runs.get());
        assertFalse(scheduler.contains(job.getJobId()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, runs.get());
    }
}
