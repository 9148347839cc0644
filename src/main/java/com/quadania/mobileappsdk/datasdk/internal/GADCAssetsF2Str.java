/*
 * Reads a whole text file from the app's assets as UTF-8 and returns it as one string, line by
 * line through a buffered reader into a builder. Any failure ends reading quietly, so the caller
 * gets whatever was read so far, or an empty string.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 实现说明：
 * 1.通过读取资源文件的内容获取得到对应的string对象 （InputStream获取文件数据流，BufferedReader读取相关内容）
 * 2.通过不断使用StringBuilder的append方法将数据流中的字符组装到io字符串对象
 */
public class GADCAssetsF2Str implements GADCNoProguard {

    public static String getAssetsFileString(String fName, Context ctx){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader=null;
        InputStream in = null;
        try {
            in = ctx.getAssets().open(fName);
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator: "a\nb"
                // comes back as "ab".
                sb.append(line);
            }
        } catch (Exception e) {
        }finally {
            try {
                if(in!=null){
                    in.close();
                }
            } catch (Exception e) {
            }
            try {
                if(reader!=null){
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }
}
