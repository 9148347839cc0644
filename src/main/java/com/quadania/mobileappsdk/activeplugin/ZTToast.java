/*
 * Shows toasts from any thread by posting them to the given Activity's UI thread. A null Activity
 * only logs the calling thread's id and shows nothing. showLong and showShort differ only in
 * duration.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.widget.Toast;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ToastUtils;

public class ZTToast {

	public static void showLong(final Activity activity,final String message) {
		if(activity == null){
			GiantSDKLog.getInstance().d("GiantActive","ZTToast:showLong--Exception:activity is null 线程id：" + Thread.currentThread().getId());
		}else{
			// runOnUiThread runs at once when already on the UI thread; otherwise it queues the
			// toast.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
				}
			});
		}
	}

	public static void showShort(final Activity activity,final String message) {
		if(activity == null){
			GiantSDKLog.getInstance().d("GiantActive","ZTToast:showShort--Exception:activity is null 线程id：" + Thread.currentThread().getId());
		}else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
				}
			});
		}
	}
}
