package com.alibaba.sdk.android.httpdns.monitor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts how often a failure went through the whole server list.
 */
public class UpdateCounter {
    private final AtomicInteger count = new AtomicInteger();

    public void increase(int n) {
        count.addAndGet(n);
    }

    public int get() {
        return count.get();
    }
}
