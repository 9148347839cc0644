package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;

/**
 * 录音设备
 */
public interface IRecorder {
	boolean initialize(int audioSource, int sampleRate, int channelConfig, int audioFormat);

	void setSavePath(String path);

	void setListener(IRecorderListener listener);

	void setMinTime(float minTime);

	void setMaxTime(float maxTime);

	boolean start();

	boolean stop();

	void cancel();

	boolean reset();

	boolean isRecording();

	double getAmplitude();

	void destroy();
}
