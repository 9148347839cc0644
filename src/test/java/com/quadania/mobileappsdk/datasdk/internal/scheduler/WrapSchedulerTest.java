package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WrapSchedulerTest {

    /** The scheduler outlives a test's Application: start it afresh on this one. */
    @Before
    public void setUp() throws Exception {
        Field field = WrapScheduler.class.getDeclaredField("wapScheduler");
        field.setAccessible(true);
        field.set(null, null);
    }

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

    /** A handler job added from a thread without a looper runs too. */
    @Test
    public void handlerJobAddedOffTheMainThreadRuns() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        final Job job = new Job().setJobType(0).setIntervalMillis(1000)
                .setScheduledCallback((c, j) -> ran.countDown())
                .setFinishedCondition(j -> true);
        final WrapScheduler scheduler = WrapScheduler.getInstance(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> scheduler.addJob(job));
        worker.start();
        worker.join();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    /** An alarm job fires through AlarmService, which runs the job and arms the next alarm. */
    @Test
    public void alarmJobRunsInAlarmServiceAndRearms() throws InterruptedException {
        final AtomicInteger runs = new AtomicInteger();
        Context context = RuntimeEnvironment.getApplication();
        Job job = new Job().setJobType(1).setIntervalMillis(60000)
                .setScheduledCallback(new JobScheduledCallback() {
                    @Override
                    public void onJobScheduled(Context context, Job job) {
                        runs.incrementAndGet();
                    }
                });
        WrapScheduler scheduler = WrapScheduler.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        assertTrue(scheduler.addJob(job));
        // the one-shot alarm fires: it leaves the alarm manager and starts the service
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarmManager).getNextScheduledAlarm();
        Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.ACTION, intent.getAction());
        assertTrue((Shadows.shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && Shadows.shadowOf(alarmManager).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(20); // onHandleIntent runs on the service's worker thread
        }

        assertEquals(1, runs.get());
        assertTrue(scheduler.contains(job.getJobId()));
        assertNotNull(Shadows.shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    /** A JobScheduler job runs in JobSchedulerService, whose run ends at once; a finished job is cancelled. */
    @Test
    public void jobSchedulerJobRunsInItsServiceAndStopsWhenFinished() {
        final AtomicInteger runs = new AtomicInteger();
        Context context = RuntimeEnvironment.getApplication();
        Job job = new Job().setJobType(2).setIntervalMillis(15 * 60000)
                .setScheduledCallback((c, j) -> runs.incrementAndGet())
                .setFinishedCondition(j -> true);
        WrapScheduler scheduler = WrapScheduler.getInstance(context);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        assertTrue(scheduler.addJob(job));
        assertNotNull(jobScheduler.getPendingJob(job.getJobId()));
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        assertFalse(service.onStartJob(new JobParameters(null, null, job.getJobId(), null, null, null, 0,
                false, false, false, null, null, null)));
        assertEquals(1, runs.get());
        assertNull(jobScheduler.getPendingJob(job.getJobId()));
        assertFalse(scheduler.contains(job.getJobId()));
    }
}
