/*
 * Builds and asynchronously sends a multipart/form-data POST that mixes file parts with the
 * inherited params. Files are collected into a list by addFile and addFiles. enqueue checks
 * connectivity and the URL, applies the tag and headers, and adds one part per file and then one
 * text part per param. It then wraps the body for progress reporting, calls onStart and enqueues
 * the call on a client chosen by host. The file list stays on the builder, so every enqueue sends
 * every file added so far.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressRequestBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTMime;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZTPostFormBuilder extends ZTHttpRequestBuilder<ZTPostFormBuilder> {

    /**
     * List order is part order, and the same key may appear several times.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public ZTSynResponse execute() {
        return null;
    }

    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // When offline, the callback gets a ConnectException and nothing else; no request is
        // built.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("Network error, please try again later!");
            if (null != callback) {
                callback.onNetFailure(new ConnectException("Network error, please try again later"));
            }
            return;
        }

        // An empty URL logs, calls onNetFailure and returns, without calling onStart.
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            if (null != callback) {
                callback.onNetFailure(new ConnectException("URL is empty"));
            }
            return;
        }

        // 构建请求对象
        url = rebuildUrl(url);
        // Before this line, url was replaced by rebuildUrl's result, and that rebuilt value is
        // what the request uses.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (tag != null) {
            requestBuilder.tag(tag);
        }

        // 处理header
        if (null != headers) {
            appendHeaders(requestBuilder, headers);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Each file becomes a part named by its fileKey, with a URL-encoded file name; for example
        // "my photo.png" is sent as "my+photo.png", because URLEncoder turns spaces into plus
        // signs.
        for (FileInput fileInput : files) {
            try {
                builder.addFormDataPart(fileInput.fileKey,
                        URLEncoder.encode(fileInput.file.getName(), "UTF-8"),
                        RequestBody.create(ZTMime.guessMimeType(fileInput.file.getName()), fileInput.file));
            } catch (Throwable t) {
                // Fall back to the raw file name if it cannot be URL-encoded
                builder.addFormDataPart(fileInput.fileKey,
                        fileInput.file.getName(),
                        RequestBody.create(ZTMime.guessMimeType(fileInput.file.getName()), fileInput.file));
            }
        }

        // Params are added after all file parts, so in the body they follow the files.
        if (params != null) {
            for (String key : params.keySet()) {
                Object val = params.get(key);
                // Each value is sent as its toString() text; for example an Integer 5 becomes the
                // form field "5".
                builder.addFormDataPart(key, val.toString());
            }
        }

        // Because FORM was set on the builder, the body's content type is multipart/form-data with
        // a boundary that OkHttp generates.
        RequestBody requestBody = builder.build();
        ZTWrapProgressRequestBody wrapProgressRequestBody = new ZTWrapProgressRequestBody(requestBody, callback);
        Request request = requestBuilder.post(wrapProgressRequestBody).build();

        if (null != callback) {
            callback.onStart(request);
        }

        // The client is chosen by the request's host, taken from the rebuilt URL.
        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        client.newCall(request).enqueue(callback);

    }

    /**
     * Appends one file under fileKey; repeated calls with the same key add separate parts.
     */
    public ZTPostFormBuilder addFile(String fileKey, File file) {
        files.add(new FileInput(fileKey, file));
        return this;
    }

    /**
     * Only the map's values are used; its keys are ignored and every file is added under the
     * single fileKey, in the map's iteration order.
     */
    public ZTPostFormBuilder addFiles(String fileKey, Map<String, File> fileMap) {
        for (String key : fileMap.keySet()) {
            files.add(new FileInput(fileKey, fileMap.get(key)));
        }
        return this;
    }

    /**
     * Pairs a form part name with the file to upload; toString gives a readable form for logging.
     */
    public static class FileInput {

        public String fileKey;

        public File file;

        public FileInput(String fileKey, File file) {
            this.fileKey = fileKey;
            this.file = file;
        }

        @Override
        public String toString() {
            return "ZTPostFormBuilder#FileInput{" +
                    "fileKey='" + fileKey + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

}
