/*
 * Shows a real-name verification dialog and sends the user's identity to the login server's
 * bind-idcard endpoint, either by typed name and ID number or by an auth code from the Alipay app.
 * onCreateView chooses one of two layouts: a step page with an Alipay option, used when an app id
 * is configured and the Alipay app is installed, or a plain input page. It wires the buttons and
 * the chained input dialogs. Both paths build RequestParams from channel_info, which must be set
 * through setJsonObject first, and end in realNameApi. A success toasts, passes the server result
 * back reflectively to the IZTLibBase instance and dismisses the dialog. The static eventId
 * records which page was shown last, and onPause reports it.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道实名认证提示框
 */
@Keep
public class GARealNameDialog extends GABaseDialogFragment {
    public static final String TAG = "GARealNameDialog";

    /**
     * Stored by setType; no shown method reads it.
     */
    private int type = 2;
    /**
     * Channel data from setJsonObject. It supplies sign, entity, extra_data, the QR and authorize
     * codes, and the authentication header value. realNameApi reads it without a null check.
     */
    JSONObject channel_info;
    /**
     * The currently open ID-number input dialog. It is replaced on every clickEtId and closed in
     * dismiss.
     */
    private GAGupInputDialog idGupInputDialog;
    GAGupInputDialog nameGupInputDialog;

    /**
     * Manifest meta-data key for the Alipay auth app id; onCreateView reads it into appid.
     */
    private static final String KEY_APPID = "GASDK_ALIAUTH_APPID";
    String appid =  "";

    /**
     * Format string whose single %s takes appid; aliRealName builds the auth request from it.
     */
    private static String ALIAUTH_URL = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";
    /**
     * Fully qualified name of the class loaded by reflection to run the Alipay auth task. If it
     * cannot be loaded, onCreateView falls back to the plain layout.
     */
    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";

    /**
     * Static, so it is shared by every instance. It holds the event id of the page last shown:
     * onCreateView sets it per layout and the ID button on the step page resets it. onPause
     * reports it.
     */
    public static String eventId = "10013";

    protected Button gasdk_base_id_antiaddiction_btn_ali;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_lin_ali;
    protected Button gasdk_base_id_antiaddiction_btn_aliauth_front;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_lin_ali_front;
    protected Button gasdk_base_id_antiaddiction_btn_idauth_front;
    protected Button gasdk_base_id_antiaddiction_btn_switch_front;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_realname_lin;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_lin_btn;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_content_lin_front;
    protected GAScreenAdapterLinear gasdk_base_id_antiaddiction_content_lin;

    protected TextView gasdk_base_id_antiaddiction_content_one;

