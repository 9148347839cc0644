package com.quadania.mobileappsdk.common;

class OrderCreatedTask implements Runnable {
	final IZTLibBase base;
	final String orderId;

	OrderCreatedTask(final IZTLibBase base, final String orderId) {
		this.base = base;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		// Same as OrderCreatedAfterLoadingTask, but with no loading dialog to close.
		final ZTMessage ztmessage = new ZTMessage();
		ztmessage.errcode = 0;
		ztmessage.put("order_id", orderId);
		base.sendMessage(19, ztmessage);
		base.postPayQuadaNia();
	}
}
