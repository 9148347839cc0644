package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;

class DownloadRecommdAppService$ProgressRunable implements Runnable{
	public DownloadRecommdAppService$ProgressRunable(DownloadRecommdAppService service, long downloadId) {
		this.service = service;
		this.downloadId = downloadId;
	}

	private long downloadId;
	
	// broadcasts the current progress; returns true once the download is done or gone
	private boolean reportProgress() {
		DownloadManager downloadManager = (DownloadManager)service.getSystemService(DownloadRecommdAppService.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		boolean ret = false;
		if (cursor.moveToFirst()) {
			int currentBytes = cursor.getInt(
					cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int totalBytes = cursor.getInt(
					cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			
			Intent intent = new Intent();
			intent.setAction("eagle.quadania2.down");
			intent.putExtra("current", currentBytes);
			intent.putExtra("toatl", totalBytes);
			service.sendBroadcast(intent);
			
			if(currentBytes == totalBytes) {
				service.handler.removeCallbacks(this);
				ret = true;
			}
		}
		else {
			ret = true;
		}
		cursor.close();
		return ret;
	}
	
	@Override
	public void run() {
		if(!this.reportProgress()) {
			service.handler.postDelayed(this, 2000);
		}
	}
	
	final DownloadRecommdAppService service;
};
