/*
 * Bridges the game to the Tencent SDK for sharing an image or a link, through static entry points
 * that forward to the single registered instance. The activity constructs the manager, calls
 * onCreate to set the app id, and forwards activity results so the SDK can deliver share outcomes
 * to m_uiListener. A share call builds the Tencent object on first use, fills a Bundle, starts
 * shareToQQ and maps the outcome to a SHARE_ code. A later successful completion reaches native
 * code through onShareSuccess.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.open.utils.HttpUtils.HttpStatusException;
import com.tencent.open.utils.HttpUtils.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class QQSDKManager
{
	/**
	 * Most recently constructed manager; it stays null until the constructor runs, and while it is
	 * null the static share methods return SHARE_INTERNAL.
	 */
	private static QQSDKManager s_instance = null;
	
	private AppActivity m_app = null;
	
	private Tencent m_tencent = null;
    /**
     * Written by m_uiListener.onError and cleared before each share, so the share methods can tell
     * whether an error arrived while shareToQQ was running.
     */
    UiError m_lastError = null;
    
    /**
     * Empty until onCreate runs; it is read only when the Tencent object is first created.
     */
    private String m_appId = "";

	private IUiListener m_uiListener = new IUiListener()
	{
		@Override
		public void onCancel()
		{
			Log.i("QQSDKManager", "UIListener onCancel");
		}

		@Override
		public void onComplete(Object response)
		{
			Log.i("QQSDKManager", "UIListener onComplete : (" + response.getClass().toString() + ")" + response.toString());
			// Only a JSONObject whose ret field reads "0" counts as success; a missing ret throws
			// JSONException, which is ignored, so no success is reported.
			if (response instanceof JSONObject)
			{
				JSONObject jsonObj = (JSONObject)response;
				try
				{
					String ret = jsonObj.getString("ret");
					if (ret.equals("0"))
					{
						QQSDKManager.onShareSuccess();
					}
				}
				catch (JSONException e)
				{
				}
			}
		}

		@Override
		public void onError(UiError e)
		{
			Log.i("QQSDKManager", "UIListener onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
			// Errors are only logged and stored; no native callback is made for them.
			m_lastError = e;
		}
	};
	
	/**
	 * Each callback only logs the name of the outcome; no result is passed on.
	 */
	private IRequestListener m_requestListener = new IRequestListener()
	{

		@Override
		public void onComplete(JSONObject jsonobject)
		{
			Log.i("QQSDKManager", "RequestListener onComplete : " + jsonobject.toString());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException con)
		{
			Log.i("QQSDKManager", "RequestListener onConnectTimeoutException");
		}

		@Override
		public void onHttpStatusException(HttpStatusException httpstatusexception)
		{
			Log.i("QQSDKManager", "RequestListener onHttpStatusException");
		}

		@Override
		public void onIOException(IOException ioexception)
		{
			Log.i("QQSDKManager", "RequestListener onIOException");
		}

		@Override
		public void onJSONException(JSONException jsonexception)
		{
			Log.i("QQSDKManager", "RequestListener onJSONException");
		}

		@Override
		public void onMalformedURLException(MalformedURLException malformedurlexception)
		{
			Log.i("QQSDKManager", "RequestListener onMalformedURLException");
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException networkunavailableexception)
		{
			Log.i("QQSDKManager", "RequestListener onNetworkUnavailableException");
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException sockettimeoutexception)
		{
			Log.i("QQSDKManager", "RequestListener onSocketTimeoutException");
		}
		
		@Override
		public void onUnknowException(Exception unknowexception)
		{
			Log.i("QQSDKManager", "RequestListener onUnknowException");
		}
	};
    
    /**
     * Result codes of the share methods; the code here returns only SHARE_NOERR, SHARE_INTERNAL
     * and SHARE_APPVERSION.
     */
    final static int SHARE_NOERR			= 0;
    final static int SHARE_UNKNOWN			= 1;
    final static int SHARE_INTERNAL			= 2;
    final static int SHARE_UNSUPPORT		= 3;
    final static int SHARE_APPUNSUPPROT		= 4;
    final static int SHARE_APPNOINSTALL		= 5;
    final static int SHARE_APPVERSION		= 6;
	
	/**
	 * Registers itself as the static instance, replacing any earlier one.
	 */
	public QQSDKManager(AppActivity myActivity)
	{
		m_app = myActivity;
		s_instance = this;
	}
	
	public static QQSDKManager getInstance()
	{
		return s_instance;
	}
	
	public void onCreate()
    {
        // Must run before the first share, because the Tencent object is built once from m_appId
        // and is not rebuilt afterwards.
        Log.i("QQSDKManager", "onCreate:" + "QQ_APP_ID_PLACEHOLDER");
        m_appId = "QQ_APP_ID_PLACEHOLDER";
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Hands the activity result to the SDK, which is how m_uiListener receives the completion,
        // cancel or error of a share started earlier.
        Tencent.onActivityResultData(requestCode, resultCode, data, m_uiListener);
    }
	
	/**
	 * Implemented natively; called from m_uiListener after a reported success.
	 */
	public native static void onShareSuccess();
	
    public static int shareImage(String fileName)
	{
		if (s_instance != null)
			return s_instance._shareImage(fileName);
		else
			return SHARE_INTERNAL;
	}
	
	private int _shareImage(String fileName)
	{
		try
        {
        	if (m_tencent == null)
        	{
				m_tencent = Tencent.createInstance(m_appId, m_app.getApplicationContext());
			}
			
			final Bundle params = new Bundle();
			// req_type 5: image share
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", fileName);
            params.putString("appName", m_app.getApplicationInfo().name);
            params.putString("targetUrl", "share.example");
            
            // The lock keeps two shares on this instance from clearing and reading m_lastError at
            // the same time. SHARE_APPVERSION is returned only if onError ran before shareToQQ
            // returned; an error delivered later, through onActivityResult, leaves the result at
            // SHARE_NOERR.
            synchronized(this)
            {
	            m_lastError = null;
	            
	            m_tencent.shareToQQ(m_app, params, m_uiListener);
	            
	            if (m_lastError == null)
	            	return SHARE_NOERR;
	            else
	            	return SHARE_APPVERSION;
            }
        }
        catch (Exception e)
        {
            // Any exception thrown while building the SDK object or the Bundle, or while sharing,
            // becomes SHARE_INTERNAL after logging.
            Log.e("QQSDKManager", "shareImage error", e);
            return SHARE_INTERNAL;
        }
	}
	
	/**
	 * Same dispatch as shareImage: forwards to the registered instance or returns SHARE_INTERNAL.
	 */
	public static int shareUrlInformation(String imagePath, String targetUrl, String title, String description)
	{
		if (s_instance != null)
			return s_instance._shareUrlInformation(imagePath, targetUrl, title, description);
		else
			return SHARE_INTERNAL;
	}
	
	/**
	 * Title, summary, target link and local image path go to the SDK as given, with the same setup
	 * on first use, error check and result mapping as _shareImage.
	 */
	private int _shareUrlInformation(String imagePath, String targetUrl, String title, String description)
	{
		try
        {
        	if (m_tencent == null)
        	{
				m_tencent = Tencent.createInstance(m_appId, m_app.getApplicationContext());
			}
			
			final Bundle params = new Bundle();
			// req_type 1: default (link) share
			params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            params.putString("imageLocalUrl", imagePath);
            
            params.putString("appName", m_app.getApplicationInfo().name);
            
            synchronized(this)
            {
	            m_lastError = null;
	            
	            m_tencent.shareToQQ(m_app, params, m_uiListener);
	            
	            if (m_lastError == null)
	            	return SHARE_NOERR;
	            else
	            	return SHARE_APPVERSION;
            }
        }
        catch (Exception e)
        {
            Log.e("QQSDKManager", "shareImage error", e);
            return SHARE_INTERNAL;
        }
	}
}