    /**
     * Starts Alipay authorization: a successful callback supplies an auth code, which is sent with
     * the channel fields to realNameApi. A failed one only toasts the result text.
     */
    void aliRealName() {

        if (!isFastDoubleClick()) {
            // An empty appid still formats; onCreateView only reaches the Alipay buttons when
            // appid was non-empty.
            final String authInfo = String.format(ALIAUTH_URL, appid);

            GiantSDKLog.getInstance().d(TAG, "GARealNameDialog:aliRealName-authInfo" + authInfo);

            // The manager is created by reflection on each tap and openAuthTask gets the host
            // activity, the auth string and this listener.
            ReflectUtils.reflect(alipayManager).newInstance().method("openAuthTask", mActivity, authInfo, new IGACommonListener() {
                @Override
                public void onFinished(int requestId, int errCode, String resultInfo) {

                    try {
                        // errCode 0 means resultInfo carries the auth code; any other code shows
                        // it appended to the failure toast.
                        if (errCode == 0) {
                            //======获取authcode成功======
                            RequestParams params = new RequestParams();
                            params.put("app_id", appid);//appid
                            params.put("auth_code", resultInfo);// authcode
                            // These three puts share one try, so a missing "entity" object also
                            // skips extra_data, while sign has already been added.
                            try {
                                params.put("sign", channel_info.optString("sign"));
                                params.put("entity", channel_info.getJSONObject("entity").toString());
                                params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // game_id comes from the shared user info map and the channel id from
                            // the platform number turned into a string.
                            params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                            params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
                            params.put("from", "client");

                            // optString gives an empty string for a missing key, so these try
                            // blocks only matter if channel_info is null.
                            try {
                                params.put("qrcode", channel_info.optString("guplogin_qrcode"));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                params.put("webcode", channel_info.optString("guplogin_authorize_code"));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            realNameApi(params);
                        } else {
                            //======失败======
                            Toast.makeText(mActivity, "授权失败" + resultInfo, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static, so one throttle covers every button and dialog of this class. For example, an
     * accepted name-field tap followed within 800 ms by the next button drops the submit.
     */
    private static long lastClickTime;

    /**
     * Returns true, and leaves lastClickTime unchanged, when the last accepted call was 1 to 799
     * ms ago. Example: accepted at 1000, then 1500 gives gap 500 and is rejected, and 1900 gives
     * gap 900 and is accepted, moving lastClickTime to 1900. A gap of 0 or a backward clock counts
     * as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long gap = time - lastClickTime;

        if (0 < gap && gap < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    EditText gasdk_base_id_realname_et_id;
    EditText gasdk_base_id_realname_et_name;
    /**
     * Submits the typed name and ID number, but only after both are non-empty. The name is checked
     * first, so with both empty only the name hint toast appears.
     */
    void realName() {
        if (!isFastDoubleClick()) {

            try {
                // The tracking event records only whether each field was filled, as booleans, not
                // the typed values.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_name", !TextUtils.isEmpty(gasdk_base_id_realname_et_name.getText().toString()));
                jsonObject.put("ga_idcard", !TextUtils.isEmpty(gasdk_base_id_realname_et_id.getText().toString()));
                ZTBuriedPoint.sdkBuriedPoint("11055", jsonObject.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (android.text.TextUtils.isEmpty(gasdk_base_id_realname_et_name.getText().toString())) {
                ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_antiaddiction_hint_name")), Toast.LENGTH_SHORT);
            } else if (android.text.TextUtils.isEmpty(gasdk_base_id_realname_et_id.getText().toString())) {
                ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_antiaddiction_hint_id")), Toast.LENGTH_SHORT);
            } else {

                // 要传递的参数请在此修改
                RequestParams params = new RequestParams();
                params.put("name", gasdk_base_id_realname_et_name.getText().toString());//姓名
                params.put("idcard", gasdk_base_id_realname_et_id.getText().toString());// 身份证号码
                // contacts is always sent empty from this path.
                params.put("contacts", "");

                try {
                    params.put("sign", channel_info.optString("sign"));
                    params.put("entity", channel_info.getJSONObject("entity").toString());
                    params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
                params.put("from", "client");

                try {
                    params.put("qrcode", channel_info.optString("guplogin_qrcode"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    params.put("webcode", channel_info.optString("guplogin_authorize_code"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                realNameApi(params);
            }
        }
    }

    /**
     * Posts the collected params to the bind-idcard service with headers built from the channel's
     * authentication value. Network failures are only logged; server failures and non-zero result
     * codes show an error toast.
     */
    void realNameApi(RequestParams params) {
        Map map = ZTDeviceUtil.requestHeader(channel_info.optString("guplogin_authentication"));
        // The host's getInstance().addQRInfo gets the same map and params objects before the
        // request is built, so anything it adds to them is sent.
        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("addQRInfo", map, params);
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard").addParams(params).addHeader(map).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errCode, String errMsg) {
                super.onServerFailure(errCode, errMsg);
                showError(ZTException.ServerFail("", errCode));
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                String json = response.rawResponse;
                int errorCode = response.errorCode;

                //实名认证成功上传
                ZTBuriedPoint.sdkBuriedPoint("12004", "");

                try {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + json);
                    JSONObject result = new JSONObject(json);
                    // A body without "code" is treated as -1 and goes to the error branch.
                    int code = result.has("code")?result.getInt("code"):-1;
                    if (code == 0) {
                        showSucc();
                        // The success toast is shown first, then the parsed result is handed to
                        // the host's channelRealNameCallBack by reflection, and the dialog is
                        // closed last.
                        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack", result);
                        dismiss();
                    } else {
                        // Uses the server's "error" text, or the code as a string when it is
                        // absent, e.g. {"code":3} gives "3".
                        String errorMsg = result.has("error")?result.getString("error"):""+code;
                        showError(ZTException.ServerFail(errorMsg, errorCode));
                    }
                } catch (Throwable ex) {
                    // An unparseable body, or a throw in the success branch, ends here with an
                    // empty message and the HTTP error code.
                    showError(ZTException.ServerFail("", errorCode));
                }
            }
        });
    }


    /**
     * Toasts on the host library's activity rather than mActivity.
     */
    void showError(String errorMsg) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), errorMsg);
    }

    /**
     * Shows a success toast built from string resources, with a highlighted phrase when one is
     * defined; any resource or formatting failure falls back to the plain success text.
     */
    void showSucc() {

        String content = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_antiaddiction_toast_certification_succ"));

        try {
            String certificationText = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_antiaddiction_toast_certification"));
            String highlight = mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_antiaddiction_toast_certification_deep"));
            // The color is read as a string resource through a color id so it can be placed in the
            // font tag's color attribute.
            String highlightColor = mActivity.getString(ResourceUtil.getColorId(mActivity, "gasdk_base_color_antiaddiction_toast_certification_deep"));


            // The phrase highlight is cut out of certificationText and wrapped in a font tag.
            // Example: certificationText "A X B" with highlight "X" gives content<br>A <font
            // color='c'>X</font> B. split takes a regex, and trailing empty parts are dropped. If
            // highlight ends certificationText, index 1 throws and the plain toast below is shown.
            if (TextUtils.isEmpty(highlight))
                showToast(mActivity, content, Toast.LENGTH_SHORT);
            else
                showToast(mActivity, Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s", content, certificationText.split(highlight)[0], highlightColor, highlight, certificationText.split(highlight)[1])), Toast.LENGTH_SHORT);

        } catch (Throwable e) {
            // Also reached if highlight does not occur in certificationText, since then split
            // yields one part.
            showToast(mActivity, content, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Builds a centered toast whose view is a padded TextView, so it does not depend on the system
     * toast layout.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);
        // Styled from SDK resources when they exist; a lookup failure falls back to a white
        // background and gray text.
        try {
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "gasdk_base_drawable_realname_toast_bg"));
            textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "gasdk_base_color_antiaddiction_toast_certification")));
        } catch (Exception e) {
            //资源不存在时使用默认样式
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }

        textView.setText(text);
        // Horizontal padding is six times the vertical one: 30 dp at the sides and 5 dp at top and
        // bottom.
        int padding = DipUtils.dip2px(5, context);
        int paddingLeft = DipUtils.dip2px(30, context);

        int elevation = DipUtils.dip2px(5, context);
        textView.setPadding(paddingLeft, padding, paddingLeft, padding);
        // Elevation and translation Z both get 5 dp, so the shadow height is 10 dp in total.
        ViewCompat.setElevation(textView, elevation);
        ViewCompat.setTranslationZ(textView, elevation);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Opens a fresh ID-number input dialog; typed text is mirrored into the ID field and
     * confirming submits through realName.
     */
    public void clickEtId() {
        try {
            // Any previous instance is closed first so only one ID dialog stays on screen;
            // failures closing it are ignored.
            if (idGupInputDialog != null && idGupInputDialog.isShowing())
                idGupInputDialog.dismiss();
        } catch (Throwable e) {
        }

        idGupInputDialog = new GAGupInputDialog(mActivity);
        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText editText, String inputStr) {
                gasdk_base_id_realname_et_id.setText(inputStr);
            }

            @Override
            public void onConfirm(int position) {
                realName();
            }
        });

        // Passes an empty button label, whereas the name dialog passes the "next" label, since
        // confirming here submits.
        idGupInputDialog.show(gasdk_base_id_realname_et_id, "");
        idGupInputDialog.setKeyListener();
    }

    /**
     * Closes the fragment and then both input dialogs, and clears the shared showing flag in
     * GAAntiAddictionApi.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (nameGupInputDialog != null && nameGupInputDialog.isShowing())
                nameGupInputDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (idGupInputDialog != null && idGupInputDialog.isShowing())
                idGupInputDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        GAAntiAddictionApi.isShowing = false;

    }

    /**
     * Wires the step page of the Alipay layout: ID verification, Alipay authorization and account
     * switching. onCreateView calls it only for that layout.
     */
    public void initStepPage(View view) {

        gasdk_base_id_antiaddiction_btn_aliauth_front = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_aliauth_front"));
        gasdk_base_id_antiaddiction_btn_idauth_front = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_idauth_front"));
        gasdk_base_id_antiaddiction_btn_switch_front = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_switch_front"));
        gasdk_base_id_antiaddiction_realname_lin = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_realname_lin"));
        gasdk_base_id_antiaddiction_lin_btn = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_lin_btn"));
        gasdk_base_id_antiaddiction_content_lin_front = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_content_lin_front"));
        gasdk_base_id_antiaddiction_content_lin = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_content_lin"));
        gasdk_base_id_antiaddiction_lin_ali = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_lin_ali"));
        gasdk_base_id_antiaddiction_lin_ali_front = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_lin_ali_front"));

        //身份证实名，切换到输入页
        gasdk_base_id_antiaddiction_btn_idauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZTBuriedPoint.sdkBuriedPoint("11058", "");

                gasdk_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
                gasdk_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
                gasdk_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
                gasdk_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
                gasdk_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
                gasdk_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
                eventId = "10013";

                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
            }
        });

        //支付宝
        gasdk_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ZTBuriedPoint.sdkBuriedPoint("11057", "");
                    aliRealName();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // With ga_is_switch_login equal to "1", it stores the auto-login flag, finishes the host
        // activity and ends the process; otherwise it asks the host to switch accounts and closes
        // the dialog.
        gasdk_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZTBuriedPoint.sdkBuriedPoint("11059", "");

                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) && "1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"))) {
                    //需要关闭游戏
                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
                    // The finish call is wrapped so a missing activity does not stop the process
                    // exit that follows.
                    try {
                        IZTLibBase.getInstance().getActivity().finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    System.exit(0);

                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    try {
                        IZTLibBase.getInstance().switchAccountQuadaNia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
            }
        });

