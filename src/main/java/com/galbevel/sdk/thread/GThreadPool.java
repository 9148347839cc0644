package com.galbevel.sdk.thread;

import com.galbevel.sdk.gcloud.GCloudLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的工作线程池，执行上传、下载、地址获取和转换任务
 */
public class GThreadPool {
	private ExecutorService executor;

	public GThreadPool(int threadCount) {
		executor = Executors.newFixedThreadPool(threadCount);
	}

	public void execute(Runnable task) {
		if (executor == null || executor.isShutdown()) {
			GCloudLog.w("thread pool is destroyed");
			return;
		}
		executor.execute(task);
	}

	/**
	 * 结束所有正在进行的任务
	 */
	public void destroy() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
