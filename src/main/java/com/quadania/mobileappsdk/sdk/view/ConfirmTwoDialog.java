package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Two-button message dialog (confirm / cancel), e.g. asking for the overlay permission. Each
 * button closes the dialog and then calls back. Like ConfirmDialog, its views are built here.
 */
public class ConfirmTwoDialog extends Dialog {
    private final String mMessage;
    private ConfirmDialogCallback mCallback;

    public interface ConfirmDialogCallback {
        void onClickConfirmBtn(View v);

        void onClickCancelBtn(View v);
    }

    public ConfirmTwoDialog(Activity activity, String message) {
        super(activity);
        mMessage = message;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(mMessage);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(label(context, "gasdk_base_string_alert_cancel", "Cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onClickCancelBtn(v);
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(label(context, "gasdk_base_string_alert_confirm", "OK"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onClickConfirmBtn(v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, lp);
        buttons.addView(confirm, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        setContentView(root);
    }

    private static String label(Context context, String name, String fallback) {
        int id = ResourceUtil.getStringId(context, name);
        return id != 0 ? context.getString(id) : fallback;
    }
}
