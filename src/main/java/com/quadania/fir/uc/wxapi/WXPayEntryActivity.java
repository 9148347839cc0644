/*
 * Empty subclass that inherits all WeChat payment-result handling from WXPayEntryBaseActivity.
 */
package com.quadania.fir.uc.wxapi;

import com.gasdk.gup.payment.wxapi.WXPayEntryBaseActivity;

public class WXPayEntryActivity extends WXPayEntryBaseActivity {
}
