package com.galbevel.sdk.gcloud.listener;

/**
 * 上传服务器地址获取结果，在获取线程上调用
 */
public interface IServerGetterListener {
	void onSuccess(String ip, int port);

	void onError(String description);
}
