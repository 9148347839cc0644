/*
 * Plays a video with MediaPlayer into a SurfaceTexture backed by a GL texture, and hands each new
 * frame to native code identified by a handle. setURL prepares the source synchronously and
 * creates the texture. onFrameAvailable, which may arrive on another thread, only raises a flag,
 * and update, run on the GL thread, latches the frame and calls renderToTexture. A static set
 * holds every live player so the activity's onPause and onRestart can pause and resume them
 * together. Completion and errors post onFinish to the GL thread, and dispose zeroes the handle so
 * those posts then do nothing.
 */
package org.cocos2dx.lua;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.util.HashSet;
import java.util.Iterator;

public class VideoPlayerImpl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnTimedTextListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener
{
	/**
	 * Every player created and not yet disposed; guarded by locking the set itself.
	 */
	private static HashSet<VideoPlayerImpl> s_players = new HashSet<VideoPlayerImpl>();
	
	/**
	 * Native object this player reports to; zero after dispose, which makes the posted onFinish
	 * runnables skip the call.
	 */
	long m_nativeHandler = 0;
	private int m_width = 0;
	private int m_height = 0;
	private int m_glTextureName = 0;
	/**
	 * Set by onFrameAvailable and cleared by update; volatile because the two may run on different
	 * threads.
	 */
	private volatile boolean m_frameUpdated = false;
	private float m_length = 0.0f;
	private MediaPlayer m_mediaPlayer = null;
	private SurfaceTexture m_texture = null;
	/**
	 * True after pause() and false after play(); it keeps _onRestart from resuming a video the
	 * game paused itself.
	 */
	private boolean m_pauseManually = false;
	/**
	 * Set by _onPause when it paused a playing video, so _onRestart resumes only that one.
	 */
	private boolean m_resumeOnRestart = false;
	
	
	public static VideoPlayerImpl create(long nativeHandler)
	{
		return new VideoPlayerImpl(nativeHandler);
	}
	
	public VideoPlayerImpl(long nativeHandler)
	{
		Log.d("VideoPlayerImpl", "new VideoPlayerImpl: 0x" + Long.toHexString(nativeHandler));
		m_nativeHandler = nativeHandler;
		m_mediaPlayer = new MediaPlayer();
		synchronized(s_players)
		{
			if (!s_players.contains(this))
				s_players.add(this);
		}
	}
	
	private native static void initializeTexture(long handler, int textureName);
	private native static void renderToTexture(long handler, int textureName);
	static native void onFinish(long handler);
	
