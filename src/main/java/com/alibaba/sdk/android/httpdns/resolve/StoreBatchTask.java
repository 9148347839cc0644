/*
 * Saves to the owner's database, on the DB executor, the records that saveBatch picked from a
 * batch response.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import java.util.ArrayList;

class StoreBatchTask implements Runnable {
    final HostRecordManager owner;
    final ArrayList records;

    StoreBatchTask(HostRecordManager owner, ArrayList records) {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void run() {
        this.owner.database.save(records);
    }
}
