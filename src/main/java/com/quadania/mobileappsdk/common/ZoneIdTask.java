/*
 * When run, stores the given zone id under the "zoneId" key of IZTLibBase's user info and logs the
 * value.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.log.GiantSDKLog;

class ZoneIdTask implements Runnable {
	final IZTLibBase base;
	final String zoneId;

	ZoneIdTask(final IZTLibBase base, final String zoneId) {
		this.base = base;
		this.zoneId = zoneId;
	}

	@Override
	public void run() {
		IZTLibBase.getUserInfo().set("zoneId", zoneId);
		GiantSDKLog.getInstance().d(IZTLibBase.TAG, "设置区id,  zoneId : " + zoneId);

	}
}
