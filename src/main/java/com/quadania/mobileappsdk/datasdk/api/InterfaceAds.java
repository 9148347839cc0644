package com.quadania.mobileappsdk.datasdk.api;

import java.util.Map;

/**
 * What an ad plugin (the class named by user info "config.ad.apiImpl.class") offers GiantAdApi.
 */
public interface InterfaceAds {
    void init();

    void showAds(Map<String, String> info);

    void preloadAds(Map<String, String> info);

    Boolean isAdReady(Map<String, String> info);

    void hideAds(Map<String, String> info);

    void spendPoints(int points);

    float queryPoints();

    String getPluginVersion();
}
