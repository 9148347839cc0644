package com.quadania.mobileappsdk.common;

class OrderCreatedAfterLoadingTask implements Runnable {
	final IZTLibBase base;
	final String orderId;

	OrderCreatedAfterLoadingTask(final IZTLibBase base, final String orderId) {
		this.base = base;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		// Reports the order as code 19 with errcode 0, then closes the loading dialog before
		// postPayQuadaNia.
		final ZTMessage ztmessage = new ZTMessage();
		ztmessage.errcode = 0;
		ztmessage.put("order_id", orderId);
		base.sendMessage(19, ztmessage);
		if (base.gaPayLoadingDialog != null && base.gaPayLoadingDialog.isShowing()) {
			base.gaPayLoadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing.
		base.gaPayLoadingDialog = null;
		base.postPayQuadaNia();
	}
}
