/*
 * Callbacks an XMLHttpRequest reports through: onLoad below status 400, onError for a higher
 * status or an I/O failure, onTimeout on a socket timeout.
 */
package com.elredor.core.util;

/**
 * Listener of the events of an XMLHttpRequest.
 */
public interface XMLHttpRequestListener {

	void onLoad(XMLHttpRequest xmlHttpRequest);

	void onError(XMLHttpRequest xmlHttpRequest, String error);

	void onReadyStateChange(XMLHttpRequest xmlHttpRequest, short readyState);

	void onLoadStart(XMLHttpRequest xmlHttpRequest);

	void onLoadEnd(XMLHttpRequest xmlHttpRequest);

	void onTimeout(XMLHttpRequest xmlHttpRequest, String error);

	void onAbort(XMLHttpRequest xmlHttpRequest);

	void onProgress(XMLHttpRequest xmlHttpRequest, long loaded, long total);
}
