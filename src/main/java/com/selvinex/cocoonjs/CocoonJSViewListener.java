package com.selvinex.cocoonjs;

import android.view.KeyEvent;

/**
 * Receives what the engine hosted by a {@link CocoonJSView} reports. The calls may come from any
 * thread.
 */
public interface CocoonJSViewListener {

	/**
	 * Returning true consumes the key, and the view's own handling is skipped.
	 */
	boolean dispatchKeyEvent(CocoonJSView view, KeyEvent event);

	void onExit(CocoonJSView view);

	void onLoadFailed(CocoonJSView view, String errorMessage);

	void onLoadFinished(CocoonJSView view);

	void onLoadStarted(CocoonJSView view);

	void onReload(CocoonJSView view);
}
