package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

public class DownloadRecommdAppService extends Service 
{
	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_FOLDER_NAME = "zt2download";
	public static final String DOWNLOAD_FILE_NAME = "zt2download.apk";
	
	Handler handler = new Handler();
	private String FinalApkName = "";
	private DownloadRecommdAppService$DownloadCompleteReceiver completeReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String url = intent.getExtras().getString(DOWNLOAD_URL);
			String fileName = intent.getExtras().getString(DOWNLOAD_FILE_NAME);
			if (url != null) {
				if (completeReceiver == null) {
					completeReceiver = new DownloadRecommdAppService$DownloadCompleteReceiver(this);
					this.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
				new Thread(new DownloadRecommdAppService$DownloadRunable(this, url, fileName)).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
