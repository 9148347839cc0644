/*
 * Parses the top level of a JSON object text into a concurrent map, reading every value with
 * getString.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Json2Map处理说明
 * 实现说明：
 * 1.将JSON最外层的键值解析到map中，值统一按字符串读取
 */
public class GADCJson2Map {
    public static Map<String,Object> json2MapO(String jsonStr){
        Map<String,Object> map = new ConcurrentHashMap<String,Object>();
        // 最外层解析
        try{
            // Null or empty input skips parsing; malformed JSON prints a stack trace; both return
            // an empty map.
            if(!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> keyItor = json.keys();
                while (keyItor.hasNext()) {
                    String key = keyItor.next();
                    map.put(key, json.getString(key));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 测试程序实现，测试数据是否转换成功即可
     */
    public static void main(String[] args) {
        // 测试Map转换
        System.out.print(json2MapO("{\"key1\":\"value1\",\"key2\":\"value2\"}"));
    }
}
