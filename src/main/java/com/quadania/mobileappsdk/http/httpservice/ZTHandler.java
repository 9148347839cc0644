package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the request callbacks on the main thread.
 */
public class ZTHandler implements Executor {

    private static volatile ZTHandler main;
    private final Handler handler;

    private ZTHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public static ZTHandler getMain() {
        if (main == null) {
            synchronized (ZTHandler.class) {
                if (main == null) {
                    main = new ZTHandler(Looper.getMainLooper());
                }
            }
        }
        return main;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
