/*
 * Forwards ad requests from the app to one plug-in object that implements InterfaceAds. The
 * plug-in class is chosen at run time from the class name stored under "config.ad.apiImpl.class"
 * in IZTLibBase's user info. The single instance is built when the class initializes, so the
 * plug-in lookup runs once, in the constructor. Show, preload and hide are posted to the host
 * activity's UI thread; readiness, points, version and init run on the caller's thread. When no
 * plug-in was loaded, each method has its own fallback: some report a result code to the host
 * through giantAdSendMessage, others return a default value or do nothing.
 */
package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantAdApi implements com.quadania.mobileappsdk.datasdk.api.InterfaceAds {
    /**
     * Created eagerly at class initialization, and this class assigns mIAds only in the
     * constructor, so a lookup that fails then is not retried here.
     */
    private final static GiantAdApi ourInstance = new GiantAdApi();

    /**
     * Value of the "type" field in every message that giantAdSendMessage sends.
     */
    public final static String JSON_TYPE_ADS = "GiantAds";

    public static GiantAdApi getInstance() {
        return ourInstance;
    }

    /**
    **************************************************************************************************************************
	                                          Constants
     **************************************************************************************************************************
    **/
    /*
     * 广告类型
     */
    public static final class AdType {
        /** Banner Ads*/
        public static final int AD_TYPE_BANNER = 0;
        /** InterstitialAd Ads*/
        public static final int AD_TYPE_INTERSTITIAL = 1;
        /** Video Ads*/
        public static final int AD_TYPE_REWARDEDVIDEO = 2;
    }


    /**
    **************************************************************************************************************************
	                                          Public API
     **************************************************************************************************************************
    **/
    /*
     * 调用IAds接口
     */
    InterfaceAds mIAds = null;

    /*
     * 构造函数
     */
    private GiantAdApi()
    {
        // Any Throwable from the reflective lookup is logged at verbose level and leaves mIAds
        // null, so every API method below takes its no-plug-in path.
        try
        {
            // Reads the implementation class name from the host's user info and creates an
            // instance of it through ReflectUtils.
            ReflectUtils pluginReflect = ReflectUtils.reflect(IZTLibBase.getUserInfo().get("config.ad.apiImpl.class")).newInstance();
            Object plugin = pluginReflect.get();
            if (plugin == null)
            {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:GiantAdApi| You need config this ad's class.");
            }
            else if (plugin instanceof InterfaceAds)
            {
                // Only an object that implements InterfaceAds is kept; any other non-null object
                // is dropped without a log line, and mIAds stays null.
                mIAds = (InterfaceAds) plugin;
            }
        }
        catch (Throwable e)
        {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:GiantAdApi|Exception:" + e.getMessage());
        }
    }

    /*
     * 广告函数
     */
    public static void giantAdSendMessage(int actionCode, String actionDesc)
    {
        // Reports an ad event to the host as a ZTMessage whose "msg" object carries the result
        // code as "action" and a text as "actionDesc". For example, showAds without a plug-in
        // sends action 1, which is RESULT_CODE_AdsLoadFailed.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:giantAdSendMessage");

        ZTMessage message = new ZTMessage();
        // errcode stays 0 even for failure results, so the outcome is carried only by the action
        // code.
        message.errcode = 0;
        message.put("type", JSON_TYPE_ADS);

        JSONObject msgJSON = new JSONObject();
        try
        {
            msgJSON.put("action", actionCode);
            msgJSON.put("actionDesc", actionDesc);
            message.put("msg", msgJSON);
        }
        catch (JSONException e)
        {
            // If the JSON cannot be built, the error is logged and the message is still sent, but
            // without its "msg" entry.
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:giantAdSendMessage|\uff1a" + e.getMessage());
        }
        // Delivered through the host singleton with message code 81.
        IZTLibBase.getInstance().sendMessage(81, message);
    }

    /*
     * 回调结果定义
     */
    public static final int RESULT_CODE_AdsLoadSuccess = 0;
    /**
     * Result codes travel as the "action" value of ad messages. Within this class, only
     * RESULT_CODE_AdsLoadFailed (from showAds and preloadAds) and RESULT_CODE_AdsClosed (from
     * hideAds) are sent, and both only when no plug-in is loaded.
     */
    public static final int RESULT_CODE_AdsLoadFailed = 1;
    public static final int RESULT_CODE_AdsShown = 2;
    public static final int RESULT_CODE_AdsVideoComplete = 3;
    public static final int RESULT_CODE_AdsClosed = 4;
    public static final int RESULT_CODE_AdsClicked = 5;
    public static final int RESULT_CODE_AdsVideoPlayFailed = 6;
    public static final int RESULT_CODE_PointsSpendSucceed = 7;
    public static final int RESULT_CODE_PointsSpendFailed = 8;
    public static final int RESULT_CODE_OfferWallOnPointsChanged = 9;
    public static final int RESULT_CODE_InAppPurchaseFinished = 10;

    /*
     * MapKey for showAds, hideAds, isAdReady, preloadAds
     */
    public final static class MapKey
    {
        /**
         * Ad type, see AdType
         */
        public final static String MAP_AD_TYPE = "adType";
        /**
         * Banner size
         */
        public final static String SIZE = "size";
        /**
         * Banner position, see GRAVITY_TOP and GRAVITY_BOTTOM
         */
        public final static String GRAVITY = "gravity";

        /**
         * Banner shows on top
         */
        public final static String GRAVITY_TOP = "top";
        /**
         * Banner shows on bottom
         */
        public final static String GRAVITY_BOTTOM = "bottom";
    }
    
    
    /**
     * Display ads
     *
     * To get a banner ad, set MapKey.MAP_AD_TYPE to AdType.AD_TYPE_BANNER and put MapKey.SIZE.
     *
     * To get an interstitialAd ad, set MapKey.MAP_AD_TYPE to AdType.AD_TYPE_INTERSTITIAL.
     *
     * To get a video ad, set MapKey.MAP_AD_TYPE to AdType.AD_TYPE_REWARDEDVIDEO.
     *
     * @param map For parameter details, see MapKey
     *
     */
    @Override
    public void showAds(final Map<String, String> map)
    {
        // The map goes to the plug-in unchanged; MapKey and AdType list the keys and values it
        // uses.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:showAds");
        // Without a plugin the caller still receives a callback with RESULT_CODE_AdsLoadFailed and a
        // fixed description.
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:showAds|mIAds is null");
            giantAdSendMessage(RESULT_CODE_AdsLoadFailed, "\u5e7f\u544a\u663e\u793a\u5931\u8d25");
            return ;
        }
        // If there is a plug-in but no host instance, the call returns without sending any
        // callback, unlike the no-plug-in case above.
        if (IZTLibBase.getInstance() == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:showAds|IZTLibBase is null");
            return ;
        }
        // The plug-in call is posted to the host activity's UI thread, so showAds returns before
        // the plug-in has run.
        IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:showAds|start showAds");
                mIAds.showAds(map);
            }
        });
    }

    /**
     * Preload ads
     *
     * @param map For parameter details, see MapKey
     */
    @Override
    public void preloadAds(final Map<String, String> map)
    {
        // Mirrors showAds. The no-plug-in path also sends RESULT_CODE_AdsLoadFailed, but with its
        // own fixed description.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:preloadAds");
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:preloadAds|mIAds is null");
            giantAdSendMessage(RESULT_CODE_AdsLoadFailed, "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
            return ;
        }
        if (IZTLibBase.getInstance() == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:preloadAds|IZTLibBase is null");
            return ;
        }
        // As in showAds, the work is queued on the UI thread and this method returns at once.
        IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:preloadAds|start preloadAds");
                mIAds.preloadAds(map);
            }
        });
    }

    /**
     * Determines whether the ad is ready to be shown
     *
     * @param map For parameter details, see MapKey
     */
    @Override
    public Boolean isAdReady(final  Map<String, String> map)
    {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady");
        // Unlike show, preload and hide, this answer is computed on the caller's thread and
        // returned directly, with no callback message. It is false whenever there is no plug-in or
        // no host instance.
        Boolean bRet = false;
        if (mIAds == null)
        {
            bRet = false;
            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady|mIAds is null");
        }
        else if (IZTLibBase.getInstance() == null)
        {
            // The host instance is checked even though the plug-in call below does not use it, so
            // a missing host also yields false.
            bRet = false;
            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:isAdReady|IZTLibBase is null");
        }
        else
        {
            // Whatever Boolean the plug-in returns, including null, is passed back unchanged.
            bRet = mIAds.isAdReady(map);
        }
        return bRet;
    }

    /**
     * Conceal ads
     *
     * @param map For parameter details, see MapKey
     */
    @Override
    public void hideAds(final Map<String, String> map)
    {
        // Without a plug-in, hideAds reports RESULT_CODE_AdsClosed (4), not a load-failure code.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:hideAds");
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:hideAds|mIAds is null");
            giantAdSendMessage(RESULT_CODE_AdsClosed, "\u5e7f\u544a\u5173\u95ed\u5931\u8d25");
            return ;
        }
        if (IZTLibBase.getInstance() == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:hideAds|IZTLibBase is null");
            return ;
        }
        // Posted to the UI thread, like showAds.
        IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:hideAds|start hideAds");
                mIAds.hideAds(map);
            }
        });
    }

    /**
     * Spend points
     *
     * @param point  Income points to consume
     */
    @Override
    public void spendPoints(int point) {
        // Runs on the caller's thread and does not check for a host instance. Without a plug-in,
        // no message is sent, so the caller receives neither PointsSpend result code.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:spendPoints");
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:spendPoints|mIAds is null");
            return ;
        }
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:spendPoints|start spendPoints");
        mIAds.spendPoints(point);
    }

	/**
     * Get points
     *
     * @return Points that have not been consumed
     */
    @Override
    public float queryPoints() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:queryPoints");
        // Returns 0 without a plug-in, which the caller cannot tell apart from a real balance of
        // zero.
        float fRet = 0;
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:queryPoints|mIAds is null");
            return fRet;
        }
        fRet = mIAds.queryPoints();
        return fRet;
    }

	/**
     * Get the plug-in version
     *
     * @return Plugin version, or the framework version when no plugin is configured
     */
    @Override
    public String getPluginVersion() {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:getPluginVersion");
        String sRet = null;
        // Without a plug-in, the host framework version is returned in place of a plug-in version.
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:getPluginVersion|mIAds is null");
            sRet =  IZTLibBase.getInstance().getFrameworkVersion();
        }
        else
        {
            // The plug-in's getPluginVersion is invoked twice: once for this log line and once for
            // the returned value.
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "GiantAdApi:getPluginVersion|result:" + mIAds.getPluginVersion());
            sRet = mIAds.getPluginVersion();
        }
        return sRet;
    }
    
    /**
     * Init
     */
    @Override
    public void init()
    {
        // Runs synchronously on the caller's thread; with no plug-in loaded it does nothing.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:init");
        if (mIAds == null)
        {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, "GiantAdApi:init|mIAds is null");
            return ;
        }
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GiantAdApi:init|start init");
        mIAds.init();
    }
}
