/*
 * Builds a configured WebView for the app. createWebView first tries, when asked and on API 14 or
 * later, to construct the SelvinexWebView class by reflection after setting a static
 * REMOTE_DEBUGGING flag on its content view class. If that is skipped or fails, it builds a
 * platform WebView subclass that forwards every touch to the native application's GL surface view
 * and turns single backspaces into DEL key presses. Either view then gets the shared defaults from
 * initDefaultSettings and afterwards the per-API-level adjustments gathered in hackaton, so those
 * adjustments win where both touch the same setting.
 */
package com.elredor.core.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.GLSurfaceView;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class WebViewFactory {

	public static WebView createWebView(Context context, boolean withSelvinex, boolean remoteDebug) {

		WebView webView = null;

		// The Selvinex classes are reached only through reflection, so this code compiles and runs
		// without them on the classpath; the block is skipped when withSelvinex is false or the
		// API level is below 14.
		if (withSelvinex && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				// REMOTE_DEBUGGING is read as a public static field, so setBoolean takes null as
				// the instance, and it is set before the constructor runs so the new view sees it.
				// Any exception, such as a class being absent, is logged and leaves webView null
				// so the platform view is built below.
				Field remoteDebugging = Class.forName("com.selvinex.chromium.SelvinexContentView").getField("REMOTE_DEBUGGING");
				remoteDebugging.setBoolean(null, remoteDebug);
				Class<?> selvinexWebViewClazz = Class.forName("com.selvinex.chromium.SelvinexWebView");
				Constructor<?> selvinexWebViewConstructor = selvinexWebViewClazz.getConstructor(Context.class);
				webView = (WebView) selvinexWebViewConstructor.newInstance(context);
			} catch (Exception e) {
				Log.log(LogLevel.IDTK_LOG_ERROR, "Exception creating SelvinexWebView, fallback to system: " + e.getMessage());
				webView = null;
			}
		}

		// Reached when Selvinex was not requested, the API level is below 14, or its construction
		// threw.
		if (webView == null) {
			webView = new WebView(context) {
				/*
				 * Touch events can be kept from the WebView itself; they are
				 * always forwarded to the GL surface view.
				 */
				private boolean touchEnabled = true;

				// Gives the IME a BaseInputConnection in non-full-editor mode instead of the
				// WebView's own connection; a new one is created on each call.
				@Override
				public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

					class CustomInputConnection extends BaseInputConnection {

						public CustomInputConnection(View view, boolean fullEditor) {
							super(view, fullEditor);
						}

						/* A single backward deletion is sent as a DEL key press */
						@Override
						public boolean deleteSurroundingText(int beforeLength, int afterLength) {
							// Only the exact shape (1, 0) becomes a key press, and true needs both
							// sends to succeed; the && means the UP event is not sent if sending
							// DOWN returned false. Other shapes, e.g. (2, 0) or (1, 1), go to the
							// base implementation.
							final boolean result;
							if (beforeLength == 1 && afterLength == 0) {
								result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
										&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
							} else {
								result = super.deleteSurroundingText(beforeLength, afterLength);
							}
							return result;
						}

					}

					return new CustomInputConnection(this, false);
				}

				@Override
				public boolean onTouchEvent(MotionEvent event) {
					// The WebView's own handling runs only while touchEnabled holds and its result
					// is ignored; the event still reaches the GL surface view, and true is always
					// returned so later events of the same gesture keep arriving here.
					if (touchEnabled)
						super.onTouchEvent(event);

					// Looked up on every event, so a surface view created after this WebView is
					// still reached; a null view is tolerated and the event just goes unforwarded.
					GLSurfaceView glSurfaceView = NativeApplication.getInstance().getGLSurfaceView();

					if (glSurfaceView != null)
						glSurfaceView.dispatchTouchEvent(event);

					return true;
				}

				public void setTouchEnabled(boolean enabled) {
					touchEnabled = enabled;
				}
			};
		}

		// Defaults run first so the version-specific fixes in hackaton override them, e.g.
		// fixXHRIssues sets the file-access flags again.
		initDefaultSettings(webView, context);
		hackaton(webView);

		return webView;
	}

	/**
	 * Sets a software layer type on the WebView on Android 4.0.x.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void fixHardwareAccelerationIssues(WebView webView) {
		// Called only for API 14 and 15; a software layer makes the view render without hardware
		// acceleration.
		Log.log(Log.LogLevel.IDTK_LOG_INFO, "Disabling hardware acceleration in the Webview for Android 4.0 <= X <= 4.0.4");
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Fixes some weird default keyboard behavior in Android older versions
	 */
	private static void fixKeyboardIssues(WebView webView) {
		// Below API 11 only: focus is taken now, and the touch listener asks for it again on each
		// ACTION_DOWN when the view has lost it.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Log.log(Log.LogLevel.IDTK_LOG_INFO, "Fixing WebView keyboard issues for Android < 3.0");
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (!v.hasFocus())
									v.requestFocus();
								break;
						}
					}
					// Returning false leaves the touch to the WebView's normal handling once focus
					// has been requested.
					return false;
				}
			});
		}
	}

	/**
	 * Fixes the transparency issues in older versions of Android
	 * @param webView the web view
	 */
	private static void fixTransparencyIssues(WebView webView) {
		// API 11 to 15 get black with alpha 1 out of 255, nearly but not fully transparent; every
		// other level gets 0, which is fully transparent.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			Log.log(Log.LogLevel.IDTK_LOG_INFO, "Fixing WebView transparency issues for Android 3.0 <= X <= 4.0.4");
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		} else {
			webView.setBackgroundColor(0);
		}
	}

	/**
	 * Enable access for file:// urls to run xhr on other file:// urls
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void fixXHRIssues(WebView webView) {
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				Log.log(LogLevel.IDTK_LOG_INFO, "Fixing WebView XHR issues for Android > 4.0.3");
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAllowFileAccessFromFileURLs(true);
			} catch (NullPointerException e) {
				Log.log(Log.LogLevel.IDTK_LOG_ERROR, "Fixing XHR issues exception", e);
			}
		}
	}

	/**
	 * Each fix checks its own API range except the hardware-acceleration one, whose range of API
	 * 14 to 15 is checked here.
	 */
	private static void hackaton(WebView webView) {
		fixXHRIssues(webView);
		fixKeyboardIssues(webView);
		fixTransparencyIssues(webView);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			fixHardwareAccelerationIssues(webView);
	}

	/**
	 * API-independent defaults: the cache is cleared including disk files, scrollbars are hidden,
	 * the network is reported available, and JavaScript, DOM storage and web databases are
	 * enabled.
	 */
	private static void initDefaultSettings(WebView webView, Context context) {

		/* Initialize defaults */
		webView.clearCache(true);

		/* Scrollbars */
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		/* Report the network as always available */
		webView.setNetworkAvailable(true);

		/* WebView is focusable */
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);

		webView.setHapticFeedbackEnabled(true);
		webView.setClickable(true);

		/* Settings */
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// getDir creates the app-private "database" directory if needed; the application context
		// keeps the path independent of the context passed in, and one path serves both the web
		// database and geolocation storage.
		File databaseFolder = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE);
		String databasePath = databaseFolder.getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setGeolocationDatabasePath(databasePath);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		//Disables the cache
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	}

}
