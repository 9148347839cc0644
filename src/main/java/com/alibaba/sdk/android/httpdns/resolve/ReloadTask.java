package com.alibaba.sdk.android.httpdns.resolve;

/**
 * The flag is setEnabled's clear argument. When true, reloadCache deletes every loaded record.
 */
class ReloadTask implements Runnable {
    final HostRecordManager owner;
    final boolean enabled;

    ReloadTask(HostRecordManager owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        this.owner.reloadCache(this.enabled);
    }
}
