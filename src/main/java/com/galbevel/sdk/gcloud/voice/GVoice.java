/*
 * Wraps a voice recorder, a player and an optional speech-to-text converter around one voice
 * directory, on top of the GCloud base class. initialize must run first: it calls the parent
 * initializer, gets the AudioManager, resolves the directory, builds the player and recorder, and
 * hooks upload success to rename and copy files in that directory. Before initialize or after
 * destroy, each record and playback call does nothing or returns false, 0 or -1. Conversions and
 * size cleanup run on the inherited threadPool. Errors for rejected conversions are posted to the
 * UI thread.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.galbevel.sdk.gcloud.GCloud;
import com.galbevel.sdk.gcloud.GCloud.HookedUploadListener;
import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.audio.GNewAudioRecorder;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.GSortUtils;

import java.io.File;

public class GVoice extends GCloud
{
	IRecorder recorder = null;
	
	IPlayer player = null;
	
	AudioManager audioManager = null;

	IConverter converter = null;
	File voiceDirFile = null;
	
	IConverterListener converterListener = null;
	
	/**
	 * Forwards to converterListener at callback time, so a listener set later still receives
	 * results. convertVoiceToWords replaces it on every conversion.
	 */
	IConverterListener hookedConverterListener = new IConverterListener() {
		public void onSuccess(String requestId, String result) {
			if (converterListener != null)
			{
				converterListener.onSuccess(requestId, result);
			}
		}
		
		public void onError(String requestId, String error) {
			if (converterListener != null)
			{
				converterListener.onError(requestId, error);
			}
		}
	};
	
	boolean isVoice2WordOpen = false;
	
	/**
	 * Static, so every GVoice instance shares it. A cleanup started by one instance makes
	 * clearOldAudioFiles a no-op for all of them until the task clears it.
	 */
	static boolean isClearingOld = false;
	
	/**
	 * Music-stream level saved before muting in solo mode and written back when solo mode ends;
	 * initialize also records it.
	 */
	int volume = 0;
	
	/**
	 * Keeps a second setRecordSolo(true) from saving the already-muted level 0 over the real one.
	 */
	boolean isRecordSolo = false;

	/**
	 * 录音功能相关接口
	 * 
	 */
	
	public void setRecordSolo(boolean solo) {
		// audioManager is null before initialize and after destroy, so the call returns silently
		// then.
		if (audioManager == null) return ;
		if (solo) {
			if (!isRecordSolo) {
				// Example: music at 7 is saved, the stream is set to 0, and setRecordSolo(false)
				// later writes 7 back.
				volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				GCloudLog.d("setRecordSolo true volume is " + volume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				isRecordSolo = true;
			}
		} else {
			if (isRecordSolo) {	
				GCloudLog.d("setRecordSolo false volume is " + volume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				isRecordSolo = false;
			}
		}
	}
	
	/**
	 * @desc 设置录音事件监听器
	 * @param listener 录音事件监听器
	 */
	public void setRecorderListener(IRecorderListener listener)
	{
		if (recorder != null)
		{
			recorder.setListener(listener);
		}
	}
	
	/**
	 * @desc 设置录音的最短时间
	 * @param minTime 录音的最短时间
	 */
	public void setRecordMinTime(float minTime)
	{
		if (recorder != null) recorder.setMinTime(minTime);
	}

	/**
	 * @desc 设置录音的最长时间
	 * @param maxTime 录音的最长时间
	 */
	public void setRecordMaxTime(float maxTime)
	{
		if (recorder != null) recorder.setMaxTime(maxTime);
	}

	/**
	 * @desc 开始录音
	 * @note 要监听开始录音事件，需要设置录音事件监听器
	 * @return 是否发起录音请求成功
	 */
	public boolean startRecord()
	{
		GCloudLog.d("Call Function startRecord()");
		
		boolean isReady = false;
		
		if (recorder == null)
		{
			GCloudLog.e("录音设备未初始化.");
			return false;
		}
		
		// A recording still in progress is stopped first, so start is never issued on a running
		// recorder.
		if (recorder.isRecording())
		{		
			recorder.stop();
			GCloudLog.d("已停止上次录音");
		}

		if (!recorder.start())
		{
			GCloudLog.e("error occur, try to reset recorder");
			// A failed start resets the recorder so the next startRecord begins from a clean
			// state; the method then returns false.
			recorder.reset();
			isReady = false;
		}
		else
		{
			GCloudLog.d("录音开始");
			isReady = true;
		}
		
		return isReady;
	}
	
	/**
	 * @desc 取消录音
	 */
	public void cancelRecord()
	{
		GCloudLog.d("Call Function cancelRecord()");
		
		if (recorder == null)
		{
			GCloudLog.e("录音设备还没有初始化.");
			return ;
		}
		
		if (!recorder.isRecording())
		{
			GCloudLog.w("当前没有设备正在录音.");
		}
		else
		{
			recorder.stop();
		}
		
		// cancel runs whether or not a recording was active; stop is only called when one is.
		recorder.cancel();
	}
	
	/**
	 * @desc 停止录音
	 * @note 要监听录音停止事件，需要设置录音事件监听器
	 * @return 是否停止录音成功
	 */
	public boolean stopRecord()
	{
		GCloudLog.d("Call Function stopRecord()");
		
		if (recorder == null)
		{
			GCloudLog.e("录音设备还没有初始化.");
			return false;
		}
		
		return recorder.stop();
	}
	
	/**
	 * @desc 录音是否正在进行中
	 * @return 是否正在录音
	 */
	public boolean isRecording()
	{	
		boolean result = false;
		
		if (recorder != null)
		{
			result = recorder.isRecording();
		}
	
		return result;
	}

	/**
	 * 播放相关接口
	 * 
	 */
	
	/**
	 * @desc 设置播放器事件监听器
	 * @param listener 播放器事件监听器
	 */	
	public void setPlayerListener(IPlayerListener listener)
	{
		if (player != null)
		{
			player.setListener(listener);
		}
	}
	
	/**
	 * @desc 开始播放语音
	 * @note 要监听播放事件，需要设置播放事件监听器
	 * @return 返回播放器的结果，文件不存在时返回0
	 */
	public int playVoice(String fileName)
	{
		GCloudLog.d("Call Function playVoice()");

		int time = 0;

		// The path is rebuilt from GCLOUD_DIR plus what GFileUtils.getFileName returns, so
		// playback reads only from the voice directory. A missing file or a null player yields 0.
		String path = this.GCLOUD_DIR + GFileUtils.getFileName(fileName);
		if (GFileUtils.isFileExist(path)) 
		{
			GCloudLog.d("录音文件的位置为："+ path);
			GCloudLog.d("录音文件的大小为："+ GFileUtils.FormetFileSize(GFileUtils.getFileSize(path)));
			if (player != null) time = player.play(path);
		}
		
		return time;
	}
	


	public void pauseVoice()
	{
		GCloudLog.d("Call Function pauseVoice()");
		if (player != null) player.pause();
	}
	
	public void resumeVoice()
	{
		GCloudLog.d("Call Function resumeVoice()");
		if (player != null) player.resume();
	}
	
	public boolean isVoicePlaying()
	{
		boolean isPlaying = false;
		if (player != null) isPlaying = player.isPlaying();
		return isPlaying;
	}
	
	public boolean isVoicePause()
	{
		boolean isPause = false;
		if (player != null) isPause = player.isPause();
		return isPause;
	}
	
	public void setPlayVolume(float volume)
	{
		GCloudLog.d("Call Function setPlayVolume()");
		if (player != null) player.setVolume(volume, volume);
	}
	
	
	public int getCurrentPlayPosition() {
		// -1 means there is no player.
		int position = -1;
		if (player != null) position = player.getPlayPosition();
		return position;
	}
	
	public void stopVoice()
	{
		GCloudLog.d("Call Function stopVoice()");
		if (player != null) player.stop();
	}
	
	/**
	 * 语音转文字相关接口
	 * 
	 */
	
	public void enableVoiceToWord(String appid)
	{
		GCloudLog.d("Call Function enableVoiceToWord()");
		
		// The flag is set before initialize reports its result, so a failed converter still counts
		// as enabled.
		this.isVoice2WordOpen = true;
		
		GCloudLog.d("初始化语音转文字...");
		// The previous converter is destroyed before a new appid replaces it.
		if (this.converter != null) this.converter.destroy();
		this.converter = new GIflytekConverter(this.context, appid);
		if(converter.initialize()) GCloudLog.d("初始化语音转文字完成");
		else GCloudLog.e("语音转文字初始化失败!");
	}
	
	public void setVoiceLanguage(String language)
	{
		if (converter != null)
		{
			converter.setVoiceLanguage(language);
		}
	}
	
	public void setConverterListener(IConverterListener listener)
	{
		// Stored whether or not a converter exists yet; enableVoiceToWord may come later.
		this.converterListener = listener;
	}

	public boolean convertVoiceToWords(final String fileName) 
	{
		GCloudLog.d("Call Function convertVoiceToWords()");
		
		boolean isEnable = false;
		
		if (!this.isVoice2WordOpen)
		{
			GCloudLog.d("没有开启语音转文字");
			
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					if (converterListener != null) converterListener.onError(fileName, "没有开启语音转文字");
				}
			});			
		}
		else
		{
			// Conversion reads the .wav file that shares the given name's base name, even if an
			// .amr name is passed.
			String filePath = GCLOUD_DIR + GFileUtils.getFileNameWithoutExtension(fileName) + ".wav";
			
			if (GFileUtils.isFileExist(filePath)) 
			{
				GCloudLog.d("convertVoiceToWords start convert file="+ filePath);			
				
				// A new listener is built on each call and captures fileName, so callbacks report
				// the caller's file name instead of the converter's requestId.
				hookedConverterListener = new IConverterListener() {
					public void onSuccess(String requestId, String result) {
						if (converterListener != null)
						{
							converterListener.onSuccess(fileName, result);
						}
					}
					
					public void onError(String requestId, String error) {
						if (converterListener != null)
						{
							converterListener.onError(fileName, error);
						}
					}
				};
				
				isEnable = true;
				// The path and listener are set before the converter is queued as a Runnable, so
				// its callbacks reach the new listener.
				converter.convert(filePath);
				converter.setListener(hookedConverterListener);
				threadPool.execute((Runnable)converter);
			}
			else
			{
				GCloudLog.d("语音文件不存在");
				
				((Activity)context).runOnUiThread(new Runnable() {			
					public void run() {
						if (converterListener != null) converterListener.onError(fileName, "语音文件不存在");
					}
				});
			}
		}
		
		return isEnable;
	}
	
	/**
	 * @desc 清空所有语音文件
	 */
	public void clearAllAudioFile()
	{
		deleteAllGCloudFile();
	}
	
	public void clearOldAudioFiles()
	{
		// The flag keeps a second cleanup from being queued while one is running; the task clears
		// it on every exit.
		if(threadPool != null && !isClearingOld)
		{						
			isClearingOld = true;

			threadPool.execute(new Runnable()
			{
				public void run()
				{
					// voiceDirFile stays null when the cache-directory fallback was used, so that
					// directory is never trimmed.
					if(voiceDirFile == null)
					{
						isClearingOld  = false;
						return;
					}
					try
					{
						File[] fileLists = voiceDirFile.listFiles();
						long totalSize = 0;
						if(fileLists != null)
						{
							for(int i = 0; i < fileLists.length; i++)
							{
								totalSize += fileLists[i].length();
							}
							GCloudLog.d("clearOldAudioFiles录音目录的位置为："+ voiceDirFile.getAbsolutePath());
							GCloudLog.d("录音目录的大小为："+ GFileUtils.FormetFileSize(totalSize) + ",文件数量："+fileLists.length);
						}
						// keep the voice directory below 5 MB, deleting in sorted order
						if(totalSize > 5242880L)
						{
							// The order produced by GSortUtils.bubbleSort decides which files are
							// deleted first.
							GSortUtils.bubbleSort(fileLists);
							for(int i = 0; i < fileLists.length; i++)
							{
								totalSize -=  fileLists[i].length();
								fileLists[i].delete();
								if(totalSize < 5242880L) break;
								Thread.sleep(1);
							}
							GCloudLog.d("clearOldAudioFiles结束，剩余大小：" + totalSize);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						GCloudLog.e("clearOldVoiceFiles Error");
					}
					isClearingOld = false;
				}
			});
		}
	}


	/**
	 * 通用接口
	 * 
	 */
	
	/**
	 * @desc 初始化语音SDK
	 * @param context 调用者的上下文
	 * @return 是否初始化成功
	 */
	public boolean initialize(Context context, int gameId, int zoneId, long userId, 
			String appName, String appVer)
	{		
		GCloudLog.d("------------开始初始化语音SDK------------");
		
		// If the parent initialization fails, no voice component is built.
		if (!super.initialize(context, gameId, zoneId, userId,
				appName, appVer)) {
			return false;
		}
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 

		if (audioManager == null) {
			GCloudLog.d("获取系统服务失败: audioManager is null");
			return false;
		}
		
		GCloudLog.d("初始化语音文件目录...");

		GCLOUD_DIR = createDir("Voice");

		if (GCLOUD_DIR != null)
		{
			voiceDirFile = new File(GCLOUD_DIR);
		}
		else
		{
			// The fallback directory lives under the app cache. voiceDirFile is left null on this
			// path.
			GCLOUD_DIR = context.getCacheDir().getAbsolutePath()+"/GCloud/Voice/";
			new File(GCLOUD_DIR).mkdirs();
			
			GCloudLog.d("语音文件目录创建失败，使用默认目录:" + GCLOUD_DIR);
		}
		
		GCloudLog.d("初始化语音文件目录完成");
		
		GCloudLog.d("初始化播放器...");
		this.player = new GMediaPlayer(this.context);
		if(this.player.initialize()) GCloudLog.d("初始化播放器完成");
		else GCloudLog.e("播放器初始化失败!");
		
		
		GCloudLog.d("初始化录音设备...");		
		// API 26 and above use GNewAudioRecorder; older releases use GAudioRecorder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			recorder = new GNewAudioRecorder(this.context);
		} else {
			recorder = new GAudioRecorder(this.context);
		}
		
		// Records 8000 Hz mono 16-bit PCM from the microphone. The save path is set only on
		// success, but a failed recorder is still kept, so startRecord will try it and reset it.
		if (recorder.initialize(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)) {
			recorder.setSavePath(GCLOUD_DIR);
			GCloudLog.d("初始化录音设备完成");
		} else {
			GCloudLog.e("录音设备初始化失败!");
		}
		
		// After an upload, the uploaded file is renamed to the file_id base name with .amr, and
		// the .wav twin of the original name is copied under the file_id. Later playVoice or
		// convertVoiceToWords calls that use file_id then find both files.
		registerHookedUploadListener(new HookedUploadListener() {
			
			public void onSuccess(String fileName, String file_id) {
				String oldFileName = GCLOUD_DIR + GFileUtils.getFileNameWithoutExtension(fileName) + ".wav";
				String amrFileName = GCLOUD_DIR + GFileUtils.getFileNameWithoutExtension(file_id) + ".amr";
				String wavFileName = GCLOUD_DIR + GFileUtils.getFileNameWithoutExtension(file_id) + ".wav";
				
				GFileUtils.renameFile(fileName, amrFileName);
				
				GCloudLog.d("renameFile "+fileName+" to "+amrFileName);
				
				GFileUtils.copyFile(oldFileName, wavFileName);
				
				GCloudLog.d("copyFile "+oldFileName+" to "+wavFileName);
			}
		});
		
		// Baseline level for setRecordSolo to restore.
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		return true;
	}
	
	/**
	 * @desc 销毁语音SDK
	 */
	public void destroy()
	{
		// The parent is torn down before the voice components.
		super.destroy();
		
		GCloudLog.d("Call Function destroy()");
		
		if (this.recorder != null)
		{
			this.recorder.destroy();
			this.recorder = null;
		}
		
		if (this.player != null)
		{
			this.player.destroy();
			this.player = null;
		}

		if (this.converter != null)
		{
			this.converter.destroy();
			this.converter = null;
		}
		
		// This must come before audioManager is cleared; otherwise setRecordSolo returns early and
		// a muted music stream stays at 0.
		setRecordSolo(false);
		audioManager = null;
		
		this.voiceDirFile = null;
		
		this.converterListener = null;
		
		// With the flag cleared, convertVoiceToWords reports that conversion is not enabled
		// instead of calling the now-null converter.
		this.isVoice2WordOpen = false;
	}
}
