package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's settings kept in the engine's UserDefault (written by Lua). Read without the GL
 * thread, so it can run inside the crash callback.
 */
public class ConfigGame {
    public static String getStringForKey(String key, String defaultValue) {
        try {
            return Cocos2dxHelper.getStringForKey(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
