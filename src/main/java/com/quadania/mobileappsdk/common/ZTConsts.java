package com.quadania.mobileappsdk.common;

/**
 * SDK constants: the server hosts and paths, the HTTP signing key, and the names of the shared preferences
 * keys used for the SDK language.
 * The host fields are not final: IZTLibBase.applicationOnCreate prefixes them for the overseas build and rebuilds
 * the URLs from them.
 */
public class ZTConsts {
    /** Key mixed into the request signatures (gsign of the order service). */
    public static final String GASDKHTTPKEY = "gasdk-http-sign-key";

    public static class Config {
        public static final String HTTPS = "https://";

        public static String CONFIG_V4_LOGIN_HOST = "login.sdk.example";
        public static String CONFIG_V4_LOGIN_URL = HTTPS + CONFIG_V4_LOGIN_HOST;

        public static String CONFIG_V4_CREATE_ORDER_HOST = "order.sdk.example";
        public static String CONFIG_V4_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;

        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.example";
        public static String CONFIG_SDK_APIS_URL = HTTPS + CONFIG_SDK_APIS_HOST;

        /** Host of the SDK's api service (HttpDNS pre-resolve and certificate pinning only). */
        public static String CONFIG_SDK_API_GIANT_HOST = "api.sdk.example";

        public static String CONFIG_V3_LOGIN_URL = HTTPS + "login3.sdk.example";
        public static String CONFIG_V3_CREATE_ORDER_URL = HTTPS + "order3.sdk.example";

        /** Paths on CONFIG_SDK_APIS_URL. */
        public static final String GAME_STARTUP = "/api/game/startup";
        public static final String GAME_NOTICE = "/api/game/notice";
        public static final String GAME_GIFT = "/api/game/gift";
        public static final String CHATTER_ADD = "/api/chatter/add";

        /** Paths on CONFIG_V4_CREATE_ORDER_URL, formatted with adapter and game_id. */
        public static final String GET_PAID_LIST = "/service/%s/%s/paid-list";
        public static final String GET_SKU_DETAILS = "/service/%s/%s/sku-details";

        /** Account deletion (full URL). */
        public static final String CHANNEL_GAME_DESTROY = "https://channel.sdk.vendor.example/game/destroy";

        /** Config key ("1": the privacy dialog shows three links). */
        public static final String CONFIG_USER_PRIVACY_SWITCH = "config.user.privacy.switch";
    }

    public static class SharePreferenceParams {
        public static final String GASDK_BASE_LANGUAGE = "gasdk_base_Language";
        public static final String GASDK_GAME_LANGUAGE = "gasdk_game_Language";
        public static final String GASDK_LANGUAGE_ZH = "zh-CN";
        public static final String GASDK_LANGUAGE_TW_SUFFIX = "_tw";
        public static final String GASDK_LANGUAGE_EN_SUFFIX = "_en";
        public static final String GASDK_LANGUAGE_JP_SUFFIX = "_jp";
        public static final String GASDK_LANGUAGE_KR_SUFFIX = "_kr";
    }
}