	public static void onPause()
	{
		synchronized(s_players)
		{
			Iterator<VideoPlayerImpl> it = s_players.iterator();
			while (it.hasNext())
			{
				try
				{
					// An exception from one player is swallowed so the rest are still paused.
					it.next()._onPause();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	private void _onPause()
	{
		if (m_mediaPlayer.isPlaying())
		{
			m_resumeOnRestart = true;
			m_mediaPlayer.pause();
		}
	}
	
	public static void onRestart()
	{
		synchronized(s_players)
		{
			Iterator<VideoPlayerImpl> it = s_players.iterator();
			while (it.hasNext())
			{
				try
				{
					it.next()._onRestart();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	private void _onRestart()
	{
		// Example: a playing video gets m_resumeOnRestart from _onPause and starts again here; if
		// pause() ran in between, m_pauseManually keeps it paused. The flag is cleared either way.
		if (m_resumeOnRestart && !m_pauseManually)
			m_mediaPlayer.start();
		m_resumeOnRestart = false;
	}
	
	/**
	 * Releases the player, then the SurfaceTexture, then the GL texture; glDeleteTextures needs
	 * the current GL context, so this belongs on the GL thread. The released MediaPlayer is kept,
	 * so no other method may be called afterwards.
	 */
	public void dispose()
	{
		m_mediaPlayer.reset();
		m_mediaPlayer.release();
		if (m_texture != null)
		{
			m_texture.release();
			m_texture = null;
		}
		if (m_glTextureName != 0)
		{
			int[] textureNames = new int[1];
			textureNames[0] = m_glTextureName;
			GLES20.glDeleteTextures(1, textureNames, 0);
			m_glTextureName = 0;
		}
		m_nativeHandler = 0;
		synchronized(s_players)
		{
			if (s_players.contains(this))
				s_players.remove(this);
		}
	}
	
	/**
	 * Can be called repeatedly: reset and the texture teardown return the player to its idle state
	 * before the new source is loaded. Returns false, with size and length left at zero, when
	 * opening or preparing the source throws.
	 */
	public boolean setURL(String url)
	{
		try
		{
			Log.d("VideoPlayerImpl", "setURL:" + url);
			
			m_mediaPlayer.reset();
			m_mediaPlayer.setOnCompletionListener(this);
			m_mediaPlayer.setOnErrorListener(this);
			m_mediaPlayer.setOnBufferingUpdateListener(this);
			m_mediaPlayer.setOnInfoListener(this);
			m_mediaPlayer.setOnPreparedListener(this);
			m_mediaPlayer.setOnSeekCompleteListener(this);
			m_mediaPlayer.setOnTimedTextListener(this);
			m_mediaPlayer.setOnVideoSizeChangedListener(this);
			
			if (m_texture != null)
			{
				m_texture.release();
				m_texture = null;
			}
			if (m_glTextureName != 0)
			{
				int[] textureNames = new int[1];
				textureNames[0] = m_glTextureName;
				GLES20.glDeleteTextures(1, textureNames, 0);
				m_glTextureName = 0;
			}
			m_width = m_height = 0;
			m_length = 0.0f;
			m_frameUpdated = false;
			
			// relative paths are read from the APK assets, absolute ones as URIs
			if (url.startsWith("/") == false)
			{
				// Opened as a file descriptor so assets stored inside the APK can be read; the
				// descriptor is closed once setDataSource has been given it.
				AssetFileDescriptor afd = AppActivity.currentActivity.getAssets().openFd(url);
				try
				{
					m_mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				finally
				{
					afd.close();
				}
			}
			else
				m_mediaPlayer.setDataSource(AppActivity.currentActivity, Uri.parse(url));
			
			// Blocks until prepared, so width, height and duration can be read right after it.
			m_mediaPlayer.prepare();
			m_width = m_mediaPlayer.getVideoWidth();
			m_height = m_mediaPlayer.getVideoHeight();
			// Milliseconds to seconds: a 12500 ms duration gives 12.5.
			m_length = m_mediaPlayer.getDuration() * 0.001f;
			int[] textureNames = new int[1];
			GLES20.glGenTextures(1, textureNames, 0);
			m_texture = new SurfaceTexture(textureNames[0]);
			m_texture.setOnFrameAvailableListener(this);
			m_glTextureName = textureNames[0];
			Surface surface = new Surface(m_texture);
			m_mediaPlayer.setSurface(surface);
			surface.release();
			Log.d("VideoPlayerImpl", " setURL:" + url + "complete!   " + m_width + "x" + m_height + "   " + m_length + "s");
			return true;
		}
		catch (Exception e)
		{
			Log.d("VideoPlayerImpl", "setURL:" + url + " failed    ", e);
			return false;
		}
	}
	
	public int width()
	{
		return m_width;
	}
	
	public int height()
	{
		return m_height;
	}

	public float length()
	{
		return m_length;
	}
	
	public float currentTime()
	{
		return m_mediaPlayer.getCurrentPosition() * 0.001f;
	}
	
	public void play()
	{
		m_mediaPlayer.start();
		m_pauseManually = false;
	}
	
	public void pause()
	{
		m_mediaPlayer.pause();
		m_pauseManually = true;
	}
	
	public void seekTo(float offset)
	{
		// Seconds to milliseconds, truncated: 2.75 gives 2750.
		m_mediaPlayer.seekTo((int)(offset * 1000));
	}
	
	/**
	 * Runs on the GL thread, because updateTexImage needs the texture's GL context. A frame is
	 * uploaded only if one arrived since the last call. This method and onFrameAvailable both lock
	 * the instance, so a frame signalled during an update is kept for the next call.
	 */
	public synchronized void update()
	{
		if (m_frameUpdated && m_texture != null)
		{
			Log.d("VideoPlayerImpl", "doUpdate");
			m_texture.updateTexImage();
			m_frameUpdated = false;
			renderToTexture(m_nativeHandler, m_glTextureName);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		AppActivity.currentActivity.runOnGLThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					if (m_nativeHandler != 0)
						onFinish(m_nativeHandler);
				}
			}
		);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.w("VideoPlayerImpl", "onError " + what + "," + extra);
		AppActivity.currentActivity.runOnGLThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					if (m_nativeHandler != 0)
						onFinish(m_nativeHandler);
				}
			}
		);
		// Returning true stops MediaPlayer from also calling onCompletion, so onFinish is posted once.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
	}

	@Override
	public void onTimedText(MediaPlayer mp, TimedText text)
	{
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture)
	{
		Log.d("VideoPlayerImpl", "onFrameAvailable");
		m_frameUpdated = true;
	}
}
