package com.gasdk.gup.sharesdk.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor share SDK's platform lookup by name ("MPlatformWX", ...): one platform per name.
 */
public class MPlatformReflect {
    private static final Map<String, MPlatform> PLATFORMS = new HashMap<>();

    public static synchronized MPlatform getMPlatform(String name) {
        MPlatform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new MPlatform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
