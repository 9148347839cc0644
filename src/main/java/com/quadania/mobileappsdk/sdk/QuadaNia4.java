/*
 * Implements version 4 of the QuadaNiaListener contract: it builds and sends the create-order and
 * login HTTP requests and turns their answers into messages for the IZTLibBase instance. For
 * payment, the public payQuadaNia fills and signs a RequestParams set, lets an optional PreOrder
 * hook see it, calls payStart and hands off to the private overload, which posts it and reports
 * the order through sendMessage and payEnd. For login, the public convertAccount builds the params
 * and may show a loading dialog, and the private overload posts them and reports through
 * ZTConvertSimple and sendMessage. Both flows share the mProgress dialog, and a login held by the
 * anti-addiction check waits in mRealNamePending until realNameCallBack replays it.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class QuadaNia4 implements QuadaNiaListener {

    /**
     * Loading dialog shared by the pay and login flows; showLoading creates it on the UI thread
     * when null and hideLoading sets it back to null, so each show after a hide builds a new
     * dialog.
     */
    LoadingDialog mProgress;
    /** The login answer's handler while the login waits for the real-name flow. */
    private ZTDefaultAsynCallback mRealNamePending;

    @Override
    public int getCurrentVersion() {
        // Version number reported to callers of the listener for this implementation.
        return 4;
    }

    @Override
    public void payQuadaNia(final Activity activity, ZTPayInfo payInfo, final IZTLibBase iztLibBase, final ZTPayIntf payInf) {
        // Builds the create-order request from payInfo; the fields below are sent as request
        // parameters and some of them are also fed into the gsign signature further down.
        RequestParams params = new RequestParams();
        params.put("adapter", payInfo.getAdapter());
        params.put("channel_id", payInfo.getChannelId());
        params.put("openid", payInfo.getOpenid());
        params.put("os_type", "android");
        params.put("server_name", payInfo.getServerName());
        params.put("character", payInfo.getCharName());
        params.put("char_id", payInfo.getCharId());
        params.put("order_type", payInfo.getOrderType());
        // The vendor token is added only when present, so a null token leaves the key out instead
        // of sending an empty value.
        if (payInfo.getToken() != null) {
            params.put("vendor_access_token", payInfo.getToken());
        }
        // Trade info is a JSON object string whose keys are copied as extra parameters, after the
        // fixed fields above and before those set below; a parse error skips all of it, while an
        // error inside the loop keeps the keys already copied.
        try {
            if ( !TextUtils.isEmpty(payInfo.getTradeInfo())) {
                JSONObject tradeInfo = new JSONObject(payInfo.getTradeInfo());
                Iterator iter = tradeInfo.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    params.put(key, tradeInfo.getString(key));

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When the payment-method config is "0", a vendor_params JSON is added that carries the
        // page type.
        String payingMethods = IZTLibBase.getUserInfo().get("config.payment.method");
        if("0".equals(payingMethods)) {
            // The page type defaults to "2" but is taken from the mpayrecomm JSON when that string
            // is non-empty; because optString returns "" for a missing key, mpayrecomm "{}" sends
            // {"page_type":""} instead of {"page_type":"2"}.
            String page_type = "2";
            try {
                if ( !TextUtils.isEmpty(payInfo.getMpayrecomm())) {
                    page_type = new JSONObject(payInfo.getMpayrecomm()).optString("page_type");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            JSONObject vendorParamsObject = new JSONObject();
            try {
                vendorParamsObject.put("page_type", page_type);
                String vendorParamsValue = vendorParamsObject.toString();
                params.put("vendor_params", vendorParamsValue);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        params.put("game_id", payInfo.getGameId());
        params.put("zone_id", payInfo.getZoneId());
        params.put("uid", payInfo.getOpenid());
        params.put("account", payInfo.getAccount());
        // The amount is divided by 100 as a float, so 600 becomes 6.0 and is sent as "6.0"; the
        // same string goes into the signature so the signed and sent values match.
        float amount = payInfo.getAmount() / 100.0F ;
        params.put("amount", String.valueOf(amount));
        params.put("product_name", payInfo.getProductName());
        params.put("product_id", payInfo.getProductId());
        params.put("extra", payInfo.getExtra());
        // An over-long currency only raises a toast; the value is still put and signed below.
        if (!TextUtils.isEmpty(payInfo.getCurrency()) && payInfo.getCurrency().length() > 3) {
            ToastUtils.showToast(activity, "currency length cannot be greater than 3", 0);
        }
        params.put("currency", payInfo.getCurrency());

        // The entity JSON is the one stored by the login answer in the private convertAccount;
        // when it is absent or not JSON the parse throws, the error is swallowed and no
        // account_type is sent.
        String strEntity  = IZTLibBase.getUserInfo().get("entity");
        try {
            JSONObject entity = new JSONObject(strEntity);
            if(entity.has("account_type")){
                params.put("account_type", Integer.valueOf(entity.optInt("account_type")));
            }
        }catch (Throwable e){
        }
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());

        //获取推广ID
        ZTPromoterUtils.getInstance();        //生成ZTPromoterUtils实例
        ZTPromoterUtils.init();        //在getPromoterId之前调用
        String pro = ZTPromoterUtils.getPromoterId();
        if(pro != null && !"".equals(pro)) {
            params.put("promoter_id", pro);
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (ad_id != null) {
            params.put("ad_id", ad_id);
        }
        //计算下单签名
        try {
            String deviceUdid = ZTDeviceUtil.getDeviceUdid(activity);
            Long mTime = System.currentTimeMillis()/1000L;
            StringBuilder request = ZTGiantTools.getStringBuilder(payInfo.getGameId(), payInfo.getAdapter(), payInfo.getChannelId(),
                    payInfo.getOpenid(), payInfo.getZoneId(), payInfo.getProductId(), String.valueOf(amount), payInfo.getExtra(), deviceUdid,
                    payInfo.getCurrency(), payInfo.getOrderType(), payInfo.getCharId(), mTime);
            params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            params.put("device_udid", deviceUdid);
            params.put("gtime", "" + mTime);
            params.put("gsign", Md5Util.strMD5(request.toString()));

        } catch (Exception e) {
            Log.e("giant", "下单验签：" + e.getMessage());
        }
        ZTGiantCommonUtils.ZTLog.out("preOrderMethod ","preOrderMethod ");
        // Looks up a public PreOrder(RequestParams) method on the runtime class of the IZTLibBase
        // instance; when that class has none, the lookup is only logged and the order goes on
        // without the hook.
        Method method = null;
        try {
            method = IZTLibBase.getInstance().getClass().getMethod("PreOrder",RequestParams.class);
        } catch (NoSuchMethodException e) {
            ZTGiantCommonUtils.ZTLog.out("preOrderMethod ","NoSuchMethodException  =" + e.getMessage());
        }
        if (method != null) {
            try {
                // The hook receives the same params object before it is sent, and any exception it
                // throws is printed and ignored.
                method.invoke(IZTLibBase.getInstance(), params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // payStart is called before the request goes out; payEnd(0) is called later only on the
        // code 0 path of the response.
        payInf.payStart();
        payQuadaNia(activity, iztLibBase, payInf, params);
    }

    /**
     * 支付接口
     */
    private void payQuadaNia(final Activity activity, final IZTLibBase libBase, final ZTPayIntf payIntf, final RequestParams params) {

        // Posts the prepared params to the create-order URL with a Host header and, when it can be
        // built, an X-CLIENT-INFO header; a failure to build the client info only drops that
        // header.
        showLoading(activity);
        ZTGiantCommonUtils.ZTLog.out("payQuadaNia(ZTPayInfo payInfo)", "支付参数: " + getPayUrl() + "?" + params.toString());
        Map<String, Object> headers = new HashMap<>();
        headers.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable throwable) {
            Log.e("giant", "下单验签：" + throwable.getMessage());
        }
        ZTHttpService.get().url(getPayUrl()).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback(){

            // Common failure report: clears the paying state and sends message 3 with errcode 5,
            // using the server's "detail" text when jo has one, else a fixed order-failure text.
            private void failure(JSONObject jo) {
                String detail = "";
                if(jo != null) {
                    try {
                        if (jo.has("detail")) {
                            detail = jo.optString("detail");
                        }
                    } catch (Throwable e) {
                    }
                }
                libBase.clearPaying();
                final ZTMessage message = new ZTMessage();
                message.errcode = 5;
                message.put("error", TextUtils.isEmpty(detail) ? "创建订单失败" : detail);
                message.put("order_type", TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType());
                libBase.sendMessage(3, message);

            }

            @Override
            public void onNetFailure(Throwable error) {
                // Network failures hide the dialog and report without a server detail.
                super.onNetFailure(error);
                dismiss(activity);
                // 网络或其他异常
                failure(null);
                ZTGiantCommonUtils.ZTLog.e("payQuadaNia onNetErrorResponse", "支付失败");

            }

            @Override
            public void onServerFailure(int errorCode, String message) {
                super.onServerFailure(errorCode, message);
                dismiss(activity);
                // Server failures also pass null, so the server message is not forwarded to the
                // game.
                failure(null);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean data) {
                super.onSuccess(data);
                String responseBody = data.rawResponse;
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + responseBody);
                dismiss(activity);
                // The paying state is cleared before the body is parsed, so every path below
                // starts from a cleared state, including the failure paths that clear it again.
                IZTLibBase.getInstance().clearPaying();
                try {
                    // The body is parsed before the status checks, so a non-JSON body on any
                    // status, including 412 and 420, ends in the catch below with error point
                    // 10003.
                    JSONObject root = new JSONObject(responseBody);
                    // Status 412 is first handed to the anti-addiction API, then reported as a
                    // failure with the body so its detail text reaches the game.
                    if (412 == data.errorCode) {
                        GAAntiAddictionApi.getInstance().payAntiAddictionResponse(root);
                        failure(root);
                        return;
                    }

                    // Status 420 stores the order id and sends message 3 with errcode 20 instead
                    // of the success message 19; payEnd is not called on this path.
                    if (420 == data.errorCode) {
                        String orderId = root.getString("order_id");
                        if (orderId == null || orderId.length() == 0) {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),
                                    "10004", "创建订单失败");
                            failure(root);
                            return;

                        }
                        IZTLibBase.getPayInfo().setOrderId(orderId);
                        final ZTMessage protocal = new ZTMessage();
                        protocal.errcode = 20;
                        libBase.sendMessage(3, protocal);
                        return;
                    }
                    // Without a "code" field the code stays -1 and the answer is treated as a
                    // failure.
                    int code = -1;
                    if (root.has("code")) {
                        code = root.getInt("code");
                    }
                    // Code 0 is a created order: an optional "extra" object is kept on the pay
                    // info, and an empty order_id is reported as error point 10004 and a failure.
                    if (code == 0) {
                        if (root.has("extra")) {
                            JSONObject jsonExtra = (JSONObject) root.getJSONObject("extra");

                            IZTLibBase.getPayInfo().setJsonExtra(jsonExtra);
                        }
                        final String orderId = root.getString("order_id");
                        if (orderId == null || orderId.length() == 0) {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),
                                    "10004", "创建订单失败");
                            failure(root);
                        } else {
                            IZTLibBase.getPayInfo().setOrderId(orderId);
                            // The success message is posted to the base handler, which sends
                            // message 19 with the order id, product, order type and character,
                            // using "" for empty values, and then calls payEnd(0).
                            libBase.getBaseHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final ZTMessage ztMessage = new ZTMessage();
                                    ztMessage.errcode = 0;
                                    ztMessage.put("order_id", orderId);
                                    ztMessage.put("product_id", TextUtils.isEmpty(IZTLibBase.getPayInfo().getProductId()) ? "" : IZTLibBase.getPayInfo().getProductId());

                                    ztMessage.put("order_type", TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType());

                                    ztMessage.put("character", TextUtils.isEmpty(IZTLibBase.getPayInfo().getCharName()) ? "" : IZTLibBase.getPayInfo().getCharName());

                                    libBase.sendMessage(19, ztMessage);

                                    payIntf.payEnd(0);

                                }
                            });
                        }
                    }else if(code == 301) {
                        final String orderId = root.getString("order_id");
                        if (orderId == null || orderId.length() == 0) {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),
                                    "10004", "创建订单失败");
                            failure(root);
                            return;
                        }
                        IZTLibBase.getPayInfo().setOrderId(orderId);
                        final ZTMessage mgs = new ZTMessage();
                        mgs.errcode = 0;
                        libBase.sendMessage(3, mgs);
                        return;
                    }else {
                        // Any other code is reported without the server detail.
                        failure(null);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("giant", "Json解析失败");
                    ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),
                            "10003", "Json解析失败");
                    failure(null);

                }
            }
        });
    }

    /**
     * 登陆接口
     */
    @Override
    public void convertAccount(final Activity activity, final IZTLibBase libBase,HashMap<String, Object> extraJson,
                               HashMap<String, Boolean> ZTProtocalControl, final ZTConvertSimple convertSimple) {
        // Builds the login request from the IZTLibBase instance, user info and device data, then
        // adds caller extras and hands off to the private overload.
        ZTGiantCommonUtils.ZTLog.d("convertAccount", "开始登陆。。。");
        RequestParams params = new RequestParams();
        // The adapter is sent only when non-empty, while channel_id is always sent as the platform
        // value turned into text.
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        }
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("verify_type", "offline_sign,http_token");
        params.put("os_type", "android");

        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(activity));
        params.put("os_version", ZTDeviceUtil.getOsVersion());
        params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());

        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");

        // Promoter lookup errors are swallowed so they never stop the login.
        try {
            ZTPromoterUtils.init();        //在getPromoterId之前调用
            String pro = ZTPromoterUtils.getPromoterId();
            if(!TextUtils.isEmpty(pro)) {
                params.put("promoter_id", pro);
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
        if (ad_id != null) {
            params.put("ad_id", ad_id);
        }
        // Each extra is turned into text with + "", so a null value becomes "null" and is sent;
        // extras are put last and carry any key the caller chooses.
        if (extraJson != null && extraJson.size() > 0) {
            for (String key : extraJson.keySet()) {
                if (!TextUtils.isEmpty(extraJson.get(key) + "")) {
                    params.put(key, extraJson.get(key) + "");
                }
            }
        }
        ZTGiantCommonUtils.ZTLog.d("convertAccount", "请求参数：" + params.toString());
        // The loading dialog is shown only when a control map is given and lacks
        // "isVisiableProgress"; a null map shows no dialog.
        if (ZTProtocalControl != null && !ZTProtocalControl.containsKey("isVisiableProgress")) {
            try {
                ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                showLoading(activity);
                ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress success ");
            } catch (Exception e) {
                ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress exception");
            }

        }
        convertAccount(activity, libBase, extraJson, ZTProtocalControl, convertSimple, params);
    }

    private void convertAccount(final Activity activity, final IZTLibBase libBase, HashMap<String, Object> extraJson,
                                final HashMap<String, Boolean> ZTProtocalControl, final ZTConvertSimple convertSimple, final RequestParams params) {

        // Posts the login params with the login Host header and, when it can be built, an
        // X-CLIENT-INFO header; the callback reports through convertSimple, which may be null, and
        // through libBase.sendMessage.
        String url = getConvertUrl();
        ZTGiantCommonUtils.ZTLog.d("convertAccount", "url: " + url);
        Map<String, Object> headers = new HashMap<>();
        headers.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable throwable) {
            Log.e("giant", "convertAccount：" + throwable.getMessage());
        }
        ZTHttpService.get().url(url).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback(){
            @Override
            public void onNetFailure(Throwable error) {
                super.onNetFailure(error);
                dismiss(activity);
                // Network errors reach convertSimple.onFailure with a fixed text; server errors
                // below pass the server message as both the Throwable text and the message.
                if (convertSimple != null) {
                    convertSimple.onFailure(error, "net error quadania4", libBase);
                }
                ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败");
            }

            @Override
            public void onServerFailure(int errorCode, String message) {
                super.onServerFailure(errorCode, message);

                dismiss(activity);
                if (convertSimple != null) {
                    convertSimple.onFailure(new Throwable(message), message, libBase);
                }
                ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败");
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                // A new answer, whether from the network or replayed by realNameCallBack, first
                // drops any held login so only the latest one can be held.
                mRealNamePending = null;
                String rawResponse = response.rawResponse;
                int errCode = response.errorCode;
                // Status 412 means the login is not allowed here: a support dialog shows the
                // body's "detail" text, or the gasdk_base_check_support_tips string when the body
                // is empty or has none; convertSimple is not called on this path, and a JSON error
                // is only printed.
                if(errCode == 412) {//检测允许登陆错误码:412
                    dismiss(activity);
                    try {
                        String tip = ResourceUtil.getStringForResName(activity, "gasdk_base_check_support_tips");
                        if (!TextUtils.isEmpty(rawResponse)) {
                            JSONObject json = new JSONObject(rawResponse);
                            if (json.has("detail")) {
                                tip = json.getString("detail");
                            }
                        }
                        showSupportDialog(activity, ZTException.ServerFail(tip, errCode));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    dismiss(activity);
                    //进行登陆参数解析
                    try {
                        ZTGiantCommonUtils.ZTLog.i("convertAccount", "网络返回数据：" + rawResponse);
                        JSONObject rootJson = new JSONObject(rawResponse);
                        int code = -1;
                        if (rootJson.has("code")) {
                            code = rootJson.getInt("code");

                        }
                        // Code 0 is a login success; any other code, or a missing code (-1), goes
                        // to the failure branch below.
                        if (code == 0) {// 登陆成功
                            // When the anti-addiction check returns false, this callback is kept
                            // and the method returns with the dialog already hidden;
                            // realNameCallBack later replays a body through this same onSuccess,
                            // so the check runs again on the replayed body.
                            if ( !GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(rootJson)) {
                                // held for real-name: goes on in realNameCallBack
                                mRealNamePending = this;
                                return;
                            }
                            // The parsed openid and token are stored as accid and token in user
                            // info for later calls to read.
                            ZTSDK userInfo = ParseJson.parseJson4(rootJson);
                            IZTLibBase.getUserInfo().set("accid", userInfo.openid);
                            IZTLibBase.getUserInfo().set("token", userInfo.token);

                            // The account is saved to shared preferences unless the control map
                            // holds an "account" key.
                            if (ZTProtocalControl == null || !ZTProtocalControl.containsKey("account")) {
                                ZTGiantCommonUtils.ZTLog.d("convertAccount", "convertAccount accout put value...");
                                ZTSharedPrefs.putPair(activity, "account", userInfo.account);
                            }
                            // The login message always carries the fixed account text "默认账号",
                            // while the real account only goes out as viewName when gaplaySign is
                            // present.
                            final ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.put("action", "login");
                            message.put("channel", IZTLibBase.getInstance().getPlatform());
                            message.put("accid", userInfo.openid);
                            message.put("account", "默认账号");
                            message.put("token", userInfo.token);

                            // entity, sign and extra_data are stored in user info and copied into
                            // the message; the stored entity is what payQuadaNia reads
                            // account_type from.
                            if (rootJson.has("entity")) {
                                JSONObject entity = rootJson.getJSONObject("entity");
                                IZTLibBase.getUserInfo().set("entity", entity.toString());
                                message.put("entity", entity);
                            }
                            if (rootJson.has("sign")) {
                                String sign = rootJson.getString("sign");
                                IZTLibBase.getUserInfo().set("sign", sign);
                                message.put("sign", sign);
                            }
                            if (rootJson.has("extra_data")) {
                                JSONObject extraData = rootJson.getJSONObject("extra_data");
                                IZTLibBase.getUserInfo().set("extra_data", extraData.toString());
                                message.put("extra_data", extraData);
                            }
                            try {
                                if (rootJson.has("gaplaySign")) {
                                    String gaplaySign = rootJson.optString("gaplaySign");
                                    IZTLibBase.getUserInfo().set("gaplaySign", gaplaySign);
                                    message.put("gaplaySign", gaplaySign);
                                    message.put("viewName",userInfo.account);
                                }
                            }catch(Throwable e){
                                e.printStackTrace();
                            }
                            try {
                                message.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                            } catch (Exception e) {
                            }
                            message.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                            message.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                            message.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                            // Without a "send_message" control key, convertSimple is called and
                            // then message 1 is sent; with the key, the message is attached to
                            // userInfo and the sending is left to convertSimple.
                            if (ZTProtocalControl == null || !ZTProtocalControl.containsKey("send_message")) {
                                if (convertSimple != null) {
                                    convertSimple.onSuccess(userInfo, libBase);
                                }
                                libBase.sendMessage(1, message);
                            } else {
                                userInfo.message = message;
                                if (convertSimple != null) {
                                    convertSimple.onSuccess(userInfo, libBase);
                                }
                            }

                            //绑定accid
                            ZTBaseUtils.bindAccount(userInfo.openid);

                            ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆成功，发送ZTGAME_LOGIN成功信息 ");
                        } else { // 登陆失败
                            // A non-zero code is reported through the int onSuccess overload
                            // rather than onFailure, so the callback has to check the code.
                            if (convertSimple != null) {
                                convertSimple.onSuccess(code, libBase);
                            }
                            ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息： " + rootJson.toString());
                        }
                    } catch (JSONException e) {
                        // A JSON error during parsing reaches convertSimple.onFailure with a fixed
                        // text; the success message is then not sent.
                        e.printStackTrace();
                        ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆异常： " + e.getMessage());
                        if (convertSimple != null) {
                            convertSimple.onFailure(e, "json error quadania4", libBase);
                        }
                    }
                }
            }
        });
    }

    /**
     * A login held for real-name (realname.event_type 1) goes on with the login body the real-name flow
     * answers (IZTLibBase.channelRealNameCallBack); null drops the held login (the account is switched).
     */
    public void realNameCallBack(JSONObject json) {
        // The held callback is taken and cleared first, so a second call, or a call with null,
        // finds nothing to replay.
        ZTDefaultAsynCallback pending = mRealNamePending;
        mRealNamePending = null;
        if (pending == null || json == null) {
            return;
        }
        // The body is wrapped as a status 200 answer, so the replay skips the 412 branch and runs
        // the normal login parsing.
        ZTHttpBaseBean response = new ZTHttpBaseBean();
        response.errorCode = 200;
        response.rawResponse = json.toString();
        pending.onSuccess(response);
    }

    @Override
    public String getConvertUrl() {
        // Login endpoint: the V4 login base URL plus the v2 login path.
        return ZTConsts.Config.CONFIG_V4_LOGIN_URL +"/service/v2/login";
    }

    @Override
    public String getPayUrl() {
        // Create-order endpoint: the V4 create-order base URL plus the create path.
        return ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL +"/service/create";
    }

    final void dismiss(Activity activity) {
        // Does nothing when no dialog exists or the activity is null or finishing; otherwise
        // hideLoading closes the dialog and any error is ignored.
        if (mProgress == null || activity == null || activity.isFinishing())
            return;
        try {
            hideLoading();
        } catch (Exception e) {
        }
    }

    private void hideLoading() {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Clearing the field makes the next showLoading build a new dialog instead of
                // reusing this one.
                mProgress = null;
            }
        } catch (Throwable t) {
        }
    }

    final void showSupportDialog(Context context, String msg) {
        // Shows a confirm dialog with msg; its click callback is empty, so the tap triggers no
        // further SDK action.
        ConfirmDialog dialog = new ConfirmDialog(context, msg);
        dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View view) {
            }

        });
        dialog.show();
    }

    private void showLoading(final Activity activity) {
        try {
            // The dialog is created and shown on the UI thread; it is reused while the field is
            // set, and the isShowing check avoids showing the same dialog twice.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mProgress == null) {
                            mProgress = new LoadingDialog(activity);
                        }
                        if (!mProgress.isShowing()) {
                            mProgress.show();
                        }
                    } catch (Throwable t) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }
}
