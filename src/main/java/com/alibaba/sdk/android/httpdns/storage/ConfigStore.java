/*
 * Loads and saves every config item of an HttpDnsConfig in a SharedPreferences file named per
 * account, with each save run as a SaveTask on the config's executor.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigStore {

    /**
     * Set while a SaveTask is queued; SaveTask clears it when it starts, so calls made in between
     * add no second task.
     */
    final AtomicBoolean saving = new AtomicBoolean(false);

    public ConfigStore() {
    }

    public void loadConfig(Context context, HttpDnsConfig config) {
        SharedPreferences preferences = context.getSharedPreferences("httpdns_config_" + config.getAccountId(), Context.MODE_PRIVATE);
        for (ConfigItem configItem : config.getConfigItems()) {
            configItem.restoreFromCache(preferences);
        }
    }

    public void saveConfigAsync(Context context, HttpDnsConfig config) {
        // Only one save task is queued at a time
        if (saving.compareAndSet(false, true)) {
            try {
                config.getExecutor().execute(new SaveTask(context, config, this));
            } catch (Exception e) {
                // If the executor throws, the flag is cleared so that later saves are not blocked
                // for good.
                saving.set(false);
            }
        }
    }

}
