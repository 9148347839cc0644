package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;

/**
 * Overseas counterpart of IZTLibBase$2. It keeps a separate field but shows under the same
 * "privateDialog" tag.
 */
class IZTLibBase$3 implements Runnable {
	final IZTLibBase base;
	final String gameId;
	final String appName;
	final boolean isLandScape;

	IZTLibBase$3(final IZTLibBase base, final String gameId, final String appName, final boolean isLandScape) {
		this.base = base;
		this.gameId = gameId;
		this.appName = appName;
		this.isLandScape = isLandScape;

	}

	@Override
	public void run() {
		if (base.mGAOverseasPrivacyDialog != null) {
			try {
				base.mGAOverseasPrivacyDialog.dismiss();
			} catch (Throwable e) {
			}
			base.mGAOverseasPrivacyDialog = null;
		}

		base.mGAOverseasPrivacyDialog = new GAOverseasPrivacyDialog();
		base.mGAOverseasPrivacyDialog.registerLoginCallback(new IZTLibBase$3$1(this));
		base.mGAOverseasPrivacyDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");

	}
}
