/*
 * Runnable that deletes every record cleared from memory from the owner's record store when run on
 * the DB executor.
 */
package com.alibaba.sdk.android.httpdns.cache;

import java.util.List;

class RemoveRecordsTask implements Runnable {
    final HostCacheManager owner;
    final List records;

    RemoveRecordsTask(HostCacheManager owner, List records) {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void run() {
        owner.cacheStore.delete(records);
    }
}
