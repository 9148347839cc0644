package com.quadania.mobileappsdk.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Ready-made intents.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** Opens the SMS app with the number and text filled in. */
    public static Intent getSendSmsIntent(String phoneNumber, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
