package com.quadania.mobileappsdk.datasdk.internal;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map2Json处理说明
 * 实现说明：
 * 1.将map的键值写成一层JSON对象；字符串、数字、布尔按原类型写入，其他对象写其toString
 */
public class GADCMap2Json {

    public static String mapS2Json(Map<String, String> map) {
        return toJson(map);
    }

    public static String mapO2Json(Map<String, Object> map) {
        return toJson(map);
    }

    private static String toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json.toString();
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                    json.put(entry.getKey(), value);
                } else {
                    json.put(entry.getKey(), value.toString());
                }
            } catch (Throwable e) {
                GADCLog.d(e, "map2json skip " + entry.getKey());
            }
        }
        return json.toString();
    }
}
