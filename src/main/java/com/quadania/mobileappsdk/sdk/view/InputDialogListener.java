package com.quadania.mobileappsdk.sdk.view;

import android.widget.EditText;

/**
 * Callbacks of GAGupInputDialog: each change of the typed text, and the confirm button.
 */
public interface InputDialogListener {
    void onInput(EditText editText, String inputStr);

    void onConfirm(int position);
}
