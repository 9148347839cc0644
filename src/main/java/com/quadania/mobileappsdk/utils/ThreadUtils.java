package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pools: a task's doInBackground runs on the pool, its result or failure is handed back on the
 * main thread.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService cpuPool;
    private static ExecutorService ioPool;

    private ThreadUtils() {
    }

    public static synchronized ExecutorService getCpuPool() {
        if (cpuPool == null) {
            cpuPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return cpuPool;
    }

    public static synchronized ExecutorService getIoPool() {
        if (ioPool == null) {
            ioPool = Executors.newCachedThreadPool();
        }
        return ioPool;
    }

    public static <T> void executeByCpu(final Task<T> task) {
        getCpuPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    if (task.isCanceled()) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (task.isCanceled()) {
                                return;
                            }
                            task.onSuccess(result);
                        }
                    });
                } catch (final Throwable t) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFail(t);
                        }
                    });
                }
            }
        });
    }

    public abstract static class Task<T> {
        private volatile boolean canceled;

        /** Drops the result: onSuccess is not called, onCancel is (on the main thread). */
        public void cancel() {
            if (canceled) {
                return;
            }
            canceled = true;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }

        public boolean isCanceled() {
            return canceled;
        }

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);
    }

    /** A task that only logs cancel and failure. */
    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
            Log.d("ThreadUtils", "onCancel: " + Thread.currentThread());
        }

        @Override
        public void onFail(Throwable t) {
            Log.e("ThreadUtils", "onFail: ", t);
        }
    }
}
