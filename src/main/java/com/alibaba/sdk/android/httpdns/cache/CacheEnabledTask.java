package com.alibaba.sdk.android.httpdns.cache;

/**
 * Runs on the DB executor and loads the stored records once the cache is enabled.
 */
class CacheEnabledTask implements Runnable {
    final HostCacheManager owner;

    CacheEnabledTask(HostCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.ensureLoaded();
    }
}
