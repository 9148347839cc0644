/*
 * Answers the overseas privacy dialog. Agreeing goes on to initPermission with the task's game id,
 * app name and orientation. Disagreeing finishes the activity and ends the process.
 */
package com.quadania.mobileappsdk.common;

import android.os.Process;

import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;

class OverseasPrivacyDialogCallback implements GAOverseasPrivacyDialog.GAPrivacyResultCallBack {
	final OverseasPrivacyDialogTask owner;

	OverseasPrivacyDialogCallback(final OverseasPrivacyDialogTask outer) {
		owner = outer;
	}

	@Override
	public void agree() {
		owner.base.initPermission(owner.gameId, owner.appName, owner.isLandScape);
	}

	@Override
	public void disagree() {
		try {
			owner.base.mActivity.finish();
		} catch (Throwable e) {
		}
		System.exit(0);
		Process.killProcess(Process.myPid());
	}
}
