package com.galbevel.sdk.gcloud.listener;

/**
 * 下载结果回调，在UI线程调用
 */
public interface IDownloaderListener {
	/**
	 * @param url 下载的url
	 * @param localFile 保存的本地文件
	 */
	void onSuccess(String url, String localFile);

	void onFailed(String url, String description);
}
