package com.quadania.mobileappsdk.common;

import android.os.Process;

import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;

class IZTLibBase$3$1 implements GAOverseasPrivacyDialog.GAPrivacyResultCallBack {
	final IZTLibBase$3 owner;

	IZTLibBase$3$1(final IZTLibBase$3 outer) {
		owner = outer;
	}

	@Override
	public void agree() {
		owner.base.initPermission(owner.gameId, owner.appName, owner.isLandScape);
	}

	@Override
	public void disagree() {
		// Declining finishes only the current activity, then ends the process.
		try {
			owner.base.mActivity.finish();
		} catch (Throwable e) {
		}
		System.exit(0);
		Process.killProcess(Process.myPid());
	}
}
