/*
 * Runs reloadCache on the DB executor with the clear flag that was given to setEnabled.
 */
package com.alibaba.sdk.android.httpdns.resolve;

class ReloadTask implements Runnable {
    final HostRecordManager owner;
    final boolean clear;

    ReloadTask(HostRecordManager owner, boolean clear) {
        this.owner = owner;
        this.clear = clear;
    }

    @Override
    public void run() {
        this.owner.reloadCache(this.clear);
    }
}
