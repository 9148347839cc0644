package com.galbevel.sdk.gcloud.voice.listener;

/**
 * 录音事件回调，在UI线程调用
 */
public interface IRecorderListener {
	void onStart();

	/**
	 * @param seconds 录音时长（秒）
	 * @param recordFile 录音的amr文件路径
	 */
	void onStop(float seconds, String recordFile);

	void onError(String error);

	void onTimeRemain(float seconds);

	void onTimeUp();

	/**
	 * @param volume 0..1
	 */
	void onVolume(double volume);
}
