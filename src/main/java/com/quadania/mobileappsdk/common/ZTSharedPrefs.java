/*
 * Every method is synchronized on the class, so cache and file updates do not interleave across
 * threads. Each write commits to disk synchronously before updating the cache, so the two agree
 * once the call returns.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper over one SharedPreferences file named after the package, with an in-memory cache.
 * The first Context passed picks the file. Once a key is cached, getters never reread the file, so
 * writes made outside this class are not seen. The overloads taking a file name use that file instead
 * (cached under file name + key).
 */
public final class ZTSharedPrefs {
    private static SharedPreferences settings;
    /**
     * One map serves all value types and files. A key must keep one type, since the getters cast
     * the cached value and a mismatch throws ClassCastException.
     */
    private static Map<String, Object> preferenceMap = new HashMap<String, Object>();

    public synchronized static void deleteValue(Context context, String name) {
        getSharedPrefs(context).edit().remove(name).commit();
        // Removes only the plain key; entries cached under "fileName/name" by the file-name
        // overloads stay.
        preferenceMap.remove(name);
    }

    public synchronized static boolean getBoolean(Context context, String name) {
        // A missing key yields false here, or -1 in getInt, and that default is cached too, so
        // later reads keep returning it until putPair for that key runs.
        boolean result = false;
        if(preferenceMap.containsKey(name)) {
            result = (Boolean)preferenceMap.get(name);
        } else {
            result = getSharedPrefs(context).getBoolean(name, false);
            preferenceMap.put(name, result);
        }
        return result;
    }

    public synchronized static int getInt(Context context, String name) {
        int result = -1;
        if(preferenceMap.containsKey(name)) {
            result = (Integer)preferenceMap.get(name);
        } else {
            result = getSharedPrefs(context).getInt(name, -1);
            preferenceMap.put(name, result);
        }
        return result;
    }

    private synchronized static SharedPreferences getSharedPrefs(Context context) {
        if(settings == null) {
            settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return settings;
    }


    public synchronized static String getString(Context context, String name) {
        String result = "";
        if(preferenceMap.containsKey(name)) {
            result = (String)preferenceMap.get(name);
        } else {
            result = getSharedPrefs(context).getString(name, "");
            // This is an identity check: when the default "" literal comes back, nothing is cached
            // and the next call reads the file again.
            if(result != ""){
                preferenceMap.put(name, result);
            }
        }
        return result;
    }

    public synchronized static void putPair(Context context, String name, int value) {
        getSharedPrefs(context).edit().putInt(name,value).commit();
        preferenceMap.put(name, value);
    }

    public synchronized static void putPair(Context context, String name, Boolean value) {
        getSharedPrefs(context).edit().putBoolean(name,value).commit();
        preferenceMap.put(name, value);
    }

    public synchronized static void putPair(Context context, String name, String value) {
        getSharedPrefs(context).edit().putString(name,value).commit();
        preferenceMap.put(name, value);
    }

    public synchronized static String getString(Context context, String name, String fileName) {
        // Example: fileName "cfg" and name "token" give the cache key "cfg/token", which stays
        // apart from a default-file key "token".
        String key = fileName + "/" + name;
        String result = "";
        if(preferenceMap.containsKey(key)) {
            result = (String)preferenceMap.get(key);
        } else {
            result = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(name, "");
            if(result != ""){
                preferenceMap.put(key, result);
            }
        }
        return result;
    }

    public synchronized static void putPair(Context context, String name, String value, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(name,value).commit();
        preferenceMap.put(fileName + "/" + name, value);
    }

}
