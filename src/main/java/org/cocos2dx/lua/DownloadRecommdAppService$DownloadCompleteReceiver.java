package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

class DownloadRecommdAppService$DownloadCompleteReceiver extends BroadcastReceiver
{
	private void openDownloadedApk(Context context, Uri downloadUri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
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
	
	DownloadRecommdAppService$DownloadCompleteReceiver(DownloadRecommdAppService service) {
		this.service = service;
	}
	
	@Override  
    public void onReceive(Context context, Intent intent) 
	{
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
		{   
		    checkDownloadStatus(context, downloadId);  
		}
	}
	
	final DownloadRecommdAppService service;
};
