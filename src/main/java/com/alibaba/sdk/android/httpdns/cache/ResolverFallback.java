package com.alibaba.sdk.android.httpdns.cache;

/**
 * Told by RequestStateListener how the current server answers.
 */
public interface ResolverFallback {
    /**
     * The server failed.
     */
    void escalate();

    /**
     * The server answered.
     */
    void recover();
}
