/*
 * Replaces any privacy dialog held in mGANewPrivateDialog with a new one. The new dialog is shown
 * under the "privateDialog" tag on the instance activity's fragment manager, with
 * PrivacyDialogCallback reading this task's game id, app name and orientation.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;

class PrivacyDialogTask implements Runnable {
	final IZTLibBase base;
	final String gameId;
	final String appName;
	final boolean isLandScape;

	PrivacyDialogTask(final IZTLibBase base, final String gameId, final String appName, final boolean isLandScape) {
		this.base = base;
		this.gameId = gameId;
		this.appName = appName;
		this.isLandScape = isLandScape;

	}

	@Override
	public void run() {
		if (base.mGANewPrivateDialog != null) {
			try {
				// Dismiss failures are ignored so the reference is still cleared.
				base.mGANewPrivateDialog.dismiss();
			} catch (Throwable e) {
			}
			base.mGANewPrivateDialog = null;
		}

		base.mGANewPrivateDialog = new GAPrivacyDialog();
		base.mGANewPrivateDialog.registerLoginCallback(new PrivacyDialogCallback(this));
		base.mGANewPrivateDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");

	}
}
