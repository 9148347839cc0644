package com.galbevel.sdk.gcloud.listener;

/**
 * 上传结果回调，在UI线程调用
 */
public interface IUploaderListener {
	/**
	 * @param sourceFile 上传的本地文件
	 * @param cloudFileInfo 服务器返回的文件url
	 */
	void onSuccess(String sourceFile, String cloudFileInfo);

	void onFailed(String sourceFile, String description);
}
