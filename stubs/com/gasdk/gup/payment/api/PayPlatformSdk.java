package com.gasdk.gup.payment.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gasdk.gup.payment.base.BasePayResq;
import com.gasdk.gup.payment.bean.GiantPayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor payment SDK (a billing service; no UI). pay answers on the main looper:
 * 20 (error) before initSDK or for a request without pay info / product, else unpaid: 60 (the user
 * cancelled); 10 (paid) only after a test's own {@link #setPaid}(true).
 */
public class PayPlatformSdk {
    private static final String TAG = "PayPlatformSdk-standin";
    private static final PayPlatformSdk INSTANCE = new PayPlatformSdk();

    private final List<GiantPayReq> requests = new ArrayList<>();
    private boolean initialised;
    private boolean paid;

    public static PayPlatformSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK(Activity activity) {
        initialised = true;
        Log.i(TAG, "initSDK");
    }

    public void pay(GiantPayReq req, IPayCallback callback) {
        int code;
        synchronized (this) {
            requests.add(req);
            if (!initialised) {
                code = 20;
            } else if (req == null || req.getPayInfo() == null || TextUtils.isEmpty(req.getPayInfo().getProductId())) {
                code = 20;
            } else {
                code = paid ? 10 : 60;
            }
        }
        System.out.println("[paysdk] pay " + (req == null || req.getPayInfo() == null ? null : req.getPayInfo().getProductId()) + " -> " + code);
        answer(callback, code);
    }

    public void getPaidList(Map<String, String> extInfo) {
        Log.i(TAG, "getPaidList " + extInfo + ": nothing paid");
    }

    /** Only a test's own call sets the payments to be paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized List<GiantPayReq> requests() {
        return new ArrayList<>(requests);
    }

    /** A fresh service for the next test. */
    public synchronized void reset() {
        requests.clear();
        initialised = false;
        paid = false;
    }

    private void answer(final IPayCallback callback, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResp(code, new BasePayResq(code, code == 10 ? "paid" : "unpaid"));
            }
        });
    }
}
