package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * The SDK's waiting dialog (login, order creation, report upload): layout gasdk_base_loading, whose
 * text view gasdk_base_id_tv_loadingmsg shows the title.
 */
public class LoadingDialog extends Dialog {
    private CharSequence mTitle;
    private TextView mMsgView;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "gasdk_base_loading_main_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gasdk_base_loading"));
        mMsgView = (TextView) findViewById(ResourceUtil.getId(getContext(), "gasdk_base_id_tv_loadingmsg"));
        if (mMsgView != null && mTitle != null) {
            mMsgView.setText(mTitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mMsgView != null) {
            mMsgView.setText(title);
        }
    }
}
