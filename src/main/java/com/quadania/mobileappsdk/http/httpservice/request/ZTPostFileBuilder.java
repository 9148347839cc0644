/*
 * Sends one file as the whole raw body of an asynchronous POST. enqueue checks connectivity and
 * then the URL, builds the request from the inherited url, tag and headers, and wraps the file
 * body so upload progress reaches the callback. It then reports onStart and hands the call to a
 * client chosen by host. file(File) must be called before enqueue, because the body is built from
 * that field.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressRequestBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTMime;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.net.ConnectException;

public class ZTPostFileBuilder extends ZTHttpRequestBuilder<ZTPostFileBuilder> {

	private File file;

	@Override
	public ZTSynResponse execute() {
		return null;
	}

	@Override
	public void enqueue(final ZTAsynCallback callback) {
		// The connectivity check runs first, so when offline no request is built and the callback
		// only receives a ConnectException.
		if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
			GiantSDKLog.getInstance().i(IZTLibBase.TAG, "Network error, please try again later!");
			if (null != callback) {
				callback.onNetFailure(new ConnectException("Network error, please try again later"));
			}
			return;
		}

		// An empty URL logs, calls onNetFailure and returns, so the callback gets no onStart.
		if (TextUtils.isEmpty(url)) {
			GiantSDKLog.getInstance().e("URL 为空");
			if (null != callback) {
				callback.onNetFailure(new ConnectException("URL is empty"));
			}
			return;
		}

		// 构建请求对象
		url = rebuildUrl(url);
		// rebuildUrl's result is written back into the url field before the request uses it.
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);

		if (tag != null) {
			requestBuilder.tag(tag);
		}

		// 处理header
		if (null != headers) {
			appendHeaders(requestBuilder, headers);
		}

		// The MIME type is guessed from the file name alone, and the file becomes the entire body
		// with no multipart wrapping.
		RequestBody requestBody = RequestBody.create(
				ZTMime.guessMimeType(file.getName()), file);
		// The callback may be null here as well; the wrapper is created either way.
		ZTWrapProgressRequestBody wrapProgressRequestBody = new ZTWrapProgressRequestBody(
				requestBody, callback);
		Request request = requestBuilder.post(wrapProgressRequestBody).build();

		if (null != callback) {
			callback.onStart(request);
		}

		// The client is looked up by the host of the rebuilt URL, so requests to different hosts
		// may use different clients.
		OkHttpClient client = ZTHttpService
				.getHttpClient(request.url().host());
		// The same ZTAsynCallback object is given to OkHttp as the response callback.
		client.newCall(request).enqueue(callback);

	}

	public ZTPostFileBuilder file(File file) {
		this.file = file;
		return this;
	}

}
