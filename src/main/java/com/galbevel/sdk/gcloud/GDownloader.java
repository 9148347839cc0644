/*
 * Downloads one URL into a file under a configured directory when run on a worker thread, and
 * reports the outcome to a listener on the UI thread. Callers set the web client and download
 * directory before run; run calls download, which opens the stream, writes it to a local file and
 * closes the client on every path. download reports failures itself through onFailed, while run
 * reports success through onSuccess. Both callbacks cast context to Activity, so context must be
 * an Activity whenever a listener is set.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.net.GWebClient;
import com.galbevel.sdk.utils.GFileUtils;

import java.io.InputStream;

public class GDownloader implements Runnable
{
	protected Context context = null;
	protected String url ="";
	protected String downloadFile = null;
	protected IDownloaderListener listener = null;
	protected GWebClient webClient = null;
	protected String downloadDir = null;
	
	public GDownloader(Context context,String url)
	{
		this.context = context;
		this.url = url;
	}
	
	/**
	 * 下载文件，写入成功返回true
	 */
	protected boolean download()
	{
		GCloudLog.d("---------------------连接下载服务器2---------------------");
		try
		{
			GCloudLog.d(url);

			InputStream ins = webClient.openStream();
			if(ins != null)
			{
				String fileName = GFileUtils.getFileName(url);
				// downloadDir is joined to the name with no separator, so it must end with one,
				// e.g. "/data/res/" + "a.zip" gives "/data/res/a.zip".
				this.downloadFile = downloadDir+fileName;
				GCloudLog.d("下载地址："+url+",文件名："+fileName);
				if(GFileUtils.writeFile(downloadFile,ins))
				{
					GCloudLog.d("下载成功");
					return true;
				}
				else
				{
					GCloudLog.e("下载文件"+url+"写入文件失败！");
					this.onFailed(url,"下载文件写入文件失败！");
				}
			}
			else
			{
				GCloudLog.e("下载打开"+url+"失败！");
				this.onFailed(url,"下载打开"+url+"失败！");
			}
		}
		catch(Exception e)
		{
			GCloudLog.e("下载文件"+url+"异常！:"+e.toString());
			e.printStackTrace();
			this.onFailed(url,"下载文件"+url+"异常！:"+e.toString());
		}
		finally
		{
			// Runs after the success return as well, and a close exception is only logged, so
			// closing can never turn a written file into a failure.
			if(webClient!=null)
			{
				try
				{
					webClient.close();
				}
				catch(Exception e)
				{
					GCloudLog.e("webClient close exception:url="+url+"！:"+e.toString());
				}
			}
		}
		return false;
	}
	
	protected void onFailed(final String url,final String msg)
	{
		// The local copy pins the listener present at posting time, so a later setListener call
		// does not change which listener the posted Runnable calls.
		final IDownloaderListener l = listener;
		if(l!=null)
		{
			((Activity)context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					l.onFailed(url,msg);
				}
			});
		}
	}
	
	protected void onSuccess(final String url,final String file)
	{
		final IDownloaderListener l = listener;
		if(l!=null)
		{
			((Activity)context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					l.onSuccess(url,file);
				}
			});				
		}
	}
	
	@Override
	public void run()
	{
		// No failure callback here, because download has already sent one on every false path.
		if(download())
		{
			onSuccess(url,this.downloadFile);
		}
	}
	
	public void setListener(IDownloaderListener listener)
	{
		this.listener = listener;
	}
	
	public void setWebClient(GWebClient webClient)
	{
		this.webClient = webClient;
	}

	public void setDownloadDir(String dir)
	{
		this.downloadDir = dir;
	}
}
