package com.alibaba.sdk.android.httpdns.storage;

import android.content.SharedPreferences;

/**
 * A part of the config kept in the account's preferences by ConfigStore.
 */
public interface ConfigItem {
    void restoreFromCache(SharedPreferences preferences);

    void saveToCache(SharedPreferences.Editor editor);
}
