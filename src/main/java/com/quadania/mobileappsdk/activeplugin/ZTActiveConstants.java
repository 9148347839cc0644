/*
 * Holds the version sent as X-SDK-Version, the host sent in the Host header, and the two POST
 * endpoints built from the shared HTTPS prefix and that host. The toast texts append a numbered
 * code to the shared exception string.
 */
package com.quadania.mobileappsdk.activeplugin;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;

public class ZTActiveConstants {
        // 版本号
    public static final String QUADANIA_ACTIVE_VERSION = "1.1.2_2018072615";

	// 域名
    public static final String NEEDACTIVEURIHOST= "plugin.sdk.example";

    /**
     * 判断游戏用户是否需要激活, 接口地址
     */
    public static final String NEEDACTIVEURI = ZTConsts.Config.HTTPS + NEEDACTIVEURIHOST + "/game-cdkey/is-activated";
    /**
     * 提交激活码，服务端返回检查结果
     */
    public static final String activeURI = ZTConsts.Config.HTTPS + NEEDACTIVEURIHOST + "/game-cdkey/active";

	/**
	 * Static finals are set once at class initialization, so these keep whatever getExceptionStr
	 * returned at that moment.
	 */
	public static final String SuccessContentNull = ZTException.getExceptionStr() + "(40011)";
	public static final String SuccessJSONException = ZTException.getExceptionStr() + "(40012)";
	public static final String FailContentNull = ZTException.getExceptionStr() + "(40013)";
	public static final String FailJSONException = ZTException.getExceptionStr() + "(40014)";
	public static final String JSONException = ZTException.getExceptionStr() + "(40015)";
	public static final String CatchException = ZTException.getExceptionStr() + "(40016)";
	public static final String SuccessCodeException = ZTException.getExceptionStr() + "(40017)";
	public static final String getToastInfoException = ZTException.getExceptionStr() + "(40018)";




}
