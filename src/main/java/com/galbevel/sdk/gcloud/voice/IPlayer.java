package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;

/**
 * 播放器
 */
public interface IPlayer {
	boolean initialize();

	/**
	 * @return 音频时长（毫秒）
	 */
	int play(String filePath);

	boolean pause();

	boolean resume();

	boolean stop();

	boolean reset();

	boolean isPlaying();

	boolean isPause();

	void setVolume(float left, float right);

	int getPlayPosition();

	void setListener(IPlayerListener listener);

	void destroy();
}
