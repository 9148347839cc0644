/*
 * Entry points that the SDK base class reaches with game requests given as string maps. Many of
 * them build a ZTMessage and send it back to the game through
 * IZTLibBase.getInstance().sendMessage. Others hand the map to ZTBaseUtils, GAReportApi or
 * GAPermissionManager, or start an Activity from the current game Activity. Optional modules
 * (AthenaWebEnter, ScreenRecord, MShareSDK, ShareUIDelegate) are reached only by class name
 * through ReflectUtils. When such a module is absent, the call throws; outside the record-share
 * branch, the exception is caught and then logged or reported as a buried point. Where a method
 * has no try block, its exceptions reach the caller.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionManager;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.report.GAReportApi;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK基类的扩展类
 */
@Keep
public abstract class IZTLibBaseExtend {

    /**
     * 把Athena H5的回调转发给游戏
     */
    public static void athenaH5CallBack(Map<String, String> param) {
        // The msg entry must be JSON object text. A null map, or null or invalid text, throws
        // here, and the catch drops the callback so nothing is sent.
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.put("type", param.get("type"));
            msg.put("msg", new JSONObject(param.get("msg")));
            // Every sendMessage call in this class uses code 81, so the game tells the replies
            // apart by their type field.
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回授权校验通过的结果
     */
    public static void checkLicense(Map<String, String> param) {
        // Builds the fixed reply {type: DRMCheckResult, msg: {code: 0}} without reading param, and
        // installs it as the whole message body through setJson_obj instead of put.
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("code", 0);
            data.put("type", "DRMCheckResult");
            data.put("msg", content);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(data);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void h5ActEvent(Map<String, String> param) {
        Log.d(IZTLibBase.TAG, "h5ActEvent: map" );
        try {
            ZTMessage msg = new ZTMessage();
            msg.put("type", "h5ActEvent");
            JSONObject content = new JSONObject();
            msg.errcode = 0;
            // Copies each map entry into msg as a string value. A null map sends an empty msg
            // object, and an entry whose put fails is skipped so the others still go through.
            if (null != param) {
                try {
                    for (String key : param.keySet()) {
                        try {
                            content.put(key, param.get(key));
                        } catch (Throwable m) {
                        }
                    }
                } catch (Throwable m) {
                }
            }
            msg.put("msg", content);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 直接返回同意隐私协议
     *
     * @param param
     */
    @Deprecated
    public static void getPrivacy(Map<String, String> param) {
        try {
            // Answers type agree at once, without reading param or showing any UI.
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.put("type", "agree");
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回恢复成功的结果
     * @param param
     */
    public static void getAlreadyPayList(Map<String, String> param) {
        try {
            // Sends a constant restore result: code "0" as a string, with empty order, transaction
            // and product ids. param is never read.
            JSONObject json = new JSONObject();
            json.put("info", "恢复成功");
            json.put("code", "0");
            json.put("orderId", "");
            json.put("transaction_id", "");
            json.put("product_id","");
            JSONObject data = new JSONObject();
            data.put("type", "restore");
            data.put("msg", json);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(data);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据上报
     *
     * @param param
     */
    public static void closeGadcData(Map<String, String> param) {
        try {
            // Only writes the flag "1" under dataUpload_Close in the shared user info; nothing
            // here reads it back.
            IZTLibBase.getUserInfo().set("dataUpload_Close", "1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 把分享数据传给Athena
     */
    public static void saveShareDataToAthena(String shareJson) {
        try {
            Log.d(IZTLibBase.TAG, "saveShareDataToAthena: json" + shareJson);
            // Calls AthenaWebEnter.getInstance().shareDataToAthena(shareJson) by reflection.
            // Success reports buried point 5003 with result 0; a missing class or method reports
            // 5003 with -1 and the exception message.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("shareDataToAthena", shareJson);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", 0, "saveShareDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", -1, "saveShareDataToAthena exception|" + e.getMessage());
        }
    }

    /**
     * 把数据传给Athena
     */
    public static void sendDataToAthena(int what, int errorcode, String json) {
        try {
            Log.d(IZTLibBase.TAG, "sendDataToAthena -- what : " + what + ", errorcode = " + errorcode + ", json= " + json);
            // Forwards the three arguments by reflection, and any failure, including an absent
            // AthenaWebEnter, is ignored without a log.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("sendDataToAthena", what, errorcode, json);
        } catch (Exception e) {

        }
    }

    public static void onAthenaH5Event(int what, String type, JSONObject json) {
        //事件
        if (1 == what && TextUtils.equals(type, "openCaptcha")) {
            //唤起二次验证的事件类型 通知二次验证失败
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.put("type", type);
            try {
                JSONObject content = new JSONObject();
                content.put("error", "net error");
                content.put("code", "1");
                content.put("nonce", "");
                content.put("token", "");
                msg.put("msg", content);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Sent outside the try, so the reply still goes out even if building content failed,
            // just without its msg field.
            IZTLibBase.getInstance().sendMessage(81, msg);
        }
    }

    public static void onGAEvent(Map<String, String> param) {
        Log.d(IZTLibBase.TAG, "onGAEvent: map");
        if (null != param) {
            try {
                // Absent keys default to empty strings, except policyType and isCollectBasedata,
                // which default to "0". A null map does nothing.
                String gameId = "";
                String eventType = "";
                String eventdata = "";
                String policyType = "0";
                String isCollectBasedata = "0";

                if (param.containsKey("gameId"))
                    gameId = param.get("gameId");

                if (param.containsKey("eventType"))
                    eventType = param.get("eventType");

                if (param.containsKey("eventdata"))
                    eventdata = param.get("eventdata");

                //请求数据维度
                if (param.containsKey("policyType"))
                    policyType = param.get("policyType");

                //是否上传基础数据
                if (param.containsKey("isCollectBasedata"))
                    isCollectBasedata = param.get("isCollectBasedata");

                // policyType must parse as an int. For example "abc" makes Integer.valueOf throw,
                // the catch prints it, and no event is sent. isCollectBasedata counts as true only
                // when it is exactly "1".
                IZTLibBase.getInstance().onGAEvent(gameId, eventType, eventdata, Integer.valueOf(policyType), TextUtils.equals(isCollectBasedata, "1"));

            } catch (Throwable m) {
                m.printStackTrace();
            }
        }
    }

    public static void feedBackNoUI(Map<String, String> param) {
        try {
            // Passes the raw map on; any Throwable from the report API is printed and swallowed,
            // as in feedBackSMS.
            GAReportApi.feedBackNoUI(param);
        } catch (Throwable m) {
            m.printStackTrace();
        }
    }

    public static void feedBackSMS(Map<String, String> param) {
        try {

            GAReportApi.feedBackSMS(param);
        } catch (Throwable m) {
            m.printStackTrace();
        }
    }

    /**
     * 请申请权限
     *
     * @param param
     */
    @Deprecated
    public static void showPermissionView(Map<String, String> param) {
        try {
            GAPermissionManager.showPermissionView(param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void feedBack(Map<String, String> param) {
        if (null != param) {
            try {
                String zone_id = "";
                String zone_name = "";
                String role_id = "";
                String role_name = "";
                String feedAccount = "";
                String feedtype = "";
                String feedContent = "";
                String feedImgaeMax = "";
                String notifyType = "";
                String target_openId = "";
                String target_role_id = "";
                String target_role_name = "";
                String feedbackType = "";

                // Several map keys differ from the bean field names (feedaccount, feedcontent,
                // notify_type, target_openid, feedback_type). Each absent key leaves an empty
                // string, except notify_type, which falls back to "0".
                if (param.containsKey("zone_id"))
                    zone_id = param.get("zone_id");
                if (param.containsKey("zone_name"))
                    zone_name = param.get("zone_name");
                if (param.containsKey("role_id"))
                    role_id = param.get("role_id");
                if (param.containsKey("role_name"))
                    role_name = param.get("role_name");
                if (param.containsKey("feedaccount"))
                    feedAccount = param.get("feedaccount");
                if (param.containsKey("feedtype"))
                    feedtype = param.get("feedtype");
                if (param.containsKey("feedcontent"))
                    feedContent = param.get("feedcontent");
                if (param.containsKey("feedImgaeMax"))
                    feedImgaeMax = param.get("feedImgaeMax");

                if (param.containsKey("notify_type"))
                    notifyType = param.get("notify_type");
                else {
                    notifyType = "0";
                }

                //target_openid 对方的唯一识别号
                if (param.containsKey("target_openid")) {
                    target_openId = param.get("target_openid");
                }

                //target_role_id 对方的游戏角色id
                if (param.containsKey("target_role_id")) {
                    target_role_id = param.get("target_role_id");
                }

                //target_role_name 对方的游戏角色name
                if (param.containsKey("target_role_name")) {
                    target_role_name = param.get("target_role_name");
                }

                if (param.containsKey("feedback_type")) {
                    feedbackType = param.get("feedback_type");
                }

                // The screenshot value does not go into the bean; it goes to shared user info. It
                // is reset to "" when absent, so a value from an earlier call is overwritten.
                if (param.containsKey("feedScreenshot")) {
                    String feedScreenShot = "";
                    feedScreenShot = param.get("feedScreenshot");
                    IZTLibBase.getUserInfo().set("feedScreenshot", feedScreenShot);
                } else {
                    IZTLibBase.getUserInfo().set("feedScreenshot", "");
                }

                ReportBean reportBean = new ReportBean();
                reportBean.setZone_id(zone_id);
                reportBean.setZone_name(zone_name);
                reportBean.setRole_id(role_id);
                reportBean.setRole_name(role_name);
                reportBean.setFeedaccount(feedAccount);
                reportBean.setFeedtype(feedtype);
                reportBean.setFeedcontent(feedContent);
                reportBean.setFeedImgaeMax(feedImgaeMax);
                reportBean.setNotify_type(notifyType);
                reportBean.setTarget_openid(target_openId);
                reportBean.setTarget_role_id(target_role_id);
                reportBean.setTarget_role_name(target_role_name);
                reportBean.setFeedback_type(feedbackType);
                // The bean travels as the ReportData extra. A null current activity throws here,
                // the catch prints it, and no report screen opens.
                Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAReportActivity.class);
                intent.putExtra("ReportData", reportBean);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取手机型号
     *
     * @param param
     */
    public static void getMobileModel(Map<String, String> param) {
        try {
            // Any error from ZTBaseUtils is discarded without a log; getNoticeInfo,
            // joinFeiShuGroup and getGiftCodeInfo behave the same way.
            ZTBaseUtils.getMobileModel(param);
        } catch (Throwable m) {
        }
    }

    /*
     * 获取本地公告信息
     * */
    public static void getNoticeInfo(Map<String, String> param) {
        try {
            ZTBaseUtils.getNoticeInfo(param);
        } catch (Throwable m) {
        }
    }


    /*
     * 关联账号的接口
     * */
    public void bindAccount(String param) {
        // Unlike the static entry points above, this instance method has no try block, so
        // exceptions from ZTBaseUtils reach the caller.
        ZTBaseUtils.bindAccount(param);
    }

    /**
     * 绑定本地通知的接口
     *
     * @param param
     */
    public void bindLocalNotification(Map<String, String> param) {
        ZTBaseUtils.addLocalNotification(param);
    }


    /**
     * 加入飞书群
     *
     * @param param
     */
    public static void joinFeiShuGroup(Map<String, String> param) {
        try {
            ZTBaseUtils.addChatter(param);
        } catch (Throwable m) {
        }
    }

    /**
     * 调用系统浏览器打开网页
     *
     * @param param
     */
    public static void openSystemWeb(Map<String, String> param) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // param must hold url. A null map or null url throws, and the catch prints it.
            // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task.
            intent.setData(Uri.parse(param.get("url")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 拉起内部浏览器 打开用户协议
     *
     * @param param
     */
    public static void openUserPolicy(Map<String, String> param) {
        // The base URL comes from a string resource looked up by name, and channel_id and game_id
        // are appended unescaped after "?". For example, base B, platform 3 and game_id 12 give
        // B?channel_id=3&game_id=12. There is no try block, so a failed lookup throws to the
        // caller.
        String serviceRuleUrl = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "gasdk_base_string_service_rule_url");
        IZTLibBase.getInstance().openBaseWeb(serviceRuleUrl + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 拉起内部浏览器 打开隐私政策
     *
     * @param param
     */
    public static void openPrivacyPolicy(Map<String, String> param) {
        // Same URL building as openUserPolicy, using the privacy-policy resource; openChildPolicy
        // does the same with the child-policy resource.
        String privacyRuleUrl = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "gasdk_base_string_privacy_rule_url");
        IZTLibBase.getInstance().openBaseWeb(privacyRuleUrl + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 拉起内部浏览器 打开儿童个人信息收集规则
     *
     * @param param
     */
    public static void openChildPolicy(Map<String, String> param) {
        String childrenPrivacyRuleUrl = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "gasdk_base_string_privacy_child_url");
        IZTLibBase.getInstance().openBaseWeb(childrenPrivacyRuleUrl + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 拉起内部浏览器
     *
     * @param param
     */
    public static void openFunWebview(Map<String, String> param) {
        Log.d(IZTLibBase.TAG, "openFunWebview: map");
        ZTBaseUtils.openFunWebview(param);
    }

    /*
     * 提供查询礼包信息的接口
     * */
    public static void getGiftCodeInfo(Map<String, String> param) {
        try {
            ZTBaseUtils.getGiftInfo(param);
        } catch (Throwable m) {
        }
    }


    /**
     * 查询订单币种
     *
     * @param param
     */
    public static void querySkuDetailsAsync(Map<String, String> param) {
        // querySkuDetailsAsync and getPaidList pass the map straight through with no error
        // handling.
        ZTBaseUtils.querySkuDetailsAsync(param);
    }

    /**
     * 查询历史订单
     *
     * @param param
     */
    public static void getPaidList(Map<String, String> param) {
        ZTBaseUtils.getPaidList(param);
    }

    /**
     * 使用Athena 拉起二次验证
     *
     * @param param
     */
    public static void openCaptcha(Map<String, String> param) {
        Log.d(IZTLibBase.TAG, "openCaptcha: map");
        // The query starts with implant=android, then adds &key=value for each entry. Values are
        // encoded with Uri.encode but keys are not, and the entry order follows the map. For
        // example, {scene: "a b"} adds &scene=a%20b.
        StringBuffer params = new StringBuffer();
        String captchaUrl = "https://captcha.example/static/verify2023/index.html?";
        params.append("implant=android");
        if (null != param) {
            try {
                for (String key : param.keySet()) {
                    try {
                        params.append("&").append(key + "=").append(Uri.encode(param.get(key)));
                    } catch (Throwable m) {
                    }
                }
            } catch (Throwable m) {
            }
        }
        captchaUrl = captchaUrl + params.toString();
        // Opens the URL in the current activity's browser under the tag openCaptcha. That is the
        // same type setCaptchaResult and onAthenaH5Event use when they reply to the game.
        IZTLibBase.getInstance().openAthenaBrowser(IZTLibBase.getInstance().getActivity(), captchaUrl, "0", "openCaptcha");
    }

    public static void setCaptchaResult(Map<String, String> param) {
        ZTMessage msg = new ZTMessage();
        msg.put("type", "openCaptcha");
        JSONObject content = new JSONObject();
        msg.errcode = 0;
        try {
            if (null != param) {
                // Wraps every map entry under msg with type openCaptcha. A null map sends an empty
                // msg, and sendMessage runs outside the try, so its failures reach the caller.
                for (String key : param.keySet()) {
                    try {
                        content.put(key, param.get(key));
                    } catch (Throwable m) {
                    }
                }
            }
        } catch (Throwable m) {
        }
        msg.put("msg", content);
        IZTLibBase.getInstance().sendMessage(81, msg);
    }

    /**
     * Activity 截图分享
     */
    public String screenshotShare(Activity activity, int x, int y, int width, int height) {
        // Returns the saved PNG path. It returns null on any exception, or when the requested
        // rectangle does not fit the decor view bitmap.
        String imgPath = null;
        try {
            // 获取状态栏高度
            Resources res = activity.getResources();
            // Reads status_bar_height from the platform dimen resources. An id of 0 makes
            // getDimensionPixelSize throw, and the method then returns null.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = res.getDimensionPixelSize(resourceId);
            View view = activity.getWindow().getDecorView();
            // 开启view获取绘图
            view.setDrawingCacheEnabled(true);
            // 创建一个缓冲，用于保存截图的bitmap对象
            view.buildDrawingCache();
            // 保存截图的bitmap
            Bitmap bitmap = view.getDrawingCache();
            // The bounds are checked against the original y and height, before any status bar
            // adjustment.
            if (x + width <= bitmap.getWidth() && (y + height) <= bitmap.getHeight()) {
                // 值不能小于状态栏高度
                if (y <= statusBarHeight) {
                    // A crop that starts inside the status bar moves down to the bar's bottom, and
                    // its height shrinks by the bar height. For example, a bar of 72, y 0 and
                    // height 1000 crop rows 72 to 999 with height 928, so the bottom edge stays
                    // the same.
                    y = statusBarHeight;
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height - statusBarHeight);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
                }

                // The file name is fixed, so each call overwrites the previous screenshot.
                // getExternalCacheDir returns null when external storage is unavailable; that
                // throws here and null is returned.
                String savePath = activity.getExternalCacheDir().getPath() + "/marsShare.png";
                if (!FileUtils.isFileExists(savePath)) {
                    FileUtils.createOrExistsFile(savePath);
                }
                Log.i("", "imagePath=" + savePath);
                //保存到本地的路径
                FileOutputStream fos = new FileOutputStream(new File(savePath));
                //通过io流的方式来压缩保存图片
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // 不保存状态可以获取下一次截图
                view.setDrawingCacheEnabled(false);
                imgPath = savePath;
            } else {
                // Logs which bound was exceeded, and the width check is reported first when both
                // fail.
                if (((x + width) > bitmap.getWidth())) {
                    Log.e("base", "x=" + x + ",with=" + width + ",bitmap.with=" + bitmap.getWidth());
                    Log.e("base", "x + width must be <= bitmap.width()");
                } else if (((y + height) > bitmap.getHeight())) {
                    Log.e("base", "y=" + y + ",height=" + height + ",bitmap.height=" + bitmap.getHeight());
                    Log.e("base", "y + height must be <= bitmap.height()");
                }
                return imgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgPath;
    }


    /**
     * 分享的接口
     *
     * @param activity    Activity
     * @param channelType 分享到哪个平台上
     * @param giantShareParams   分享的数据参数
     * @param shareType   分享的类型
     */
    public void share(Activity activity, int channelType, GAShareParams giantShareParams, int shareType) {

        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base share type = " + shareType);

        //录屏分享
        if (shareType == GAShareType.GAShareTypeUploadShare) {
            // Record shares go by reflection to ScreenRecord.shareRecordVideo and return early.
            // This branch has no try, so an absent recording module throws to the caller.
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                    .method("shareRecordVideo", channelType, giantShareParams);
            return;
        }


        try {
            // Every other share type goes to MShareSDK.doShare with channelType mapped through
            // GAShareType.getShareType. Without that plugin, only a debug line is logged.
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.MShareSDK")
                    .method("getInstance")
                    .method("doShare", activity, GAShareType.getShareType(channelType), giantShareParams, shareType);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin");
        }


    }

    /**
     * 带UI分享的接口
     *
     * @param activity Activity
     * @param giantShareParams   分享的参数
     * @param type     分享的类型
     */
    public void shareWithUI(Activity activity, GAShareParams giantShareParams, int type) {

        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base shareWithUI type = " + type);

        try {
            // Success reports buried point 20 with result 0, plus the params and type; failure
            // reports 20 with -1 and the exception message.
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.ui.ShareUIDelegate")
                    .method("getInstance")
                    .method("shareWithUI", activity, giantShareParams, type);
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", 0, "shareWithUI|param:" + giantShareParams.toString() + "|type:" + type);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin ui ");
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", -1, String.format("shareWithUI exception|params:%s,exception:%s", giantShareParams.toString() + "|type:" + type, e.getMessage()));
        }

    }

    /**
     * 获取顶层的Activity
     *
     * @return
     */
    public String getTopActivity() {
        return null;
    }

}
