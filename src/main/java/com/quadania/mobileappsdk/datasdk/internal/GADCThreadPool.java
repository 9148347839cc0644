package com.quadania.mobileappsdk.datasdk.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors of the data SDK: one serial queue that keeps events in order, a shared pool for
 * uploads, and small pools for the uploads of the white-listed events.
 */
public class GADCThreadPool {

    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(factory("gadc-serial"));

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(factory("gadc-pool"));

    private static final ExecutorService[] CPU_POOLS = new ExecutorService[10];

    /**
     * A pool of poolNumber threads, kept per size; sizes outside 1..10 are clamped.
     */
    public static synchronized Executor getCpuPool(int poolNumber) {
        int n = Math.max(1, Math.min(10, poolNumber));
        if (CPU_POOLS[n - 1] == null) {
            CPU_POOLS[n - 1] = Executors.newFixedThreadPool(n, factory("gadc-cpu" + n));
        }
        return CPU_POOLS[n - 1];
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
