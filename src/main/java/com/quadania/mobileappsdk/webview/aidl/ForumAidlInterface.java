/*
 * Implements the AIDL Stub so callers holding this binder can ask for web-related actions by name,
 * each with a string parameter. handleWebAction logs the request with the current process id and
 * passes it to handleRemoteAction. handleRemoteAction picks a branch by exact action name. Most
 * branches wrap the parameter in a ZTMessage and post it through
 * IZTLibBase.getInstance().sendMessage, using code 81, or 100 for the immediate connect. Other
 * branches open a browser through the stored Context or ask for an account switch. The callback is
 * then answered once.
 */
package com.quadania.mobileappsdk.webview.aidl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ForumAidlInterface extends IWebAidlInterface.Stub {

    public static final String TAG = "ForumAidlInterface";

    /**
     * Used only by the openSystemWeb branch to start the browser activity.
     */
    private Context context;

    public ForumAidlInterface(Context context) {
        this.context = context;
    }

    @Override
    public void handleWebAction(final int level, final String action, final String param, IWebAidlCallback callback) {
        int processId = android.os.Process.myPid();
        GiantSDKLog.getInstance().i(String.format("MainProAidlInterface: 进程ID（%d）， WebView请求（%s）, 参数 （%s）", processId, action, param));
        // Catches every Throwable so nothing is thrown back to the binder caller. If a branch
        // throws here, for example switchAccount, the callback below is skipped.
        try {
            handleRemoteAction(level, action, param, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleRemoteAction(int level, String action, String param, IWebAidlCallback callback) {
        // Names must match exactly. An unknown or null action runs no branch but still reaches the
        // callback.
        if ("ForumCallback".equals(action)) {
            sendLogEventMsg(param);
        } else if ("webviewFinish".equals(action)) {
            sendCloseMsg(param);
        } else if ("webviewConnect".equals(action)) {
            sendWebviewConnectMsg(param);
        } else if ("webviewConnectImmediately".equals(action)) {
            sendWebviewConnectImmediately(param);
        } else if ("openSystemWeb".equals(action)) {
            // The parameter is parsed as the URI to view. Clearing the component and selector
            // leaves the choice of app to ACTION_VIEW plus CATEGORY_BROWSABLE. NEW_TASK is needed
            // when the stored Context is not an Activity. Failures such as no matching app are
            // swallowed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(param));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable throwable) {
            }
        } else if ("switchAccount".equals(action)) {
            IZTLibBase.getInstance().switchAccountQuadaNia();
        }

        // Always reports result 1 with the action name and no data, whatever branch ran and even
        // if that branch caught its own failure.
        if (callback != null) {
            try {
                callback.onResult(1, action, null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Wraps the data as {"webType": data}. For example, "forum" gives msg {"webType":"forum"} with
     * type "webClose", errcode 0 and code 81. A JSON or send failure is only logged.
     */
    public void sendCloseMsg(String data) {
        try {
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            //调用回调
            ztMessage.put("type", "webClose");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("webType", data);
            ztMessage.put("msg", jsonObject);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);

        } catch (Exception e) {
            GiantSDKLog.getInstance().i("ForumAidlInterface", "ForumAidlInterface:sendPushMessage -- exception " + e.getMessage());
        }
    }

    /**
     * Same shape as sendCloseMsg, but with type "logEvent" and the raw data under the "data" key.
     */
    public void sendLogEventMsg(String data) {
        try {
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            //调用回调
            ztMessage.put("type", "logEvent");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            ztMessage.put("msg", jsonObject);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);

        } catch (Exception e) {
            GiantSDKLog.getInstance().i("ForumAidlInterface", "ForumAidlInterface:sendPushMessage -- exception " + e.getMessage());
        }
    }

    /**
     * Puts the raw string as msg rather than a JSON object, and posts under code 100 instead of
     * 81.
     */
    public void sendWebviewConnectImmediately(String data) {
        try {
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.put("type", "webviewConnect");
            ztMessage.put("msg", data);
            IZTLibBase.getInstance().sendMessage(100, ztMessage);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i("ForumAidlInterface", "ForumAidlInterface:sendPushMessage -- exception " + e.getMessage());
        }
    }

    /**
     * Same message as sendWebviewConnectImmediately, but posted under code 81.
     */
    public void sendWebviewConnectMsg(String data) {
        try {
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.put("type", "webviewConnect");
            ztMessage.put("msg", data);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i("ForumAidlInterface", "ForumAidlInterface:sendPushMessage -- exception " + e.getMessage());
        }
    }
}
