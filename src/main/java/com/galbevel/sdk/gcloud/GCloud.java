/*
 * Uploads local files to a cloud server over a socket and downloads files by URL, running each job
 * on a thread pool, and keeps a local working directory for these files. initialize must run
 * first: it sets the context and IDs, creates the pool and the directory, and starts a server
 * lookup whose result reaches serverGetterListener, which stores the upload IP and port in fields
 * and SharedPreferences. Upload and download results pass through the private hooked listeners,
 * which notify the registered hook listeners first and then the app's listener. A failed upload or
 * lookup calls regainUploadAddress, which retries a bounded number of times before falling back to
 * the cached address.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.gcloud.listener.IServerGetterListener;
import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.net.GSocketClient;
import com.galbevel.sdk.net.GWebClient;
import com.galbevel.sdk.thread.GThreadPool;
import com.galbevel.sdk.utils.GCryptUtils;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Random;

/**
 * 云存储SDK实现云端上传下载功能
 *
 */
public class GCloud {
	/**
	 * Static, so it is shared by every GCloud instance; it is set before the deletion task is
	 * queued and cleared at the task's end, so another deleteAllGCloudFile call during a clear
	 * returns without queueing a second task.
	 */
	static boolean isClearingGCloud = false;
	protected int GameID;

	protected Context context;
	/**
	 * Always ends with a separator. It is null until initialize, set by initGCloudPath and
	 * replaced by createDir, and serves as the download directory and as the base path for
	 * deleteGCloudFile, isGCloudFileExist and deleteAllGCloudFile.
	 */
	public String GCLOUD_DIR = null;
	/**
	 * uploadFile queues an upload only when CloudIP is non-null and CloudPort is non-zero;
	 * switchServer sets CloudIP back to null.
	 */
	protected String CloudIP = null;
	protected int CloudPort = 0;
	/**
	 * Each new GServerGetter reads this field when it is created, so setServer only affects
	 * lookups started afterwards.
	 */
	protected String httpServer = "http://config-server.example/voiceWeb/getconf.php";
	protected String SDK_VERSION = "1.0.0.2019_07_31.Android";

	protected long UserID;

	// 缓存ip和端口key值
	private String key_upload_ip = "upload_ip";
	/**
	 * An empty ip or a port of 0 under these keys counts as no cached address, both in initialize
	 * and in getUploadAddressFromCache.
	 */
	private String key_upload_port = "upload_port";
	protected String appName;
	protected String appVer;
	
	/**
	 * Created with 4 threads in initialize; all lookups, uploads, downloads and the deletion task
	 * run on it.
	 */
	protected GThreadPool threadPool;
	/**
	 * The most recent address lookup; regainUploadAddress, initialize and switchServer call
	 * disconnect on the old one before replacing it.
	 */
	private GServerGetter serverGetter;
	// 分区号
	protected int ZoneID;

	// 自动更新地址次数
	private int maxRetryCount = 5;
	/**
	 * Counts lookups started by regainUploadAddress since the last fallback; with maxRetryCount 5,
	 * calls one to five each start a lookup, and the sixth resets the count to 0 and reads the
	 * cache.
	 */
	private int currentRetryCount = 0;

	// 下载监听回调接口声明
	IDownloaderListener downloaderListener = null;
	// 上传监听回调接口声明
	IUploaderListener uploaderListener = null;
	
	/**
	 * No-op base for upload hooks; the constructor is protected and the class is an inner class,
	 * so subclasses need an enclosing GCloud instance; register them with
	 * registerHookedUploadListener.
	 */
	public class HookedUploadListener implements IUploaderListener {
		protected HookedUploadListener() {
		}
		public void onFailed(String sourceFile, String description) {}
		public void onSuccess(String sourceFile, String cloudFileInfo) {}
	}
	/**
	 * No-op base for download hooks, registered with registerHookedDownloadListener and notified
	 * before downloaderListener.
	 */
	public class HookedDownloadListener implements IDownloaderListener {
		protected HookedDownloadListener() {
		}
		public void onFailed(String url, String description) {}
		public void onSuccess(String url, String localFile) {}
	}
	
	/**
	 * Receives the lookup result: an error starts another attempt through regainUploadAddress, and
	 * a success replaces the upload endpoint and writes it to the cache.
	 */
	private IServerGetterListener serverGetterListener = new IServerGetterListener() {
		public void onError(String description) {
			GCloudLog.e(description);
			regainUploadAddress();
		}

		public void onSuccess(String ip, int port) {
			CloudIP = ip;
			CloudPort = port;
			saveUploadAddress();
		}
	};

