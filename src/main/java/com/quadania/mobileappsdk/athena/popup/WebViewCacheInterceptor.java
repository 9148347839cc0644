/*
 * Serves web view requests from the locally cached act resources instead of the network. One
 * shared instance looks up each requested URL in every act's resource map held in
 * AthenaNetRes.mMap. On the first exact match whose file exists, it returns that file's bytes with
 * a MIME type guessed from the file's extension; otherwise it returns null.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;

public class WebViewCacheInterceptor implements WebViewRequestInterceptor {
    private static final String TAG = "athena";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile WebViewCacheInterceptor webViewCache;

    public static WebViewCacheInterceptor getInstance() {
        if (webViewCache == null) {
            synchronized (WebViewCacheInterceptor.class) {
                if (webViewCache == null) {
                    webViewCache = new WebViewCacheInterceptor();
                }
            }
        }
        return webViewCache;
    }

    /**
     * For example, a path ending in .json gives application/json, .png gives whatever MimeTypeMap
     * maps it to (null when there is no mapping), and a path with no extension gives text/html.
     */
    private String getMimeTypeFromUrl(String url) {
        try {
            String suffixes = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(suffixes)){
                if (suffixes.equals("json")){
                    return "application/json";
                }else {
                    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffixes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "text/html";
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        try {
            webResourceResponse = interceptRequest(view, request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        // URLs must match a res map key exactly, including any query string. A matched file is
        // read fully into memory and always declared as UTF-8.
        try {
            Iterator iterator = AthenaNetRes.mMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Map<String, String> resMap = AthenaNetRes.mMap.get(entry.getKey());
                if (resMap != null && resMap.containsKey(url)) {
                    String fileName = resMap.get(url);
                    String filePath = AthenaNetRes.getFileByName((String) entry.getKey(), fileName);
                    if (FileUtils.isFileExists(filePath)) {
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(FileIOUtils.readFile2BytesByStream(filePath));
                        // The MIME type comes from the local file path, not from the requested
                        // URL.
                        return new WebResourceResponse(getMimeTypeFromUrl(filePath), "UTF-8", byteArrayInputStream);
                    }
                } else {
                    Log.d(TAG, "Request---2.7.6.4:" + url + ",key=" + (String) entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
