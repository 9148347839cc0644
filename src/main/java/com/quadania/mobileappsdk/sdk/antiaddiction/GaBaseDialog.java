package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Base of the SDK's plain dialogs (permission explanations), on the theme gasdk_base_main_dialog.
 */
public class GaBaseDialog extends Dialog {

    public GaBaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "gasdk_base_main_dialog"));
    }

    /**
     * Sets drawable gasdk_base_main_ui_bg2 on the view gasdk_base_id_main_lay_small_bg when the
     * content has that view and the drawable exists.
     */
    public void initBottomSmallBg() {
        try {
            View vSmallBg = findViewById(ResourceUtil.getId(getContext(), "gasdk_base_id_main_lay_small_bg"));
            if (vSmallBg != null) {
                int smallBg = ResourceUtil.getDrawableId(getContext(), "gasdk_base_main_ui_bg2");
                if (smallBg != 0) {
                    vSmallBg.setBackgroundResource(smallBg);
                }
            }
        } catch (Throwable t) {
        }
    }
}
