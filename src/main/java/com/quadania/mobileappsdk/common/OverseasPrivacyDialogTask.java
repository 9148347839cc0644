/*
 * Shows a new overseas privacy dialog on the instance activity's fragment manager. It first
 * dismisses and clears any dialog already held in mGAOverseasPrivacyDialog, and its callback reads
 * this task's fields.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;

/**
 * Overseas counterpart of PrivacyDialogTask. It keeps a separate field but shows under the same
 * "privateDialog" tag.
 */
class OverseasPrivacyDialogTask implements Runnable {
	final IZTLibBase base;
	final String gameId;
	final String appName;
	final boolean isLandScape;

	OverseasPrivacyDialogTask(final IZTLibBase base, final String gameId, final String appName, final boolean isLandScape) {
		this.base = base;
		this.gameId = gameId;
		this.appName = appName;
		this.isLandScape = isLandScape;

	}

	@Override
	public void run() {
		if (base.mGAOverseasPrivacyDialog != null) {
			try {
				// Dismiss errors are ignored so the old reference is still cleared before the new
				// dialog is created.
				base.mGAOverseasPrivacyDialog.dismiss();
			} catch (Throwable e) {
			}
			base.mGAOverseasPrivacyDialog = null;
		}

		base.mGAOverseasPrivacyDialog = new GAOverseasPrivacyDialog();
		base.mGAOverseasPrivacyDialog.registerLoginCallback(new OverseasPrivacyDialogCallback(this));
		base.mGAOverseasPrivacyDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");

	}
}
