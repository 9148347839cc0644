/*
 * Downloads an APK with DownloadManager and opens the installer when it finishes. onStartCommand
 * registers a completion receiver once and runs DownloadRunable on a new thread. That runnable
 * enqueues the request, stores the download id in the "downloadidset" preferences and starts
 * ProgressRunable, which re-polls every 2 seconds through the service's handler and broadcasts
 * byte counts. On a successful completion, DownloadCompleteReceiver clears the stored id, launches
 * the installer and stops the service. onDestroy then unregisters the receiver and drops pending
 * polls.
 */
package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;
import android.os.Environment;
import java.io.File;

public class DownloadRecommdAppService extends Service 
{
	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_FOLDER_NAME = "zt2download";
	public static final String DOWNLOAD_FILE_NAME = "zt2download.apk";
	
	/**
	 * Bound to the thread that creates the service, so every progress poll after the first runs
	 * there.
	 */
	Handler handler = new Handler();
	private String FinalApkName = "";
	private DownloadCompleteReceiver completeReceiver;
	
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
				// Registered only once per service lifetime; later start commands reuse the same
				// receiver.
				if (completeReceiver == null) {
					completeReceiver = new DownloadCompleteReceiver(this);
					this.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
				// Only the url is required; a missing file name is passed on as null.
				new Thread(new DownloadRunable(this, url, fileName)).start();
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
		// Clearing all callbacks ends ProgressRunable's self-rescheduling loop.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	static class DownloadCompleteReceiver extends BroadcastReceiver
	{
		private void openDownloadedApk(Context context, Uri downloadUri)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The read-permission grant lets the installer open the content URI returned by
			// getUriForDownloadedFile.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}

		/**
		 * Only STATUS_SUCCESSFUL acts. Paused, pending, running and failed downloads leave the
		 * preferences untouched and keep the service alive.
		 */
		private void checkDownloadStatus(Context context, Long downloadId) {
		    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		    DownloadManager.Query query = new DownloadManager.Query();
		    query.setFilterById(downloadId);
		    Cursor c = downloadManager.query(query);
		    if (c.moveToFirst()) {
		        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		        switch (status) {
		            case DownloadManager.STATUS_PAUSED:
		            case DownloadManager.STATUS_PENDING:
		            case DownloadManager.STATUS_RUNNING:
		                break;
		            case DownloadManager.STATUS_SUCCESSFUL:
		            {
		            	Toast.makeText((Context)context, "下载成功", Toast.LENGTH_SHORT).show();  
		            	// Writing 0 resets the id that startDownload stored at enqueue time.
		            	SharedPreferences settings = service.getSharedPreferences("downloadidset", 0);
		                SharedPreferences.Editor editor = settings.edit();
		                editor.putLong("downloadid",0);
		                editor.commit();

		                Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
		                openDownloadedApk(context, downloadUri);

		                service.stopSelf();
		            } break;
		            case DownloadManager.STATUS_FAILED:
		            {

		            } break;
		        }
		    }
		    c.close();
		} 

		DownloadCompleteReceiver(DownloadRecommdAppService service) {
			this.service = service;
		}

		@Override  
	    public void onReceive(Context context, Intent intent) 
		{
			// Defaults to -1 when the extra is missing; the status query then finds no row, and
			// nothing happens.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
			{   
			    checkDownloadStatus(context, downloadId);  
			}
		}

		final DownloadRecommdAppService service;
	}

	static class DownloadRunable implements Runnable {
		private String url;
		private String fileName;
		public DownloadRunable(DownloadRecommdAppService service, String url, String fileName) {
			this.service = service;
			this.url = url;
			this.fileName = fileName;
		}

		private void startDownload() {
			// since Android 10 only the standard public directories take downloads: Download/zt2download
			String apkFolder = Environment.DIRECTORY_DOWNLOADS + File.separator + DownloadRecommdAppService.DOWNLOAD_FOLDER_NAME;
			File folder = Environment.getExternalStoragePublicDirectory(apkFolder);
	        // Creates the folder first so the destination path set on the request exists.
	        if (!folder.exists() || !folder.isDirectory()) {
	        	folder.mkdirs();
	        }

			DownloadManager downloadManager = (DownloadManager)service.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));         
			request.setMimeType("application/vnd.android.package-archive");
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DownloadRecommdAppService.DOWNLOAD_FOLDER_NAME + File.separator + this.fileName);
			request.setTitle("下载征途2手游...");
			request.setVisibleInDownloadsUi(true);
			// enqueue returns at once. The returned id is what both the progress polling and the
			// completion status query filter on.
			long downloadId = downloadManager.enqueue(request);

			SharedPreferences settings = service.getSharedPreferences("downloadidset", 0);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putLong("downloadid", downloadId);
	        editor.commit();
			new Thread(new ProgressRunable(service, downloadId)).start();
		}

		@Override
		public void run() {
			this.startDownload();
		}

		final DownloadRecommdAppService service;
	}

	static class ProgressRunable implements Runnable{
		public ProgressRunable(DownloadRecommdAppService service, long downloadId) {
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

				// The action string and the "current" and "toatl" extras are what outside
				// listeners read.
				Intent intent = new Intent();
				intent.setAction("eagle.quadania2.down");
				intent.putExtra("current", currentBytes);
				intent.putExtra("toatl", totalBytes);
				service.sendBroadcast(intent);

				// Equal counts end the polling; for example, 5,242,880 of 5,242,880 bytes returns
				// true.
				if(currentBytes == totalBytes) {
					service.handler.removeCallbacks(this);
					ret = true;
				}
			}
			else {
				// No row means the id is unknown or the download was removed, so polling stops.
				ret = true;
			}
			cursor.close();
			return ret;
		}

		@Override
		public void run() {
			// The first call runs on the worker thread. Each false result schedules another run
			// 2000 ms later on the service's handler.
			if(!this.reportProgress()) {
				service.handler.postDelayed(this, 2000);
			}
		}

		final DownloadRecommdAppService service;
	}
}
