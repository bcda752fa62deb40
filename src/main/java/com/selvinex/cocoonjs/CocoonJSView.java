/*
 * Puts the engine's GL surface, wrapped in a touch-handling layout, into this view, then starts
 * the engine with the plist bytes once NativeApplication has been set up for the activity. Loading
 * a URL, reloading and new intents are queued as Runnables through NativeApplication.processEvent.
 * Settings and the Back key call native code at once, on the caller's thread. The engine's reports
 * arrive through the package-private engine methods and reach whichever listener is set at that
 * moment.
 */
package com.selvinex.cocoonjs;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.ActivityNotifier;
import com.elredor.core.util.GLSurfaceView;
import com.elredor.core.util.TouchEventsHandlingLayout;

import java.util.HashMap;

/**
 * Hosts the engine inside an activity that is an ActivityNotifier. Settings, configuration,
 * URLs, reloads, Back and new intents go to the engine; what the engine reports comes back
 * through the engine* methods to the listener.
 */
public class CocoonJSView extends RelativeLayout {

	native void nativeInit(byte[] plist);
	native void nativeSetSettings(HashMap<String, Integer> settings);
	native void nativeLoadUrl(String urlOrPath);
	native void nativeReload();
	native boolean nativeBackPressed();
	native void nativeNewIntent(Intent intent);

	/**
	 * Null until set; engine reports and key events that arrive before then go to no listener.
	 */
	private CocoonJSViewListener listener = null;

	public CocoonJSView(Activity activity, byte[] plist) {
		super(activity);

		TouchEventsHandlingLayout touchEventsHandlingLayout = new TouchEventsHandlingLayout(activity);
		NativeApplication nativeApplication = NativeApplication.getInstance();
		// The cast throws ClassCastException when the activity does not implement
		// ActivityNotifier.
		nativeApplication.init(activity, (ActivityNotifier) activity, touchEventsHandlingLayout, null, null);

		GLSurfaceView glSurfaceView = nativeApplication.getGLSurfaceView();
		if (glSurfaceView != null)
			touchEventsHandlingLayout.addView(glSurfaceView);

		addView(touchEventsHandlingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Runs last, after NativeApplication.init and after the layout is attached.
		nativeInit(plist);
	}

	public void setCocoonJSViewListener(CocoonJSViewListener listener) {
		this.listener = listener;
	}

	public void setSettings(HashMap<String, Integer> settings) {
		nativeSetSettings(settings);
	}

	public void loadUrl(final String urlOrPath) {
		NativeApplication.getInstance().processEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoadUrl(urlOrPath);
			}
		});
	}

	public void reload() {
		NativeApplication.getInstance().processEvent(new Runnable() {
			@Override
			public void run() {
				nativeReload();
			}
		});
	}

	/**
	 * True when the page took the Back key.
	 */
	public boolean onBackPressed() {
		// Called directly rather than queued, because the boolean has to be returned to the
		// caller.
		return nativeBackPressed();
	}

	public void onNewIntent(final Intent intent) {
		NativeApplication.getInstance().processEvent(new Runnable() {
			@Override
			public void run() {
				nativeNewIntent(intent);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The listener sees each key first; returning true consumes it and skips the normal
		// dispatch.
		if (listener != null && listener.dispatchKeyEvent(this, event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	// Called by the engine.

	void engineLoadStarted() {
		if (listener != null)
			listener.onLoadStarted(this);
	}

	void engineLoadFinished() {
		if (listener != null)
			listener.onLoadFinished(this);
	}

	void engineLoadFailed(String errorMessage) {
		if (listener != null)
			listener.onLoadFailed(this, errorMessage);
	}

	void engineExit() {
		if (listener != null)
			listener.onExit(this);
	}

	void engineReload() {
		if (listener != null)
			listener.onReload(this);
	}
}
