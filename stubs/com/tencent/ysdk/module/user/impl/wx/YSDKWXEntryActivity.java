package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for YSDK's WeChat entry activity (YSDK is served by no registry): it hands the intent
 * the WeChat app sent to the WeChat SDK, which calls onReq/onResp, then finishes.
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            boolean handled = api.handleIntent(intent, this);
            Log.i("YSDKWXEntryActivity", "handleIntent " + handled);
        } catch (Exception e) {
            Log.e("YSDKWXEntryActivity", "handleIntent", e);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("YSDKWXEntryActivity", "onReq " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("YSDKWXEntryActivity", "onResp " + resp.getType() + " errCode " + resp.errCode);
    }
}
