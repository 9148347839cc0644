package com.quadania.mobileappsdk.sdk.view;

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
 * One-button message dialog (login refused by the server's support check): the message and a confirm
 * button that closes the dialog and calls back. Its views are built here; no layout exists for it.
 */
public class ConfirmDialog extends Dialog {
    private final String mMessage;
    private ConfirmDialogCallback mCallback;

    public interface ConfirmDialogCallback {
        void onClick(View view);
    }

    public ConfirmDialog(Context context, String message) {
        super(context);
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
        Button confirm = new Button(context);
        int confirmId = ResourceUtil.getStringId(context, "gasdk_base_string_alert_confirm");
        confirm.setText(confirmId != 0 ? context.getString(confirmId) : "OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onClick(v);
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
