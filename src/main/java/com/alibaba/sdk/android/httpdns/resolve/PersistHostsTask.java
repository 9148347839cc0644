/*
 * Deletes, on the DB executor, the records that refreshHosts removed from the memory caches from
 * the owner's database.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import java.util.List;

class PersistHostsTask implements Runnable {
    final HostRecordManager owner;
    final List records;

    PersistHostsTask(HostRecordManager owner, List records) {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void run() {
        this.owner.database.delete(records);
    }
}
