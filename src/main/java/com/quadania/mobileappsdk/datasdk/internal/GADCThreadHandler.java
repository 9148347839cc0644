package com.quadania.mobileappsdk.datasdk.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Handlers as executors: the main thread, or a named background thread (one per name, kept for
 * the process).
 */
public class GADCThreadHandler implements Executor {
    private static final Map<String, GADCThreadHandler> SUBS = new HashMap<>();
    private static GADCThreadHandler main;

    private final Handler handler;

    private GADCThreadHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public static synchronized GADCThreadHandler getMain() {
        if (main == null) {
            main = new GADCThreadHandler(Looper.getMainLooper());
        }
        return main;
    }

    public static synchronized GADCThreadHandler getSub(String threadName) {
        GADCThreadHandler sub = SUBS.get(threadName);
        if (sub == null) {
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            sub = new GADCThreadHandler(thread.getLooper());
            SUBS.put(threadName, sub);
        }
        return sub;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
