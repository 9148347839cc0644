package com.quadania.mobileappsdk.common;

import org.json.JSONArray;

/**
 * Turns arrays (nested ones too) into JSON array text; null elements become JSON null.
 */
class ConvertToJSON {

    static String array2json(Object[] array) {
        return toJSONArray(array).toString();
    }

    private static JSONArray toJSONArray(Object[] array) {
        JSONArray json = new JSONArray();
        if (array == null) {
            return json;
        }
        for (Object item : array) {
            json.put(item instanceof Object[] ? toJSONArray((Object[]) item) : item == null ? org.json.JSONObject.NULL : item);
        }
        return json;
    }
}
