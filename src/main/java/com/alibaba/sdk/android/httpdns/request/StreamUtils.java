package com.alibaba.sdk.android.httpdns.request;

import java.io.BufferedReader;
import java.io.IOException;

public class StreamUtils {
    public static StringBuilder readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        for (int n; (n = reader.read(buf)) > 0; ) {
            sb.append(buf, 0, n);
        }
        return sb;
    }
}
