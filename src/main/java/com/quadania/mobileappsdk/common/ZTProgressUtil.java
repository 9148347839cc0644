/*
 * Creates a cancelable progress dialog for an activity and shows it on that activity's UI thread.
 * The dialog is returned so the caller can dismiss it later, and null comes back only when
 * building it throws.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;

@Keep
public class ZTProgressUtil {

    public static ProgressDialog show(Activity act, String title, String msg) {
        ProgressDialog pd = null;
        try {
            pd = new ProgressDialog(act);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            ZTLog.d("ProgressDialog show", " pd success--> " + pd);
            if (title != null) {
                pd.setTitle(title);
            }
            pd.setMessage(msg);
            pd.setCancelable(true);
            // Showing is skipped when the activity is finishing, but the dialog that was built is
            // still returned.
            if (pd != null && act != null && !act.isFinishing()) {
                final ProgressDialog tempPd = pd;
                // runOnUiThread runs show at once when the caller is already on the UI thread;
                // from any other thread it is queued, so the dialog may not be visible yet when it
                // is returned.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tempPd.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            pd = null;
            ZTLog.d("ProgressDialog show", " pd Exception--> ");
        }
        return pd;
    }

}
