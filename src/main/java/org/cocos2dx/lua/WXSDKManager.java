/*
 * Shares images and web links to WeChat through the Tencent OpenSDK and reports successful shares
 * back to native code. The static share methods build the single instance on first use from
 * AppActivity.instance(); its constructor gets the WeChat app id through Platform.getLuaValue3 and
 * registers it. Each share decodes a local picture, shrinks it to a JPEG thumbnail under 32768
 * bytes, wraps it in a media message and sends it, returning a SHARE_* code at once. Later, onResp
 * calls onShareSuccess when a send response reports errCode 0.
 */
package org.cocos2dx.lua;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class WXSDKManager implements IWXAPIEventHandler {

	/**
	 * Set only when the constructor obtained an IWXAPI, so a non-null instance always has a
	 * non-null m_api.
	 */
	private static WXSDKManager s_instance = null;
	private AppActivity m_app = null;
	private IWXAPI m_api = null;

	final static int SHARE_NOERR		= 0;
	final static int SHARE_UNKNOWN		= 1;
	final static int SHARE_INTERNAL		= 2;
	final static int SHARE_UNSUPPORT	= 3;
	final static int SHARE_APPUNSUPPROT = 4;
	final static int SHARE_APPNOINSTALL = 5;
	final static int SHARE_APPVERSION   = 6;

	/**
	 * onCreate runs first so that m_api is known before deciding whether to publish this instance;
	 * without an app id, the object is built and then dropped.
	 */
	public WXSDKManager(AppActivity app) {
		m_app = app;
		onCreate();
		if (m_api != null) {
			s_instance = this;
		}
	}

	private int _shareImage(String filePath, int wxscene) {
		// The result stays SHARE_UNKNOWN when sendReq returns false even though WeChat is
		// installed.
		int nRet = SHARE_UNKNOWN;
		if (m_api == null) {
			nRet = SHARE_UNSUPPORT;
		} else {
			try {
				FileInputStream fis = new FileInputStream(filePath);
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();

				// Fits the image inside a 320x240 box and keeps its aspect ratio. For example,
				// 1280x720 gives scale min(0.25, 0.333) = 0.25, so the thumbnail is 320x180. If
				// BitmapFactory cannot decode the file it returns null, and the dereference here
				// falls into the catch, giving SHARE_INTERNAL.
				final float scale = Math.min(320f / bmp.getWidth(), 240f / bmp.getHeight());
				Bitmap newBmp = Bitmap.createScaledBitmap(bmp, (int) Math.ceil(bmp.getWidth() * scale),
						(int) Math.ceil(bmp.getHeight() * scale), true);
				bmp.recycle();

				ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
				// Tries JPEG qualities 80, 75 and so on down to 5, keeping the first result under
				// 32768 bytes; if even quality 5 is larger, that last attempt is still sent.
				for (int quality = 80; quality > 0; quality -= 5) {
					imgStream.reset();
					newBmp.compress(Bitmap.CompressFormat.JPEG, quality, imgStream);
					if (imgStream.size() < 32768) {
						Log.i("WXSDKManager", "create thumbnail with quality:" + quality);
						break;
					}
				}
				newBmp.recycle();

				WXImageObject imageObject = new WXImageObject();
				// The full image is passed by file path; only the thumbnail is embedded as bytes.
				imageObject.imagePath = filePath;
				WXMediaMessage mmsg = new WXMediaMessage();
				mmsg.mediaObject = imageObject;				
				mmsg.thumbData = imgStream.toByteArray();
				imgStream.close();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = mmsg;
				// The current time in milliseconds serves as the transaction id for this request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.scene = wxscene;

				// True means the request was handed to WeChat, not that the share finished;
				// completion arrives later through onResp.
				boolean succ = m_api.sendReq(req);
				Log.i("WXSDKManager", "sendReq:" + succ);
				if (succ) {
					nRet = SHARE_NOERR;
				} else if (!m_api.isWXAppInstalled()) {
					nRet = SHARE_APPNOINSTALL;
				}

			} catch (Exception e) {
				Log.e("WXSDKManager", "shareImage failed!", e);
				nRet = SHARE_INTERNAL;
			}
		}  //end of else
		return nRet;
	}

	private int _shareUrlInformation(String filePath,String shareUrl, String title, String description, int wxscene) {
		int nRet = SHARE_UNKNOWN;
		if (m_api == null) {
			nRet = SHARE_UNSUPPORT;
		} else {
			try {
				FileInputStream fis = new FileInputStream(filePath);
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();

				// Link thumbnails fit a 160x160 box instead. For example, 640x480 gives min(0.25,
				// 0.333) = 0.25 and a 160x120 thumbnail.
				final float scale = Math.min(160f / bmp.getWidth(), 160f / bmp.getHeight());
				Bitmap newBmp = Bitmap.createScaledBitmap(bmp, (int) Math.ceil(bmp.getWidth() * scale),
						(int) Math.ceil(bmp.getHeight() * scale), true);
				bmp.recycle();

				ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
				// Starts at quality 100 and steps down by 5 to quality 5, stopping at the first
				// result under 32768 bytes.
				for (int quality = 100; quality > 0; quality -= 5) {
					imgStream.reset();
					newBmp.compress(Bitmap.CompressFormat.JPEG, quality, imgStream);
					if (imgStream.size() < 32768) {
						Log.i("WXSDKManager", "create thumbnail with quality:" + quality);
						break;
					}
				}
				newBmp.recycle();

				WXWebpageObject webObject = new WXWebpageObject();
				webObject.webpageUrl=shareUrl;
				WXMediaMessage mmsg = new WXMediaMessage(webObject);
				mmsg.description=description;
				mmsg.title=title;
				mmsg.mediaObject = webObject;
				mmsg.thumbData = imgStream.toByteArray();
				imgStream.close();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = mmsg;
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.scene = wxscene;

				boolean succ = m_api.sendReq(req);
				Log.i("WXSDKManager", "sendReq:" + succ);
				if (succ) {
					nRet = SHARE_NOERR;
				} else if (!m_api.isWXAppInstalled()) {
					nRet = SHARE_APPNOINSTALL;
				}

			} catch (Exception e) {
				Log.e("WXSDKManager", "shareImage failed!", e);
				nRet = SHARE_INTERNAL;
			}
		}  //end of else
		return nRet;
	}

	/**
	 * Builds the instance on first use. If no WeChat app id is configured, no instance is kept, so
	 * this returns SHARE_INTERNAL and the next call tries again.
	 */
	public static int shareImage(String jpgPath, int wxscene) {
		if (null == s_instance) {
			new WXSDKManager(AppActivity.instance());
		}
		return (null != s_instance) ? s_instance._shareImage(jpgPath, wxscene) : SHARE_INTERNAL;
	}

	public static int shareUrlInformation(String icon,String shareUrl, String title, String description, int wxscene) {
		if (null == s_instance) {
			new WXSDKManager(AppActivity.instance());
		}
		return (null != s_instance) ? s_instance._shareUrlInformation(icon,shareUrl, title, description, wxscene) : SHARE_INTERNAL;
	}

	public static WXSDKManager getInstance() {
		return s_instance;
	}

	public IWXAPI getAPI() {
		return m_api;
	}

	public void onCreate() {
		// The numeric platform id is turned into a string key for the config lookup.
		String platformID = "" + AppActivity.getPlatformID();
		Log.i("WXSDKManager", "getWXAppID:" + platformID);
		String wxAppID = Platform.getLuaValue3("g_ShareConfig", "AndroidWXAppID", platformID);
		if (null == wxAppID) {
			Log.w("WXSDKManager", "wxsdk not support! " + platformID);
		} else {
			// A null app id leaves m_api null, and the constructor reads m_api to decide whether
			// to keep this instance.
			m_api = WXAPIFactory.createWXAPI(m_app, wxAppID, true);
			m_api.registerApp(wxAppID);
			Log.i("WXSDKManager", "isWXAppInstalled:" + m_api.isWXAppInstalled());
			Log.i("WXSDKManager", "getWXAppSupportAPI:" + m_api.getWXAppSupportAPI());
		}
	}

	public static native void onShareSuccess();

	@Override
	public void onReq(BaseReq req) {
		Log.i("WXSDKManager", "onReq:" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXSDKManager", "onResp:" + resp.toString());
		// Only a send-message response with errCode 0 reaches native code; other error codes and
		// other response types are only logged.
		if (resp instanceof SendMessageToWX.Resp) {
			if (0 == resp.errCode)
				onShareSuccess();
		}
	}
}
