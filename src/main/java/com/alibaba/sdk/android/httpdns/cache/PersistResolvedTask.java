/*
 * Runnable that saves records built from one resolve response to the owner's record store when run
 * on the DB executor.
 */
package com.alibaba.sdk.android.httpdns.cache;

import java.util.ArrayList;

class PersistResolvedTask implements Runnable {
    final HostCacheManager owner;
    final ArrayList records;

    PersistResolvedTask(HostCacheManager owner, ArrayList records) {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void run() {
        owner.cacheStore.save(records);
    }
}
