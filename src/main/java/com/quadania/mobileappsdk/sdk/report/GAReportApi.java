/*
 * Sends two kinds of POST request for in-game feedback. The first is a multipart feedback form;
 * its optional screenshot and gallery images arrive as Base64 text and are first written as JPEG
 * files into a "giantcameratemp" folder under the external cache dir. The second asks for an SMS
 * captcha for a phone number. Both requests take account fields from IZTLibBase.getUserInfo(), add
 * ZTDeviceUtil.requestHeader() and are enqueued asynchronously. Each result goes to
 * IZTLibBase.sendMessage(81, ...) with errcode 0 when the body's "code" is 0 and -1 otherwise,
 * tagged with a "type" that names the calling method.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@Keep
public class GAReportApi {
    // Decodes a Base64 string and writes the raw bytes to the given path.
    public static void decoderBase64File(String imgStr, String path2save) {
        FileOutputStream write = null;
        try {
            // Malformed Base64 throws here, before the stream is opened, so no file is created and
            // callers that check exists() skip the attachment.
            byte[] decoderBytes = Base64.decode(imgStr, Base64.DEFAULT);
            // The stream is opened only after decoding succeeds; if write then fails, a partly
            // written file may remain on disk.
            write = new FileOutputStream(path2save);
            write.write(decoderBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when write throws; it is
            // still null when decoding failed.
            if (write != null) {
                try {
                    write.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds the feedback form from the map and enqueues it. Absent keys become "", except
     * notify_type, which defaults to "0". The result is reported asynchronously, so nothing is
     * returned.
     */
    public static void feedBackNoUI(Map<String, String> map) {
        if (map == null) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }
        String feedType;
        String zoneId = map.containsKey("zone_id") ? map.get("zone_id") : "";
        String zoneName = map.containsKey("zone_name") ? map.get("zone_name") : "";
        String roleId = map.containsKey("role_id") ? map.get("role_id") : "";
        String roleName = map.containsKey("role_name") ? map.get("role_name") : "";
        String feedAccount = map.containsKey("feedaccount") ? map.get("feedaccount") : "";
        feedType = map.containsKey("feedtype") ? map.get("feedtype") : "";
        String feedContent = map.containsKey("feedcontent") ? map.get("feedcontent") : "";
        String feedImgaeMax = map.containsKey("feedImgaeMax") ? map.get("feedImgaeMax") : "";
        String notifyType = map.containsKey("notify_type") ? map.get("notify_type") : "0";
        String targetOpenId = map.containsKey("target_openid") ? map.get("target_openid") : "";
        String targetRoleId = map.containsKey("target_role_id") ? map.get("target_role_id") : "";
        String targetRoleName = map.containsKey("target_role_name") ? map.get("target_role_name") : "";
        String feedbackType = map.containsKey("feedback_type") ? map.get("feedback_type") : "";
        String phone = map.containsKey("phone") ? map.get("phone") : "";
        String sms_code = map.containsKey("sms_code") ? map.get("sms_code") : "";
        String imgStr = map.containsKey("feedUserImage") ? map.get("feedUserImage") : "";
        String image64 = map.containsKey("feedScreenshot") ? map.get("feedScreenshot") : "";
        // Missing game_id, accid or account values are sent as "", and an empty feedback_type is
        // sent as "2".
        ZTPostFormBuilder ztPostFormBuilder = ZTHttpService.postForm()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", "" + IZTLibBase.getInstance().getPlatform())
                .addParams("feedback_type", TextUtils.isEmpty(feedbackType) ? "2" : feedbackType)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                .addParams("account", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? "" : IZTLibBase.getUserInfo().get("account"))
                .addParams("zone_id", zoneId)
                .addParams("zone_name", zoneName)
                .addParams("role_name", roleName)
                .addParams("role_id", roleId)
                .addParams("target_openid", targetOpenId)
                .addParams("target_role_id", targetRoleId)
                .addParams("from", "sdk");
        ztPostFormBuilder.addParams("content", feedContent);
        // sub_name is added only when feedtype is non-empty; otherwise the parameter is left out
        // entirely.
        if (!TextUtils.isEmpty(feedType)) {
            try {
                ztPostFormBuilder.addParams("sub_name", feedType);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        try {
            ztPostFormBuilder.addParams("target_role_name", targetRoleName);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Only "1" skips phone and sms_code. Any other value, including the "0" default or for
        // example "2", sends phone and sms_code and forces notify_type to "0".
        if ("1".equals(notifyType)) {
            ztPostFormBuilder.addParams("notify_type", "1");
        } else {
            ztPostFormBuilder.addParams("phone", phone)
                    .addParams("sms_code", sms_code)
                    .addParams("notify_type", "0");
        }
        // Clears the temp image folder from earlier calls; any throwable is ignored so a missing
        // folder does not stop the request.
        try {
            FileUtils.deleteDir(IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()+ File.separator+"giantcameratemp");
        } catch (Throwable th) {
        }
        if (!TextUtils.isEmpty(image64)) {
            // The name embeds the current millis, giving for example screen<millis>.jpg, so each
            // call writes a distinct file.
            String filename = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()
                    + File.separator + "giantcameratemp"
                    + File.separator + "screen" + System.currentTimeMillis()
                    +".jpg";
            File picfile = new File(filename);
            File picfolder = picfile.getParentFile();
            // The parent folder must be recreated because the delete above may have removed it.
            if(!picfolder.exists()){
                picfolder.mkdirs();
            }
            decoderBase64File(image64, filename);

            // The file is attached as "screenshot[]" only if decoding actually produced it.
            if (picfile != null && picfile.exists()) {
                ztPostFormBuilder.addFile("screenshot[]", picfile);
            }
        }
        try {
            if (!TextUtils.isEmpty(imgStr)) {
                // feedUserImage holds several comma-separated Base64 images. The standard Base64
                // alphabet has no comma, so splitting on commas cannot cut an image in two.
                String[] images = imgStr.split(",");
                for (int i = 0, len = images.length; i < len; i++) {
                    // The index suffix keeps names distinct when the millis value repeats: "a,b"
                    // gives gallery<ms>_0.jpg and gallery<ms>_1.jpg, both sent as "upload[]".
                    String filename = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath()
                            + File.separator + "giantcameratemp"
                            + File.separator + "gallery" + System.currentTimeMillis() + "_" + i
                            +".jpg";
                    File picfile = new File(filename);
                    File picfolder = picfile.getParentFile();
                    if(!picfolder.exists()){
                        picfolder.mkdirs();
                    }
                    decoderBase64File(images[i], filename);
                    if (picfile != null && picfile.exists()) {
                        ztPostFormBuilder.addFile("upload[]", picfile);
                    }
                }
            }
        } catch (Throwable th) {
            // A failure partway through keeps the images already attached, and the request is
            // still sent.
            th.printStackTrace();
        }
        ztPostFormBuilder.addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onNetFailure(Throwable th) {
                super.onNetFailure(th);
                // A network failure carries no server text, so the failure message is "".
                sendFailMsg("");
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                // The server's message text is passed through as the failure message.
                sendFailMsg(msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                // The body must be a JSON object whose "code" is 0. A missing code counts as -1,
                // and a body that is not JSON throws; both cases fail with the raw body.
                String body = response.rawResponse;
                int errorCode = response.errorCode;
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.has("code") ? json.getInt("code") : -1;
                    if (code == 0) {
                        sendMsg(json);
                    } else {
                        sendFailMsg(body);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    sendFailMsg(body);
                }
            }

            // On success, json_obj is {"type":"feedBackNoUI","msg":<response JSON>} with errcode
            // 0.
            private void sendMsg(JSONObject json) {
                try {
                    JSONObject retJson = new JSONObject();
                    retJson.put("type", "feedBackNoUI");
                    retJson.put("msg", json);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.setJson_obj(retJson);
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Throwable th) {
                }
            }

            // On failure, type and msg are put directly on the message with errcode -1. Errors are
            // swallowed so the callback cannot throw.
            private void sendFailMsg(String msg) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "feedBackNoUI");
                    message.put("msg", msg);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * Requests an SMS captcha of type "feedback" for the map's phone (or "" when absent), posted
     * as plain params, not multipart. The result is reported like feedBackNoUI's but tagged
     * "feedBackSMS".
     */
    public static void feedBackSMS(Map<String, String> map) {
        if (map == null) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }
        String phone = map.containsKey("phone") ? map.get("phone") : "";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "feedback");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"));
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(ZTConsts.Config.CONFIG_SDK_APIS_URL +  "/sdk-plugins/api/sms-captchas");
        ztPostBuilder.addParams(params);
        // addHeader's return value is kept so the headers are attached to the builder that is
        // enqueued.
        ztPostBuilder = ztPostBuilder.addHeader(ZTDeviceUtil.requestHeader());
        ztPostBuilder.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onNetFailure(Throwable th) {
                super.onNetFailure(th);
                sendFailMsg("");
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                sendFailMsg(msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                String body = response.rawResponse;
                int errorCode = response.errorCode;
                try {
                    JSONObject json = new JSONObject(body);
                    // The same rule applies: only a JSON body with "code" equal to 0 counts as
                    // success.
                    int code = json.has("code") ? json.getInt("code") : -1;
                    if (code == 0) {
                        sendMsg(json);
                    } else {
                        sendFailMsg(body);
                    }
                } catch (Throwable th) {
                    // A body that cannot be parsed is reported as a failure carrying the raw body,
                    // without printing a stack trace.
                    sendFailMsg(body);
                }
            }

            private void sendMsg(JSONObject json) {
                try {
                    JSONObject retJson = new JSONObject();
                    retJson.put("type", "feedBackSMS");
                    retJson.put("msg", json);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.setJson_obj(retJson);
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Throwable th) {
                }
            }

            private void sendFailMsg(String msg) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "feedBackSMS");
                    message.put("msg", msg);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable th) {
                }
            }
        });
    }
}
