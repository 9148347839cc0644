package com.alibaba.sdk.android.httpdns.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorFactory {
    private static ThreadFactory named(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static ExecutorService newEventExecutor() {
        return Executors.newSingleThreadExecutor(named("httpdns_event"));
    }

    public static ExecutorService newReportExecutor() {
        return Executors.newSingleThreadExecutor(named("httpdns_report"));
    }
}
