/*
 * Runs a countdown on a TextView, 50 s at 1 s steps by default. Each tick shows the whole seconds
 * left plus a suffix and disables the view. When the countdown finishes, the view shows the end
 * text, is enabled again and the optional callback receives 0. The inherited start() must be
 * called to begin.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.os.CountDownTimer;
import android.widget.TextView;

public class GupCountTimer extends CountDownTimer {
    private static final long COUNT_DOWN_INTERVAL = 1000L;
    private static final long MILLIS_IN_FUTURE = 50000L;
    /**
     * These are the default texts; the setters or the five-argument constructor replace them.
     */
    private String endText = "重新发送";
    private String tickSuffix = "后重新发送";
    private TextView tv;
    private TimeOverNotify timeOverNotify;

    public interface TimeOverNotify {
        void notify(long time);
    }

    public GupCountTimer(TextView tv) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GupCountTimer(long millisInFuture, TextView tv) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GupCountTimer(TextView tv, TimeOverNotify timeOverNotify) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }

    public GupCountTimer(long millisInFuture, TextView tv, TimeOverNotify timeOverNotify) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }

    /**
     * This constructor sets no TimeOverNotify, so onFinish skips the callback.
     */
    public GupCountTimer(long millisInFuture, long countDownInterval, TextView tv, String tickSuffix, String endText) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.endText = endText;
        this.tickSuffix = tickSuffix;
    }

    public void onFinish() {
        this.tv.setText(this.endText);
        this.tv.setEnabled(true);
        if (this.timeOverNotify != null) {
            this.timeOverNotify.notify(0);
        }
    }

    /**
     * Setters affect only ticks and finishes that come after the call.
     */
    public void setEndStrRid(String endText) {
        this.endText = endText;
    }

    public void setStartRid(String tickSuffix) {
        this.tickSuffix = tickSuffix;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 49,870 ms left shows "49s" followed by the suffix.
        this.tv.setText((millisUntilFinished / 1000) + "s" + this.tickSuffix);
        this.tv.setEnabled(false);
    }

    public void cancelTime() {
        // CountDownTimer.cancel does not call onFinish, so the view keeps its last tick text and
        // stays disabled.
        cancel();
    }
}
