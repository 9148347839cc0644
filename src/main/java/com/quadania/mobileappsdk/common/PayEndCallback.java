/*
 * Adapts IZTLibBase to the ZTPayIntf callback, so a finished payment can continue into
 * postPayQuadaNia on the same base.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.sdk.ZTPayIntf;

class PayEndCallback implements ZTPayIntf {
	final IZTLibBase base;

	PayEndCallback(final IZTLibBase base) {
		this.base = base;
	}

	@Override
	public void payEnd(final int resultCode) {
		// Only result code 0 triggers postPayQuadaNia; payStart does nothing.
		if (resultCode == 0) {
			base.postPayQuadaNia();
		}
	}

	@Override
	public void payStart() {
	}
}
