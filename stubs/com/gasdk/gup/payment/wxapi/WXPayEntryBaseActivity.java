package com.gasdk.gup.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the vendor payment SDK's WeChat pay result activity: WeChat opens the app's
 * wxapi.WXPayEntryActivity with the result; the payment's own answer comes from PayPlatformSdk.pay, so a
 * result is only logged ({@link #lastPayResult}) and the activity finishes.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    /** WeChat's last pay result code (0 ok, -2 cancelled), null before any. */
    public static Integer lastPayResult;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPayEntry-standin", "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            lastPayResult = resp.errCode;
        }
        finish();
    }
}