	/**
	 * 获取app设置的应用目录
	 * 
	 * @return app应用目录
	 */
	private String getAppDataDir() {
		// Builds the app's files directory plus "GCloud/", and falls back to the system data
		// directory plus "/GCloud/" if reading the files directory throws, for example when
		// context is null.
		String appDataDir;
		try {
			appDataDir = context.getFilesDir().getParent() + File.separator + context.getFilesDir().getName() + File.separator + "GCloud" + File.separator;
		} catch (Exception e) {
			// 设置为tmp目录
			e.printStackTrace();
			appDataDir = Environment.getDataDirectory().getAbsolutePath() + "/GCloud/";
			GCloudLog.e("getAppDataDir Error, Will use tmp folder:" + appDataDir);
		}
		return appDataDir;
	}

	/**
	 * 获取缓存中的上传地址
	 */
	private void getUploadAddressFromCache() {
		// If the cache is empty, this calls regainUploadAddress with the counter already reset to
		// 0, so a new round of up to five lookups begins instead of stopping.
		String ip = (String) SharedPreferencesUtils.getParam(context, key_upload_ip, "");
		int port = (Integer) SharedPreferencesUtils.getParam(context, key_upload_port, 0);
		if (TextUtils.isEmpty(ip) || port == 0) {
			regainUploadAddress();
		} else {
			GCloudLog.d("使用缓存的Ip和地址:" + ip + ":" + port);
			CloudIP = ip;
			CloudPort = port;
		}
	}

	/**
	 * 初始化SDK工作路径
	 */
	private void initGCloudPath() {
		// 获取app工作目录
		GCLOUD_DIR = getAppDataDir();
		GCloudLog.d("GCloud目录：" + GCLOUD_DIR);
		// 判断目录是否存在
		if (!GFileUtils.isFolderExist(GCLOUD_DIR)) {
			// 创建一个空的目录
			GFileUtils.makeDirs(GCLOUD_DIR);
			GCloudLog.d("GCloud目录创建成功");
		}
	}

	/**
	 * 重新获取上传ip和地址
	 */
	final void regainUploadAddress() {
		// Called after a lookup error or a failed upload, so both kinds of failure draw on the
		// same retry count.
		if (currentRetryCount == maxRetryCount) {
			// 次数到了退出
			currentRetryCount = 0;
			getUploadAddressFromCache();
		} else {
			currentRetryCount++;
			if (serverGetter != null) {
				serverGetter.disconnect();
			}
			// 延迟300~500ms后重新获取
			long random = new Random().nextInt(200);
			long delay = 500 - random;
			serverGetter = new GServerGetter(httpServer, appName, appVer, delay);

			serverGetter.setListener(serverGetterListener);
			GCloudLog.d("启动获取上传服务器地址线程");
			threadPool.execute(serverGetter);
		}
	}

