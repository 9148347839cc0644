/*
 * Runnable that writes each config item of one HttpDnsConfig into that account's preferences file
 * and commits the edit.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

class SaveTask implements Runnable {

    private final Context context;

    private final HttpDnsConfig config;

    private final ConfigStore store;

    public SaveTask(Context context, HttpDnsConfig config, ConfigStore store) {
        this.context = context;
        this.config = config;
        this.store = store;
    }

    @Override
    public void run() {
        // Cleared before writing, so a save requested while this task runs queues a new task that
        // picks up those later changes.
        store.saving.set(false);
        SharedPreferences preferences = context.getSharedPreferences("httpdns_config_" + config.getAccountId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (ConfigItem configItem : config.getConfigItems()) {
            configItem.saveToCache(editor);
        }
        // commit writes synchronously on this executor thread, unlike apply, which defers the disk
        // write.
        editor.commit();
    }

}
