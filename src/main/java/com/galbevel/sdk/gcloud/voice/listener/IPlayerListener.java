package com.galbevel.sdk.gcloud.voice.listener;

/**
 * 播放事件回调，在UI线程调用
 */
public interface IPlayerListener {
	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onCompleted();

	void onError(String error);
}
