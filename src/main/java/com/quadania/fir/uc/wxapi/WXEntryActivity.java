/*
 * Receives WeChat SDK callbacks: each request or response first goes through the parent activity's
 * handling, is logged, then is forwarded to the shared WXSDKManager when an instance exists.
 */
package com.quadania.fir.uc.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import org.cocos2dx.lua.WXSDKManager;

public class WXEntryActivity extends YSDKWXEntryActivity {
    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        Log.i("WXEntryActivity", "onReq : " + baseReq.toString());
        // With no manager instance, forwarding is skipped and only the parent's handling applies.
        if (WXSDKManager.getInstance() != null) {
            WXSDKManager.getInstance().onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        Log.i("WXEntryActivity", "onResp : " + baseResp.toString());
        if (WXSDKManager.getInstance() != null) {
            WXSDKManager.getInstance().onResp(baseResp);
        }
    }
}
