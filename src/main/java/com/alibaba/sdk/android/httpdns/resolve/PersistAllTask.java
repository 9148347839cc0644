/*
 * Deletes the given records from the owner's database on the DB executor; persistAll queues it
 * with every cached record.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import java.util.List;

class PersistAllTask implements Runnable {
    final HostRecordManager owner;
    final List records;

    PersistAllTask(HostRecordManager owner, List records) {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void run() {
        this.owner.database.delete(records);
    }
}
