package com.galbevel.sdk.gcloud.voice.listener;

/**
 * 语音转文字结果回调，在UI线程调用
 */
public interface IConverterListener {
	void onSuccess(String requestId, String result);

	void onError(String requestId, String error);
}
