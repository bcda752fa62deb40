/*
 * Packs an event name and its data so that running it passes both to the extension's native event
 * notification.
 */
package com.selvinex;

class NotifyEventRunnable implements Runnable {

	final SelvinexExtension extension;
	final String event;
	final Object data;

	NotifyEventRunnable(SelvinexExtension extension, String event, Object data) {
		this.extension = extension;
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		extension.nativeNotifyEvent(event, data);
	}
}