        // Lets the front description text scroll inside its view.
        TextView textView = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_content_front"));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //除游戏5264外直接显示身份证输入页
        if (!TextUtils.equals("5264", IZTLibBase.getUserInfo().get("game_id"))) {
            gasdk_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
            gasdk_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
            gasdk_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
            gasdk_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
            gasdk_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
            gasdk_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout chosen by Alipay availability, reports that choice as eventId, and wires
     * both layouts' shared controls: cancel, next, the optional Alipay button and the two input
     * fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout draw its own dialog shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 获取支付宝实名appid
        try {
            // A failed read leaves appid empty, which steers the choice below to the plain layout.
            appid  = ManifestMetaDataUtils.getMetadata(mActivity, KEY_APPID);
        }catch (Throwable e){
            e.printStackTrace();
        }


        View view;
        try{
            //判断手机有无支付宝应用
            boolean isAliInstall = !TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone");
            if (isAliInstall && ReflectUtils.reflect(alipayManager).getClass() != null) {
                //安装支付宝
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_antiaddiction_realname"), container, false);
                eventId = "10015";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                initStepPage(view);

            } else {
                //未安装支付宝
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_antiaddiction_realname_p"), container, false);
            }
        }catch (Throwable e){
            e.printStackTrace();
            ZTBuriedPoint.sdkBuriedPoint("10013", "");
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_antiaddiction_realname_p"), container, false);
        }
        

        // Both layouts must contain this button and the ones looked up below; only the Alipay
        // button is null-checked.
        Button cancelBtn = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_switch"));


        // Same flow as the step page's switch button: close the game when a switch login is
        // flagged, otherwise switch accounts, then close the dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZTBuriedPoint.sdkBuriedPoint("11054", "");

                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) && "1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"))) {
                    //需要关闭游戏

                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
                    try {
                        IZTLibBase.getInstance().getActivity().finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    System.exit(0);

                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    try {
                        IZTLibBase.getInstance().switchAccountQuadaNia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
            }
        });

        Button nextBtn = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_next"));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        // Only some layouts contain this button, hence the null check before wiring it.
        gasdk_base_id_antiaddiction_btn_ali = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_btn_ali"));
        if (gasdk_base_id_antiaddiction_btn_ali != null) {
            gasdk_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ZTBuriedPoint.sdkBuriedPoint("11056", "");
                        aliRealName();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        gasdk_base_id_realname_et_name = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_realname_et_name"));
        gasdk_base_id_realname_et_id = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_realname_et_id"));

        gasdk_base_id_antiaddiction_content_one = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_antiaddiction_content_one"));
        // Lets the long description text scroll inside its view.
        gasdk_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Tapping the name field opens an input dialog whose confirm opens the ID dialog, giving
        // the chain name, then ID, then submit.
        gasdk_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFastDoubleClick()) {

                    try {
                        if (nameGupInputDialog != null && nameGupInputDialog.isShowing())
                            nameGupInputDialog.dismiss();
                    } catch (Throwable e) {
                    }

                    nameGupInputDialog = new GAGupInputDialog(mActivity);
                    nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                        @Override
                        public void onInput(EditText editText, String inputStr) {
                            gasdk_base_id_realname_et_name.setText(inputStr);
                        }

                        @Override
                        public void onConfirm(int position) {
                            clickEtId();
                        }
                    });

                    nameGupInputDialog.show(gasdk_base_id_realname_et_name, ResourceUtil.getStringForResName(mActivity, "gasdk_base_string_float_input_btn_next"));
                }
            }
        });

        gasdk_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    clickEtId();
                }
            }
        });

        // Applies the base class's bottom background to the inflated view before it is returned.
        initBottomSmallBg(view);

        return view;
    }

    /**
     * Dismisses and drops the reference GAAntiAddictionApi keeps to this dialog, so a later show
     * starts from a new instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (GAAntiAddictionApi.getInstance().mGARealNameDialog != null) {
                GAAntiAddictionApi.getInstance().mGARealNameDialog.dismiss();
                GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports eventId, the last page shown, under "ga_name" each time the dialog pauses, with the
     * network write policy.
     */
    @Override
    public void onPause() {
        super.onPause();

        //实名认证关闭时埋点
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_name", eventId);
            GADCSDKApi.instance(mActivity).event("12001", jsonObject.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        } catch (Throwable e) {
            Log.e("GARealNameDialog", "CompatibleApplicationHandles:logAppSwitch-error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("GARealNameDialog", "onResume:onResume");
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Must be called before the user can submit, because the submit paths read the channel fields
     * from here.
     */
    public void setJsonObject(JSONObject channel_info) {
        this.channel_info = channel_info;
    }
}
