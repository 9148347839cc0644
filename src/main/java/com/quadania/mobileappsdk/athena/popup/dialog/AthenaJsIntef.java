package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.IntentUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AthenaJsIntef {
    private static final String TAG = "athena";

    static String saveJsData;

    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) IZTLibBase.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.getPrimaryClip() != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String paste() {
        if (IZTLibBase.getInstance().getActivity() == null) return "";
        if (IZTLibBase.getInstance().getActivity().getApplication() == null) return "";
        ClipboardManager clipboard = (ClipboardManager) IZTLibBase.getInstance().getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        if(clipboard != null) {
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                String resultString = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                if (!TextUtils.isEmpty(resultString)) return resultString;
            }
            clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    Log.e(TAG, "onPrimaryClipChanged: change");
                }
            });
        }
        return "";
    }

    public static final class ShareBean {
        public String text;
        public String title;
        public String targetUrl;
        public String image;
        public String videoUrl;
        public int platName;//101 sms
        public int shareType;
    }

    public static final class RoleBean {
        public String gameZone;
        public String roleId;
        public String roleName;
        public String roleLevel;
    }

    public final class EntityBean{
        public String openid;
        public String account;
        public int type;
        public int account_type;
        public long time;
    }

    /**
     * 关闭窗口
     */
    @JavascriptInterface
    public void closeBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭窗口
     */
    @JavascriptInterface
    public void athena_closeBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在加载H5时报错使用的关闭
     */
    @JavascriptInterface
    public void errorCloseBrowser() {
        try {
            IZTLibBase.getInstance().onAthenaH5Event(1, AthenaWebEnter.eventTag, new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeBrowser();
    }

    @JavascriptInterface
    public void refreshBrowser() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                        AthenaWebEnter.getInstance().getBallFrame().refreshWeb();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share(final String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                Activity activity = IZTLibBase.getInstance().getActivity();
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            ShareBean shareBean = gson.fromJson(data, ShareBean.class);

                            GAShareParams shareParams = new GAShareParams();
                            shareParams.setTitle(shareBean.title); // 标题
                            shareParams.setText(shareBean.text);// 内容
                            shareParams.setTargetUrl(shareBean.targetUrl); // 分享连接
                            shareParams.setVideoUrl(shareBean.videoUrl);

                            shareAthena(activity, shareBean, shareParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void shareAthena(Activity activity, ShareBean shareBean, GAShareParams shareParams) {
        try {
            if (shareBean.platName == 101) {
                Intent intent = IntentUtils.getSendSmsIntent("", shareBean.text);
                activity.startActivity(intent);
            } else {
                IZTLibBase.getInstance().share(activity, shareBean.platName, shareParams, shareBean.shareType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 callbackSDKData 直接回传 SDK 数据
     */
    @JavascriptInterface
    public void athena_getSDKData() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        Map<String, Object> dataMap = AthenaWebEnter.getInstance().allData;
                        dataMap.put("pasteboard", paste());
                        dataMap.put("system", IZTLibBase.getInstance().baseData);
                        Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis());

                        if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                            if(AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                                String data;
                                synchronized (dataMap) {
                                    data = gson.toJson(dataMap);
                                }
                                AthenaWebEnter.getInstance().getBallFrame().webView.loadUrl("javascript:callbackSDKData(" + data + ")");
                                Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis() + ",##" + data);
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getSDKData() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        Map<String, Object> dataMap = AthenaWebEnter.getInstance().allData;
                        dataMap.put("pasteboard", paste());
                        dataMap.put("system", IZTLibBase.getInstance().baseData);
                        dataMap.put("login_data", AthenaWebEnter.getLoginData());

                        if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                            if(AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                                String data;
                                synchronized (dataMap) {
                                    data = gson.toJson(dataMap);
                                }
                                AthenaWebEnter.getInstance().sendDataToAthena(102,0,data);
                                Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis() + ",##" + data);
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setCustomData(String json) {
        saveJsData = json;
    }

    @JavascriptInterface
    public void getCustomData() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(AthenaWebEnter.getInstance().getBallFrame() != null) {
                        if(AthenaWebEnter.getInstance().getBallFrame().webView != null) {
                            AthenaWebEnter.getInstance().sendDataToAthena(103,0,saveJsData);
                        }
                    }
                }
            });
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendMobileCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String mobile = jsonObject.getString("mobile");
            Map<String, String> parmaMap = new HashMap<>();
            if (jsonObject.has("nationCode")) {
                parmaMap.put("nationCode", jsonObject.getString("nationCode"));
            }
            parmaMap.put("type", "1");
            IZTLibBase.getInstance().sendMobileCode(mobile, parmaMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendEmailCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String account = jsonObject.optString("account");
            Map<String, String> parmaMap = new HashMap<>();
            parmaMap.put("account", account);
            parmaMap.put("type", "1");// 统一为1
            IZTLibBase.getInstance().callFunction("sendMailCode", parmaMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindGupType(final String extraJson) {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        Map<String, String> parmaMap = new HashMap<>();
                        parmaMap.put("type", jsonObject.getString("type"));
                        Log.d(TAG, "bindGupType : " + extraJson);
                        IZTLibBase.getInstance().callFunction("bindGupType", parmaMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindPhone(final String extraJson) {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        Map<String, String> parmaMap = new HashMap<>();
                        String type = jsonObject.getString("type");
                        parmaMap.put("type", type);
                        if (TextUtils.equals(type, "1")) {
                            parmaMap.put("account", jsonObject.getString("account")); // 账号
                            parmaMap.put("password", jsonObject.getString("password")); // 密码
                        }
                        IZTLibBase.getInstance().callFunction("bindPhone", parmaMap);
                        // 只记录类型，不记录密码
                        Log.d(TAG, "bindPhone : " + type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindEmail(String extraJson) {
        try {
            JSONObject jsonObject = new JSONObject(extraJson);
            Map<String, String> parmaMap = new HashMap<>();
            String type = jsonObject.getString("type");
            parmaMap.put("type", type);
            if (TextUtils.equals(type, "0")) {
                parmaMap.put("account", jsonObject.getString("account")); // 账号
                parmaMap.put("password", jsonObject.getString("password")); // 密码
            }
            IZTLibBase.getInstance().callFunction("bindEmail", parmaMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void callFunc(String extraJson) {
        try {
            JSONObject jsonObject = new JSONObject(extraJson);
            Map<String, String> parmaMap = new HashMap<>();
            String func = jsonObject.optString("func");
            try {
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            parmaMap.put(key, data.optString(key));
                        }
                    }
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            IZTLibBase.getInstance().callFunction(func, parmaMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openSystemWeb(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay() {

    }

    /**
     * 返回手机号码状态
     */
    @JavascriptInterface
    public void phoneInfoStatus() {
        try {
            ReflectUtils reflectUtils = ReflectUtils.reflect("com.gasdk.gup.ui.GAOneKeyLoginManager");
            Object status = reflectUtils.method("getPhoneInfoStatus").get();
            String json = status.toString();
            Log.d(TAG, "phoneInfoStatus: " + json);
            AthenaWebEnter.getInstance().sendDataToAthena(101, 0, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void log(String info){
        try{
            Map<String, String> entityMap = new HashMap<>();
            entityMap.put("seq_id", "1");
            entityMap.put("cmd_id", "1101");
            entityMap.put("cmd_type", "1");
            entityMap.put("content", info);
            Log.d(TAG,"log: "+ info);
            AthenaNetRes.uploadSingleContent(IZTLibBase.getInstance().getContext(), entityMap);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

}
