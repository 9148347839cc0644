package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Waiting dialog shown while a game-placed order goes to the channel payment: layout gasdk_base_pay_loading,
 * image gasdk_base_id_pay_load_image turning with anim gasdk_base_loading_img_rotate.
 */
public class GAPayLoadingDialog extends Dialog {
    private ImageView mImage;

    public GAPayLoadingDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "gasdk_base_loading_main_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gasdk_base_pay_loading"));
        mImage = (ImageView) findViewById(ResourceUtil.getId(getContext(), "gasdk_base_id_pay_load_image"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mImage != null) {
            int anim = getContext().getResources().getIdentifier("gasdk_base_loading_img_rotate", "anim",
                    getContext().getPackageName());
            if (anim != 0) {
                mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
            }
        }
    }

    @Override
    protected void onStop() {
        if (mImage != null) {
            mImage.clearAnimation();
        }
        super.onStop();
    }
}
