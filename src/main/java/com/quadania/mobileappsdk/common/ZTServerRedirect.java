package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The one setting that points the code's fixed hosts at another server: asset
 * {@code ztsdk_config.properties}, key {@code config.server.redirect} (e.g. {@code http://127.0.0.1:18080}).
 * When set, {@code https://host/path?q} is sent as {@code <redirect>/host/path?q}; when absent, URLs are unchanged.
 */
public final class ZTServerRedirect {
    private static volatile String base;

    private ZTServerRedirect() {
    }

    public static void init(Context context) {
        try (InputStream is = context.getAssets().open("ztsdk_config.properties")) {
            Properties properties = new Properties();
            properties.load(is);
            base = properties.getProperty("config.server.redirect");
        } catch (Throwable e) {
            base = null;
        }
    }

    public static String url(String url) {
        String to = base;
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(url) || url.startsWith(to)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        if (uri.getPort() != -1) {
            rest = rest.substring(String.valueOf(uri.getPort()).length() + 1);
        }
        return to + "/" + uri.getHost() + rest;
    }
}