	/**
	 * 保存ip和地址到SharedPreferences中去
	 */
	final void saveUploadAddress() {
		// 保存到缓存中
		SharedPreferencesUtils.setParam(context, key_upload_ip, CloudIP);
		// Only serverGetterListener.onSuccess calls this, so the cache always holds the last
		// address that a lookup returned.
		SharedPreferencesUtils.setParam(context, key_upload_port, CloudPort);
	}
	/**
	 * 
	 * @param dir 指定目录名称
	 * @return 创建成功返回目录，失败返回null
	 */
	protected String createDir(String dir){
		// 设置本地存放目录
		GCLOUD_DIR = getAppDataDir() + dir + "/";
		// 判断目录是否存在
		if (!GFileUtils.isFolderExist(GCLOUD_DIR)) {
			// 创建一个空的目录
			if(!GFileUtils.makeDirs(GCLOUD_DIR)){
				// GCLOUD_DIR has already been changed to the new path when null is returned here.
				GCloudLog.d(GCLOUD_DIR + "目录创建失败");
				return null;
			}
			GCloudLog.d(GCLOUD_DIR + "目录创建成功");
		}
		// From here on, downloads, deletions and existence checks use this new directory.
		return GCLOUD_DIR;
	}
	/**
	 * 删除所有SDK相关文件
	 */
	public void deleteAllGCloudFile() {
		// Returns before initialize has created the pool, and while a clear is still running.
		if(threadPool == null) {
			return;
		}else {
			if(isClearingGCloud) {
				return;
			}	
		}

		isClearingGCloud = true;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				GCloudLog.d("deleteAllGCloudFile 录音目录的位置为：" + GCLOUD_DIR);
				// Only regular files directly inside GCLOUD_DIR are deleted; subdirectories and
				// their contents are left alone.
				File dir = new File(GCLOUD_DIR);
				if (dir != null) {
					// 返回文件夹中有的数据
					try {
						File[] files = dir.listFiles();
						if (files != null) {
							for (int i = 0; i < files.length; i++) {
								if (files[i].isFile()) {
									GCloudLog.d("删除文件： " + files[i].getName());
									files[i].delete();
									// An InterruptedException from this sleep is caught below and
									// ends the loop, leaving the remaining files in place.
									Thread.sleep(1);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						GCloudLog.e("deleteAllGCloudFile Error");
					}
				}
				// Reached after an exception as well, because the catch is inside the run method,
				// so the flag cannot stay set.
				isClearingGCloud = false;
			}
		};
		threadPool.execute(run);
	}

	/**
	 * 删除文件
	 * 
	 * @param localFile
	 *            文件路径
	 * @return 是否删除成功
	 */
	public boolean deleteFile(String localFile) {
		return GFileUtils.deleteFile(localFile);
	}

	/**
	 * 删除Cloud目录下的文件
	 * 
	 * @param localFile
	 *            文件路径
	 * @return 是否删除成功
	 */
	public boolean deleteGCloudFile(String localFile) {
		// Joins GCLOUD_DIR with the result of GFileUtils.getFileName for the argument, so the
		// caller's directory part does not decide the location.
		return GFileUtils.deleteFile(GCLOUD_DIR + GFileUtils.getFileName(localFile));
	}

	/**
	 * 销毁工作，可以结束所有下载上传工作
	 */
	public void destroy() {
		threadPool.destroy();
	}

	/**
	 * 下载文件接口
	 * 
	 * @param cloudFileInfo
	 *            下载的文件信息
	 * @return 发送到工作队列中等待下载与否
	 */
	public boolean downloadFile(final String cloudFileInfo) {
		// 判断网络返回URL是否为空
		if (cloudFileInfo != null) {
			// A true result means only that the job was queued; the outcome arrives later through
			// hookedDownloadListener, while failures in this method go straight to
			// downloaderListener and skip the hook listeners.
			try {
				// 创建下载类对象
				GDownloader downloader = new GDownloader(context, cloudFileInfo);
				GWebClient webClient = new GWebClient(cloudFileInfo);
				downloader.setDownloadDir(GCLOUD_DIR);
				downloader.setWebClient(webClient);
				downloader.setListener(hookedDownloadListener);
				threadPool.execute(downloader);
				GCloudLog.d("文件下载已启动");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				GCloudLog.w("webClient create exception!");
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						if (downloaderListener != null) {
							downloaderListener.onFailed(cloudFileInfo, "下载失败,webClient create exception");
						}
					}
				});
				return false;
			}
		} else {
			GCloudLog.w("url is null!");
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					if (downloaderListener != null) {
						downloaderListener.onFailed(cloudFileInfo, "下载失败,url is null");
					}
				}
			});
			return false;
		}
	}

	/**
	 * 初始化SDK连接至服务器接口
	 * 
	 * @param context
	 *            Android context对象
	 * @param gid
	 *            游戏gid
	 * @param _zoneId
	 *            游戏分区号
	 * @param _uid
	 *            游戏USRID
	 * @param _appName
	 * @param _appVer
	 * @return 初始化完成返回true
	 */
	public boolean initialize(Context context, int gid, int _zoneId, long _uid, String _appName, String _appVer) {
		// The order matters: context is set before initGCloudPath and the preference reads need
		// it, and the pool exists before the lookup is queued; the method always returns true.
		GCloudLog.d("------------开始初始化GCloud SDK------------");
		GCloudLog.d("当前SDK版本：" + SDK_VERSION);
		GCloudLog.d("当前系统Android：" + Build.MODEL + " Version:" + Build.VERSION.SDK_INT + " Release:" + Build.VERSION.RELEASE);
		GCloudLog.d("OS CPU is " + ByteOrder.nativeOrder().toString());
		GCloudLog.d("GID=" + gid + " ZID=" + _zoneId + " UID=" + _uid + " appName=" + _appName + " appVer=" + _appVer);

		// 初始化必要参数
		this.context = context;

		this.appName = _appName;
		this.appVer = _appVer;
		this.GameID = gid;
		this.ZoneID = _zoneId;
		this.UserID = _uid;
		// 初始化线程池,这里只开启4个线程
		this.threadPool = new GThreadPool(4);

		// 初始化SDK目录
		GCloudLog.d("初始化GCloud文件目录...");
		initGCloudPath();
		GCloudLog.d("初始化GCloud文件目录完成");

		// 获取缓存IP和端口
		String ip = (String) SharedPreferencesUtils.getParam(this.context, key_upload_ip, "");
		int port = (Integer) SharedPreferencesUtils.getParam(this.context, key_upload_port, 0);
		// A cached address is used at once so that uploads can start before the new lookup
		// finishes, and a successful lookup overwrites it later.
		if (TextUtils.isEmpty(ip) || port == 0) {
			// 不使用缓存地址
		} else {
			GCloudLog.d("使用缓存的Ip和地址:" + ip + ":" + port);
			CloudIP = ip;
			CloudPort = port;
		}

		// 获取上传地址和服务器IP
		if (serverGetter != null) {
			serverGetter.disconnect();
		}
		this.serverGetter = new GServerGetter(httpServer, appName, appVer);
		this.serverGetter.setListener(serverGetterListener);
		GCloudLog.d("启动获取上传服务器地址线程");
		threadPool.execute(serverGetter);

		GCryptUtils.init();

		GCloudLog.d("------------GCloud SDK初始化完成------------");
		
		return true;
	}

	/**
	 * 判断自定义路径文件是否存在
	 * 
	 * @param cloudFileName
	 *            文件路径
	 * @return 文件路径是否存在
	 */
	public boolean isFileExist(String cloudFileName) {

		return GFileUtils.isFileExist(cloudFileName);
	}

	/**
	 * 判断Cloud目录下的文件是否存在
	 * 
	 * @param cloudFileName
	 *            文件路径
	 * @return Cloud目录下文件路径是否存在
	 */
	public boolean isGCloudFileExist(String cloudFileName) {
		// Resolves the name inside GCLOUD_DIR in the same way as deleteGCloudFile.
		return GFileUtils.isFileExist(GCLOUD_DIR + GFileUtils.getFileName(cloudFileName));
	}

	protected boolean registerHookedDownloadListener(HookedDownloadListener listener) {
		// Because this is a HashSet, adding a listener already present returns false and it is
		// still notified only once.
		return setHookedDownloadListener.add(listener);
	}

	protected boolean registerHookedUploadListener(HookedUploadListener listener) {
		return setHookedUploadListener.add(listener);
	}

	/**
	 * 设置下载回调
	 */
	public void setDownloaderListener(IDownloaderListener listener) {
		this.downloaderListener = listener;
	}

	/**
	 * 设置Debug开关
	 * 
	 * @param isDebug
	 *            是否打印输出Log
	 */
	public void setLogDebug(boolean isDebug) {
		GCloudLog.setDebug(isDebug);
	}

	/**
	 * 设置服务器地址，用于获取SDK地址前的一步
	 * 
	 * @param httpServer
	 *            服务器地址
	 */
	public void setServer(String httpServer) {
		this.httpServer = httpServer;
	}

	/**
	 * 设置上传回调
	 */
	public void setUploaderListener(IUploaderListener listener) {
		this.uploaderListener = listener;
	}

	/**
	 * 
	 * @param gid
	 *            游戏gid
	 * @param _zoneId
	 *            游戏分区号
	 * @param _uid
	 *            游戏USRID
	 * @param _appName
	 * @param _appVer
	 */
	public void switchServer(int gid, int _zoneId, long _uid, String _appName, String _appVer) {
		// Only the IP is cleared, so uploads are refused until the new lookup succeeds; the cached
		// address stays, so five failed lookups can bring back the address from before the switch.
		CloudIP = null;// 重置IP
		this.GameID = gid;
		this.ZoneID = _zoneId;
		this.UserID = _uid;
		this.appName = _appName;
		this.appVer = _appVer;
		if (serverGetter != null) {
			serverGetter.disconnect();
		}
		this.serverGetter = new GServerGetter(httpServer, appName, appVer);
		this.serverGetter.setListener(serverGetterListener);
		threadPool.execute(serverGetter);
	}

	protected void unregisterHookedDownloadListener(HookedDownloadListener listener) {
		setHookedDownloadListener.remove(listener);
	}

	protected void unregisterHookedUploadListener(HookedUploadListener listener) {
		setHookedUploadListener.remove(listener);
	}

	/**
	 * Runs r on the main thread through the Activity when context is one, and otherwise through a
	 * Handler on the main looper.
	 */
	private void postToUiThread(Runnable r) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(r);
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * 上传文件接口
	 * 
	 * @param localFile
	 *            上传的文件路径
	 * @return 发送到工作队列中等待上传与否
	 */
	public boolean uploadFile(final String localFile) {
		// A missing file is reported to the app listener on the main thread, and false is returned
		// without queueing anything.
		if (!GFileUtils.isFileExist(localFile)) {
			GCloudLog.w("上传失败, 文件不存在");
			postToUiThread(new Runnable() {
				public void run() {
					if (uploaderListener != null) {
						uploaderListener.onFailed(localFile, "上传失败, 文件:" + localFile + " 不存在");
					}
				}
			});
			return false;
		}

		if (CloudIP != null && CloudPort != 0) {
			// User, game and zone IDs are read at call time, so a switchServer afterwards does not
			// change an upload already queued.
			GUploader uploader = new GUploader(context, this.UserID, this.GameID, this.ZoneID);
			GSocketClient client = new GSocketClient(CloudIP, CloudPort);
			uploader.setUploadFile(localFile);
			uploader.setSocketClient(client);
			uploader.setListener(hookedUploadListener);
			threadPool.execute(uploader);

			GCloudLog.d("文件上传已启动");
			return true;
		} else {
			GCloudLog.w("没有上传服务器地址，无法上传");
			GCloudLog.d("尝试获取上传服务器地址");
			// Starts a lookup with no delay and leaves currentRetryCount unchanged; the upload
			// itself is neither queued nor retried, so the caller must call uploadFile again once
			// an address has arrived.
			serverGetter = new GServerGetter(httpServer, appName, appVer);
			serverGetter.setListener(serverGetterListener);
			threadPool.execute(serverGetter);

			postToUiThread(new Runnable() {
				public void run() {
					if (uploaderListener != null) {
						uploaderListener.onFailed(localFile, "没有上传服务器地址");
					}
				}
			});

			return false;
		}
	}
	
	/**
	 * HashSet defines no order, so hook listeners are notified in no particular sequence.
	 */
	HashSet<HookedUploadListener> setHookedUploadListener = new HashSet<HookedUploadListener>();
	HashSet<HookedDownloadListener> setHookedDownloadListener = new HashSet<HookedDownloadListener>();
	
	// 上传监听回调接口定义
	private IUploaderListener hookedUploadListener = new IUploaderListener() {
		public void onFailed(String sourceFile, String description) {
			// 通知已注册的监听
			if(setHookedUploadListener.size() > 0) {
				for(HookedUploadListener l : setHookedUploadListener) {
					if(l != null) {
						l.onFailed(sourceFile, description);	
					}
				}
			}
			if (uploaderListener != null) {
				uploaderListener.onFailed(sourceFile, description);	
			}
			regainUploadAddress();
		}

		public void onSuccess(String sourceFile, String cloudFileInfo) {
			// 通知已注册的监听
			if(setHookedUploadListener.size() > 0) {
				for(HookedUploadListener l : setHookedUploadListener) {
					if(l != null) {
						l.onSuccess(sourceFile, cloudFileInfo);	
					}
				}
			}

			if (uploaderListener != null) {
				uploaderListener.onSuccess(sourceFile, cloudFileInfo);	
			}
		}
	};
	
	// 下载监听回调接口定义
	private IDownloaderListener hookedDownloadListener = new IDownloaderListener() {
		// Unlike upload failures, download failures do not start an address lookup.
		public void onFailed(String url, String description) {
			// 通知已注册的监听
			if(setHookedDownloadListener.size() > 0) {
				for(HookedDownloadListener l : setHookedDownloadListener) {
					if(l != null) {
						l.onFailed(url, description);	
					}
				}
			}
			if (downloaderListener != null) {
				downloaderListener.onFailed(url, description);
			}
		}

		public void onSuccess(String url, String localFile) {
			// 通知已注册的监听
			if(setHookedDownloadListener.size() > 0) {
				for(HookedDownloadListener l : setHookedDownloadListener) {
					if(l != null) {
						l.onSuccess(url, localFile);	
					}
				}
			}
			if (downloaderListener != null) {
				downloaderListener.onSuccess(url, localFile);
			}
		}
	};
}
