package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's config and user values: the keys of ztsdk_config.properties plus what the SDK sets at run time
 * (game_id, accid, zoneId, charid, switches of the startup answer...). A new ZTUserInfo starts empty and
 * its table is the one getProps answers; get returns null for a key never set, set with null clears it.
 */
public class ZTUserInfo {
    private static Map<String, String> props = new HashMap<String, String>();

    public ZTUserInfo() {
        props = new HashMap<String, String>();
    }

    public static Map<String, String> getProps() {
        return props;
    }

    public String get(String key) {
        synchronized (props) {
            return props.get(key);
        }
    }

    public void set(String key, String value) {
        synchronized (props) {
            if (value == null) {
                props.remove(key);
            } else {
                props.put(key, value);
            }
        }
    }

    public void putAll(Properties properties) {
        if (properties == null) {
            return;
        }
        synchronized (props) {
            for (String name : properties.stringPropertyNames()) {
                props.put(name, properties.getProperty(name));
            }
        }
    }
}
