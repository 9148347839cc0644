package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

class DownloadRecommdAppService$DownloadRunable implements Runnable {
	private String url;
	private String fileName;
	public DownloadRecommdAppService$DownloadRunable(DownloadRecommdAppService service, String url, String fileName) {
		this.service = service;
		this.url = url;
		this.fileName = fileName;
	}
	
	private void startDownload() {
		// since Android 10 only the standard public directories take downloads: Download/zt2download
		String apkFolder = Environment.DIRECTORY_DOWNLOADS + File.separator + DownloadRecommdAppService.DOWNLOAD_FOLDER_NAME;
		File folder = Environment.getExternalStoragePublicDirectory(apkFolder);
        if (!folder.exists() || !folder.isDirectory()) {
        	folder.mkdirs();
        }
        
		DownloadManager downloadManager = (DownloadManager)service.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));         
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DownloadRecommdAppService.DOWNLOAD_FOLDER_NAME + File.separator + this.fileName);
		request.setTitle("下载征途2手游...");
		request.setVisibleInDownloadsUi(true);
		long downloadId = downloadManager.enqueue(request);

		SharedPreferences settings = service.getSharedPreferences("downloadidset", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("downloadid", downloadId);
        editor.commit();
		new Thread(new DownloadRecommdAppService$ProgressRunable(service, downloadId)).start();
	}
	
	@Override
	public void run() {
		this.startDownload();
	}
	
	final DownloadRecommdAppService service;
};
