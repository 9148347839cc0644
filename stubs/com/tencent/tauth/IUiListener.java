package com.tencent.tauth;

/** Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): a share/login UI result. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
