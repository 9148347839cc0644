package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Floating input bar shown above the soft keyboard for a field of a full-screen dialog. What is
 * typed here is mirrored into the target field through InputDialogListener.onInput; the button
 * (or the keyboard's action key after setKeyListener) closes the bar and calls onConfirm.
 */
public class GAGupInputDialog extends Dialog {
    private final Activity mActivity;
    private InputDialogListener mInputDialogListener;
    private EditText mInputEdit;
    private Button mInputBtn;
    private View mInputDel;
    private View mInputEyes;
    private EditText mTarget;

    public GAGupInputDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "gasdk_base_style_inputet_dialog"));
        this.mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "gasdk_base_layout_float_input"));
        mInputEdit = (EditText) findViewById(ResourceUtil.getId(activity, "gasdk_base_id_ipdialog_input_edit"));
        mInputBtn = (Button) findViewById(ResourceUtil.getId(activity, "gasdk_base_id_ipdialog_input_btn"));
        mInputDel = findViewById(ResourceUtil.getId(activity, "gasdk_base_id_ipdialog_input_del"));
        mInputEyes = findViewById(ResourceUtil.getId(activity, "gasdk_base_id_ipdialog_input_eyes"));

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInputDel != null) {
                    mInputDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                if (mInputDialogListener != null) {
                    mInputDialogListener.onInput(mTarget, s.toString());
                }
            }
        });
        mInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (mInputDel != null) {
            mInputDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputEdit.setText("");
                }
            });
        }
        if (mInputEyes != null) {
            mInputEyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean hidden = (mInputEdit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                    mInputEdit.setInputType(hidden ? InputType.TYPE_CLASS_TEXT
                            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mInputEdit.setSelection(mInputEdit.getText().length());
                }
            });
        }
    }

    public void setmInputDialogListener(InputDialogListener listener) {
        this.mInputDialogListener = listener;
    }

    /**
     * Opens the bar for target: its text, hint and input type are copied in. An empty btnLabel
     * keeps the default label gasdk_base_string_float_input_btn_ok.
     */
    public void show(EditText target, String btnLabel) {
        this.mTarget = target;
        if (target != null) {
            mInputEdit.setInputType(target.getInputType());
            mInputEdit.setHint(target.getHint());
            mInputEdit.setText(target.getText());
            mInputEdit.setSelection(mInputEdit.getText().length());
            if (mInputEyes != null) {
                mInputEyes.setVisibility((target.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0 ? View.VISIBLE : View.GONE);
            }
        }
        if (TextUtils.isEmpty(btnLabel)) {
            mInputBtn.setText(ResourceUtil.getStringForResName(mActivity, "gasdk_base_string_float_input_btn_ok"));
        } else {
            mInputBtn.setText(btnLabel);
        }
        if (!mActivity.isFinishing()) {
            show();
        }
        mInputEdit.requestFocus();
    }

    /**
     * The keyboard's action key (done/next/enter) confirms like the button.
     */
    public void setKeyListener() {
        mInputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    confirm();
                    return true;
                }
                return false;
            }
        });
    }

    private void confirm() {
        dismiss();
        if (mInputDialogListener != null) {
            mInputDialogListener.onConfirm(0);
        }
    }
}
