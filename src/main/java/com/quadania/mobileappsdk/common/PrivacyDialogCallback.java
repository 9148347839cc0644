/*
 * Answers the privacy dialog. Agreeing continues to initPermission with the task's values;
 * disagreeing closes activities and exits the process.
 */
package com.quadania.mobileappsdk.common;

import android.os.Process;

import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;

class PrivacyDialogCallback implements GAPrivacyDialog.GAPrivacyResultCallBack {
	final PrivacyDialogTask owner;

	PrivacyDialogCallback(final PrivacyDialogTask outer) {
		owner = outer;
	}

	@Override
	public void agree() {
		owner.base.initPermission(owner.gameId, owner.appName, owner.isLandScape);
	}

	@Override
	public void disagree() {
		// Both finish calls share one try, so a throw from the first skips the second; the exit
		// runs either way.
		try {
			owner.base.mActivity.finish();
			ZTBaseApplication.getInstance().finishLifeCycleActivity();

		} catch (Throwable e) {

		}
		System.exit(0);
		Process.killProcess(Process.myPid());
	}
}
