package com.valrovo.ztactiveplugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadania.mobileappsdk.activeplugin.ZTToast;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.valrovo.QuadaNiaActive;

/**
 * The activation screen QuadaNiaActive opens: the SDK's activation screen
 * (activeplugin.ZTActiveView, layout gasdk_activeplugin_activity_active) with its buttons sent to
 * QuadaNiaActive, which reports to its listener. It registers with QuadaNiaActive so close() can
 * finish it.
 */
public class ZTActiveView extends com.quadania.mobileappsdk.activeplugin.ZTActiveView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuadaNiaActive.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceUtil.getId(this, "gasdk_activeplugin_btn_get_active_code")) {
            QuadaNiaActive.getInstance().queryActiveURL();
        } else if (vId == ResourceUtil.getId(this, "gasdk_activeplugin_btn_active_submit")) {
            EditText edit = (EditText) findViewById(ResourceUtil.getId(this, "gasdk_activeplugin_et_active_code"));
            String code = edit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                QuadaNiaActive.getInstance().doActive(code);
            } else {
                ZTToast.showShort(this, getResources().getString(ResourceUtil.getStringId(this, "gasdk_activeplugin_toast_please_input_activecode")));
            }
        } else if (vId == ResourceUtil.getId(this, "gasdk_activeplugin_iv_quadania_act_close")
                || vId == ResourceUtil.getId(this, "gasdk_activeplugin_iv_quadania_act_back")) {
            QuadaNiaActive.getInstance().shouldClosed();
        }
    }
}
