/*
 * Holds integer codes for share content kinds and for login and share actions, plus three lookups
 * that turn numbers into platform tag strings or login type codes. getTypeByActionId turns an
 * action code into a numeric login type string. getLoginTagByActionId takes a login type number
 * and returns a platform tag. Every string the first returns, parsed as an int, is a key the
 * second has a case for. Each lookup returns an empty string, not null, for an input it has no
 * case for.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.support.annotation.Keep;

@Keep
public final class GAShareType {

    /**
     * 分享类型
     */
    public static int GAShareTypeText = 1;
    public static int GAShareTypeImage = 2;
    public static int GAShareTypeWebPage = 3;
    public static int GAShareTypeVideo = 4;
    public static int GAShareTypeUploadShare = 5;
    public static int GAShareTypeScreenshot = 6;
    public static int GAShareTypeMiniProgram = 7;

    /**
     * 动作
     */
    public static final int ACTION_USER_INFO = 0x00;           //用户信息
    public static final int ACTION_QQ_LOGIN = 0x01;            //QQ用户登录
    public static final int ACTION_QQ_SHARE = 0x02;            //QQ分享
    public static final int ACTION_QZONE_SHARE = 0x03;         //QQ空间分享
    public static final int ACTION_WX_LOGIN = 0x04;            //微信用户登录
    public static final int ACTION_WX_SHARE = 0x05;            //微信分享
    public static final int ACTION_WXMOMENTS_SHARE = 0x06;     //微信朋友圈分享
    public static final int ACTION_WX_FAVORITE = 0x07;         //微信收藏
    public static final int ACTION_WB_LOGIN = 0x08;            //微博登陆
    public static final int ACTION_WB_SHARE = 0x09;            //微博分享
    public static final int ACTION_GP_LOGIN = 0x0A;            //谷歌登陆
    public static final int ACTION_FB_LOGIN = 0x0B;            //Facebook 登陆
    public static final int ACTION_FB_SHARE = 0x0C;            //Facebook 分享
    public static final int ACTION_LINE_LOGIN = 0x0D;          //LINE 登陆
    public static final int ACTION_TWITTER_LOGIN = 0x0E;          //Twitter 登陆
    public static final int ACTION_INS_LOGIN = 0x0F;          //Instagram 登陆
    public static final int ACTION_GAMM_LOGIN = 0x10;          //GAMM 登陆
    public static final int ACTION_DOUYIN_LOGIN = 0x11;          //抖音 登陆
    public static final int ACTION_DOUYIN_SHARE = 0x12;          //抖音 分享

    public static final int ACTION_LINE_SHARE = 0x13;          //LINE 分享
    public static final int ACTION_TWITTER_SHARE = 0x14;          //Twitter 分享
    public static final int ACTION_TAPTAP_LOGIN = 0x16;          //TapTap 登录
    public static final int ACTION_ZTC_LOGIN = 0x17;          //ztc 登录
    /**
     * The action codes are not declared in numeric order: 0x15 falls between Twitter share (0x14)
     * and TapTap login (0x16). Check the hex values, not the positions, before adding a code; 0x18
     * is the highest in use.
     */
    public static final int ACTION_QW_LOGIN = 0x15;          //企业微信 登录
    public static final int ACTION_FANBOOK_SHARE = 0x18;   // fanbook分享



    //根据分享平台编号获取平台名称
    public static String getShareType(int shareType) {
        // Starts empty, so a number with no case, such as 0 or 9, returns an empty string.
        String platformName = "";
        switch (shareType) {
            case 1:
                platformName = "MPlatformWX";
                break;
            case 2:
                platformName = "MPlatformWXMoments";
                break;
            case 3:
                platformName = "MPlatformQQ";
                break;
            case 4:
                platformName = "MPlatformQzone";
                break;
            case 5:
                platformName = "MPlatformWB";
                break;
            case 6:
                platformName = "MPlatformFB";
                break;
            case 7:
                platformName = "MPlatformDY";
                break;
            case 8:
                platformName = "MPlatformLINE";
                break;
            case 10:
                platformName = "MPlatformTT";
                break;
            case 11:
                platformName = "MPlatformFan";
                break;
        }
        return platformName;
    }


    /**
     *    登录类型 配合子渠道使用
     **/

    public static String getLoginTagByActionId(int loginType) {
        // Keys here are login type numbers, not the ACTION_ codes above. For example,
        // ACTION_WX_LOGIN is 0x04, but key 4 yields MPlatformQQ and key 3 yields MPlatformWX.
        // Numbers without a case, such as 8, return an empty string.
        String loginTag = "";
        switch (loginType) {
            case 3:
                loginTag = "MPlatformWX";
                break;
            case 4:
                loginTag = "MPlatformQQ";
                break;
            case 5:
                loginTag = "MPlatformGP";
                break;
            case 6:
                loginTag = "MPlatformFB";
                break;
            case 7:
                loginTag = "MPlatformWB";
                break;
            case 9:
                loginTag = "MPlatformTT";
                break;
            case 10:
                loginTag = "MPlatformLINE";
                break;
            case 12:
                loginTag = "MPlatformDY";
                break;
            case 17:
                loginTag = "MPlatformWW";
                break;
            case 20:
                loginTag = "MPlatformTapTap";
                break;
        }
        return loginTag;
    }


    /**
     *      登录类型 配合注册/登录类型使用
     **/
    public static String getTypeByActionId(int actionId) {
        String loginType = "";
        // Example: ACTION_WX_LOGIN (0x04) gives "3", and getLoginTagByActionId(3) then gives
        // MPlatformWX. Share actions, ACTION_USER_INFO and the Instagram, GAMM and ztc login codes
        // have no case and give an empty string.
        switch (actionId) {
            case ACTION_QQ_LOGIN:
                loginType = "4";
                break;
            case ACTION_WX_LOGIN:
                loginType = "3";
                break;
            case ACTION_WB_LOGIN:
                loginType = "7";
                break;
            case ACTION_GP_LOGIN:
                loginType = "5";
                break;
            case ACTION_FB_LOGIN:
                loginType = "6";
                break;
            case ACTION_LINE_LOGIN:
                loginType = "10";
                break;
            case ACTION_TWITTER_LOGIN:
                loginType = "9";
                break;
            case ACTION_QW_LOGIN:
                loginType = "17";
                break;
            case ACTION_DOUYIN_LOGIN:
                loginType = "12";
                break;
            // As the last case it needs no break, but a case added below it would need one before
            // it to avoid falling through.
            case ACTION_TAPTAP_LOGIN:
                loginType = "20";
        }
        return loginType;
    }


}
