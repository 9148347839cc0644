package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK (not served by any registry): only the members the app calls. */
public interface InitListener {
    void onInit(int code);
}
