package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the QQ open SDK's AuthActivity (the tencent&lt;appid&gt; callback): nothing to hand on here. */
public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
