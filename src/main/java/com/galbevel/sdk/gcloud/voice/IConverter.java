package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;

/**
 * 语音转文字。实现类同时是Runnable，由线程池执行转换
 */
public interface IConverter {
	boolean initialize();

	boolean convert(String filePath);

	void setListener(IConverterListener listener);

	void setVoiceLanguage(String language);

	void destroy();
}
