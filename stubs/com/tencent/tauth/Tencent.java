package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the QQ open SDK's Tencent (no registry serves it). shareToQQ checks the share as
 * the SDK does and hands it to the QQ side (AssistActivity, for result); the QQ app's answer comes
 * back through the activity's onActivityResult into {@link #onActivityResultData}: RESULT_OK with
 * extra "key_response" (JSON, "ret" 0 = shared), or RESULT_CANCELED.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_PARAMS = "key_params";
    public static final String KEY_APPID = "key_appid";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 1);
        String image = params.getString("imageLocalUrl");
        if (type == 5) {
            if (TextUtils.isEmpty(image) || !new File(image).isFile()) {
                listener.onError(new UiError(-6, "imageLocalUrl is not a local image", image));
                return;
            }
        } else if (TextUtils.isEmpty(params.getString("targetUrl")) || TextUtils.isEmpty(params.getString("title"))) {
            listener.onError(new UiError(-6, "targetUrl and title are required", null));
            return;
        }
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra(KEY_APPID, appId);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
