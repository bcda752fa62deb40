/*
 * Hosts an Android WebView inside a LinearLayout that is added to a parent ViewGroup, and is
 * driven by native code identified by nativePtr. Public calls can come from any thread, and each
 * one hands its WebView work to the UI thread through runOnUiThread. The blocking calls, canGoBack
 * and evaluateJSScriptForResult, then wait on a Condition for up to 5 seconds. Page events from
 * IDTKWebViewClient and page messages from JSCallbackObject are posted to the native side through
 * NativeApplication.processEvent. The rectangle, visibility and touch setting are kept in fields,
 * so a WebView recreated by loadURL or loadFromPath picks them up, while mLayout is attached to
 * the parent only in init.
 */
package com.elredor.core.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.ApplicationLifeCycleListener;
import com.elredor.core.util.Condition;
import com.elredor.core.util.Condition.Timed_out;
import com.elredor.core.util.FileSystem;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts on only two lifecycle events: it pauses the WebView on suspension and resumes it on
 * reactivation. The listener is registered in init and removed in end.
 */
public class IDTKWebView implements ApplicationLifeCycleListener {
    // Main variables
    WebView webView=null;
    /**
     * Null means full-screen; otherwise its width and height size the view and its left and top
     * become margins inside mLayout. createWebView reapplies it to every new WebView.
     */
    private Rect rect=null;
    /**
     * Set on the calling thread before the load runs on the UI thread, so getURL can report a URL
     * that is still loading.
     */
    private String currentURL="";
    Activity    activity;
    /**
     * Reset and awaited by evaluateJSScriptForResult, and signalled by
     * JSCallbackObject.CocoonJSResult.
     */
    Condition   condition = new Condition(false);
    /**
     * Reset and awaited by JSCallbackObject.CocoonJSMessageForResult, and signalled from the
     * native-event runnable it posts.
     */
    Condition   webViewCondition = new Condition(false);
    /**
     * Desired visibility, applied whenever a WebView is shown after creation; it starts as GONE,
     * so a new view stays hidden until show is called.
     */
    int         visibility=View.GONE;
    /**
     * Opaque handle passed back to the native callbacks so they reach the right native object.
     */
    long        nativePtr;
    /**
     * Read only in createWebView, so a change takes effect on the next init or load.
     */
    private boolean useAcceleratedWebView=false;
    private boolean enableRemoteDebug=true;
    private boolean touchEnabled=true;
    LinearLayout mLayout = null;
    ViewGroup mParentLayout = null;
    
    /**
     * Serializes evaluateJSScriptForResult callers, which share condition and cocoonJSResult.
     */
    private Object cocoonJSLock=new Object();
    String cocoonJSResult;
    String webviewResult;
    /**
     * Written on the UI thread by canGoBack's runnable and read by the waiting caller thread.
     */
    boolean canGoBack=false;
    /**
     * Ids of async evaluations that have not been answered yet; a reply is forwarded only if its
     * id can be removed from this list, so a second reply with the same id is dropped.
     */
    final List<Long> pendingAsyncCallbacks = Collections.synchronizedList(new ArrayList<Long>());
    
    /**
     * Ctor
     */
    public  IDTKWebView(Activity activity, ViewGroup parent, long nativePtr){
        // The layout is only created here and joins mParentLayout in init.
        this.mLayout = new LinearLayout(activity);
        this.mParentLayout = parent; 
        this.activity = activity;
        this.nativePtr = nativePtr;
        // One callback object is reused by every WebView this instance creates.
        this.jsCallbackObject = new JSCallbackObject(this);
        visibility = View.GONE;
    }
    
     // CREATE METHODS
    // *****************************************************************************************
   final void createWebView(Context context){
       if (this.webView != null) {
           this.destroyWebview();
       }
        this.webView = WebViewFactory.createWebView(context, this.useAcceleratedWebView, this.enableRemoteDebug);    
        applyTouchEnabled();
        this.webView.setWebViewClient(new IDTKWebViewClient(this));
        this.webView.setWebChromeClient(new IDTKWebChromeClient(this));
        // The name must match window.CocoonJSWebViewCallbackObject in the scripts injected by the
        // evaluate methods.
        this.webView.addJavascriptInterface(this.jsCallbackObject, "CocoonJSWebViewCallbackObject");
        
        // Example: rect left 10, top 20, right 110, bottom 220 gives a 100x200 view offset 10
        // right and 20 down.
        if (rect != null) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.width(), rect
                    .height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            this.webView.setLayoutParams(params);
        }
        else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
        }
    }

    /**
     * Removes the view from mLayout before destroying it, and nulls the field so the null checks
     * elsewhere skip it.
     */
    final void destroyWebview() {
        if (webView != null) {
            mLayout.removeView(webView);
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
            System.gc();
        }
    }
    
    /**
     * Compares by identity; it stops the same WebView from being added twice, since addView throws
     * IllegalStateException for a view that already has a parent.
     */
    static boolean hasChildren(ViewGroup parent, View child) {
        boolean hasView = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == child) {
                hasView = true;
                break;
            }
        }
        return hasView;
    }
    
    /**
     * Pause the webview
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void pauseWebView() {
        // WebView.onPause and onResume are public only from Honeycomb, so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onPause();
        }
    }

    /**
     * Resume the webview
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void resumeWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onResume();
        }
    }
    
    // *****************************************************************************************:
    // ******************
    // END CREATE METHODS

    public void applicationActivated() {
    }

    /**
     * Resumes the WebView and asks for a fresh layout once the app comes back from suspension.
     */
    public void applicationActivatingFromSuspension() {
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    resumeWebView();
                    webView.requestLayout();
                }
            });
        }
    }

    public void applicationFinished() {
    }

    public void applicationHandleContent(int requestCode, int resultCode,
            Intent data) {
    }

    public void applicationLaunched(int width, int height) {
    }

    public void applicationOrientationChanged(int orientation) {
    }

    public void applicationOrientationChanging(int orientation) {
    }

    public void applicationResized(int width, int height) {
    }

    public void applicationSuspended() {
        // Pause the webview while the app is suspended
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    pauseWebView();
                }
            });
        }
    }

    public void applicationSuspending() {
    }

    public void applicationTick() {
    }

    public void applicationTouchBegins(int touchId, float x, float y) {
    }

    public void applicationTouchEnds(int touchId, float x, float y) {
    }

    public void applicationTouchesCancelled(int[] touchIDs, float[] x, float[] y) {
    }

    public void applicationTouchesMoved(int[] touchIDs, float[] x, float[] y) {
    }

    /**
     * Synchronized so concurrent callers don't overwrite each other's canGoBack field. Each call
     * waits on its own Condition for the UI-thread answer. On timeout or interrupt it returns the
     * field's current value, which is reset to false first and so stays false if the UI runnable
     * has not run.
     */
    public synchronized boolean canGoBack() {
        boolean retValue=false;
        if(webView != null) {
            this.canGoBack=false;
            final Condition condition = new Condition(false);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    IDTKWebView.this.canGoBack = webView.canGoBack();
                    condition.set_true();
                }
            });

            try {
                condition.wait_for_true(5000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            } catch (final Timed_out e) {
                e.printStackTrace();
            }
            retValue = this.canGoBack;
        }
        return retValue;
    }

    /**
     * Unregisters first so no further lifecycle events reach a view being torn down, then destroys
     * the WebView and detaches mLayout on the UI thread.
     */
    public void end() {
        NativeApplication.getInstance().getApplicationLifeCycleManager().removeApplicationLifeCycleListener(this);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                destroyWebview();
                mParentLayout.removeView(mLayout);
            }
        });
    }

    /**
     * Runs the script as a javascript: URL; any value it yields is discarded.
     */
    public void evaluateJSScript(final String script) {
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:" + script);
                }
            });
        }
    }

    /**
     * The callback id is recorded before posting, so the reply can be matched. The first URL
     * stores the result in a global __ret and ends with undefined, so the javascript: URL produces
     * no value that would replace the page. The second URL sends __ret and the id as a string,
     * e.g. 42 becomes '42', which CocoonJSResultAsync parses back.
     */
    public void evaluateJSScriptAsyncResult(final String script, final long callback) {
        if (webView != null) {
            pendingAsyncCallbacks.add(Long.valueOf(callback));
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:var __ret=null; __ret=" + script + ";undefined;");
                    webView.loadUrl("javascript:window.CocoonJSWebViewCallbackObject.CocoonJSResultAsync(__ret,'" + callback + "');");
                }
            });
        }
    }

    /**
     * Blocks the caller for up to 5000 ms. Calling it on the UI thread only returns after the
     * timeout, because the posted runnable runs on that same thread. It returns an empty string
     * when there is no WebView, on timeout, or when the script's result arrives as null.
     */
    public String evaluateJSScriptForResult(final String script) {
        synchronized (this.cocoonJSLock) {
            if (webView != null) {
                condition.reset();
                cocoonJSResult=null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:var __ret=null ; __ret=" + script + ";undefined;");
                        webView.loadUrl("javascript:window.CocoonJSWebViewCallbackObject.CocoonJSResult(__ret);");
                    }
                });
                
                try {
                    condition.wait_for_true(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Timed_out e) {
                    Log.log(LogLevel.IDTK_LOG_ERROR, "Javascript code evaluation took more than 5 secs to complete: " + script);
                }                
            }
            return cocoonJSResult==null?"":cocoonJSResult;
        }
    }    

    public Rect getRectangle() {
        return this.rect;
    }

    public String getURL() {
        return currentURL;
    }

    /**
     * The null check runs on the UI thread, when the request is actually carried out.
     */
    public void goBack() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(webView!=null)
                    webView.goBack();
            }
        });
    }

    /**
     * The state is stored even without a WebView, so a view created later starts hidden.
     */
    public void hide() {
        this.visibility = View.GONE;
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Registers for lifecycle events, then on the UI thread creates a WebView with an empty HTML
     * document and attaches mLayout to the parent, filling it.
     */
    public void init() {
        NativeApplication.getInstance().getApplicationLifeCycleManager().addApplicationLifeCycleListener(this);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                createWebView(activity);

                webView.loadData("<html></html>", "text/html", "UTF-8");
                webView.setVisibility(visibility);
                final RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mParentLayout.addView(mLayout, rlayoutParams);
                // A second init adds mLayout to the parent again, but the hasChildren check keeps
                // the new WebView from being added twice.
                if( !hasChildren(mLayout, webView) )
                    mLayout.addView( webView );
            }
        });
    }

    /**
     * Reads the live view rather than the visibility field, so it reports false before any WebView
     * exists.
     */
    public boolean isVisible() {
        return webView != null && webView.getVisibility() == View.VISIBLE;
    }

    /**
     * Same sequence as loadURL: create a new WebView on the UI thread, restore the native JS
     * bindings through processEvent, then load on the UI thread. The restore therefore finishes
     * before the page starts loading.
     */
    public void loadFromPath(final String url) {
        this.currentURL = url;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                createWebView(activity);
                // Restore the JS bindings on the native side, then load on the UI thread
                NativeApplication.getInstance().processEvent(
                        new Runnable() {
                            public void run() {
                                nativeWebViewRestoreAllJSBindingsAndDependencies(nativePtr);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadUrl(url);
                                        webView.setVisibility(visibility);
                                        if( !hasChildren(mLayout, webView) )
                                            mLayout.addView(webView);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Each call replaces the WebView, so back history from earlier loads is lost.
     */
    public void loadURL(final String url) {
        this.currentURL = url;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                createWebView(activity);
                // Restore the JS bindings on the native side, then load on the UI thread
                NativeApplication.getInstance().processEvent(
                        new Runnable() {
                            public void run() {
                                nativeWebViewRestoreAllJSBindingsAndDependencies(nativePtr);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadUrl(url);
                                        webView.setVisibility(visibility);
                                        if( !hasChildren(mLayout, webView) )
                                            mLayout.addView(webView);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Created once in the constructor and shared with JSCallbackObject's callers through the
     * JavaScript interface.
     */
    private JSCallbackObject jsCallbackObject;

    /**
     * Implemented in native code; each one takes nativePtr except nativeWebViewProcessResultAsync,
     * which takes the callback id from evaluateJSScriptAsyncResult.
     */
    native void nativeWebViewOnPageFailed(long nativePtr, int errorCode, String description, String url);

    native void nativeWebViewOnPageLoaded(long nativePtr);

    native void nativeWebViewOnPageStarted(long nativePtr);

    native void nativeWebViewProcessMessage(long nativePtr, String msg);

    native void nativeWebViewProcessMessageBinary(long nativePtr, String msg, byte[] data);

    native String nativeWebViewProcessMessageForResult(
            long nativePtr, String msg);

    native void nativeWebViewProcessResultAsync(long callback,
            String result);

    native void nativeWebViewRestoreAllJSBindingsAndDependencies(long nativePtr);

    /**
     * Only stored; it applies from the next createWebView.
     */
    public void setAcceleratedWebViewEnabled(final boolean enabled) {
        this.useAcceleratedWebView=enabled;
    }

    
    /**
     * Clears rect so later recreated views also fill mLayout.
     */
    public void setFullScreen() {
        this.rect=null;
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Stored for future views and applied to the current one on the UI thread using the same
     * margin layout as createWebView.
     */
    public void setRectangle(final Rect rect) {
        this.rect = rect;
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.width(), rect.height());
                    params.leftMargin = rect.left;
                    params.topMargin = rect.top;
                    webView.setLayoutParams(params);
                }
            });
        }
    }
    
    /**
     * Passed to WebViewFactory on the next createWebView.
     */
    public void setRemoteDebugEnabled(boolean enabled) {
        this.enableRemoteDebug = enabled;
    }

    /**
     * Stored at once and applied on the UI thread if a view exists; createWebView applies it to
     * new views.
     */
    public void setTouchEnabled(final boolean enabled) {
        this.touchEnabled = enabled;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null)
                    applyTouchEnabled();
            }
        });
    }

    /**
     * Hands the touch setting to the setTouchEnabled of the current WebView's class
     */
    final void applyTouchEnabled() {
        // Uses reflection because the WebView class comes from WebViewFactory. If that class has
        // no public setTouchEnabled(boolean), getMethod throws and the error is only logged.
        try {
            webView.getClass().getMethod("setTouchEnabled", boolean.class).invoke(webView, touchEnabled);
        } catch (Exception e) {
            Log.log(LogLevel.IDTK_LOG_ERROR, "Exception setting the WebView touches enabled: " + e.getMessage());
        }
    }

    /**
     * Like hide, it records the state even before a WebView exists.
     */
    public void show() {
        this.visibility=View.VISIBLE;
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * The null check is done on the UI thread, when stopping actually happens.
     */
    public void stop() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(webView!=null)
                    webView.stopLoading();
            }
        });
    }

    /**
     * Decides Web SQL database quota requests for pages in the WebView.
     */
    static class IDTKWebChromeClient extends WebChromeClient {
        final IDTKWebView owner;

        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes.
         */
        private long MAX_QUOTA = 100 * 1024 * 1024; // 100 MB


        IDTKWebChromeClient(final IDTKWebView owner) {
            super();
            this.owner=owner;
        }

        @Override
        public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota,
        		final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {

            // Grant the estimated size while it stays below the limit, otherwise keep the current quota
            if (estimatedSize < MAX_QUOTA) {
                // Example: an estimated 5 MB is granted; an estimated 200 MB leaves the quota at
                // its current value.
                quotaUpdater.updateQuota(estimatedSize);
            }else
            {
                quotaUpdater.updateQuota(quota);

            }
        }

    }

    /**
     * Forwards page start, finish and error to native code, and serves asset and file URLs.
     * pageLoaded makes onPageFinished report only once per onPageStarted.
     */
    static class IDTKWebViewClient extends WebViewClient {
        private boolean pageLoaded = false;
        final IDTKWebView owner;

        IDTKWebViewClient(final IDTKWebView owner) {
            super();
            this.owner=owner;
        }

        /**
         * Takes the text after the last dot, lowercases it and maps it. For example "sfx/Hit.3GA"
         * gives "3ga", which maps to audio/3gpp. A path without a dot is looked up whole and can
         * yield null.
         */
        private String getMimeTypeFromPath(String path) {
            final int lastIndexOf = path.lastIndexOf('.');
            if (lastIndexOf != -1) {
                path = path.substring(lastIndexOf + 1);
            }
            path = path.toLowerCase(Locale.getDefault());
            if (path.equals("3ga")) {
                return "audio/3gpp";
            } else if (path.equals("js")) {
                return "text/javascript";
            }
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path);
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (owner.webView != null && !pageLoaded) {
                pageLoaded = true;
                // Overview mode and wide viewport are switched on only after the first finished
                // load of a page.
                owner.webView.getSettings().setLoadWithOverviewMode(true);
                owner.webView.getSettings().setUseWideViewPort(true);

                // Launch native event
                NativeApplication.getInstance().processEvent(new Runnable() {
                    public void run() {
                        owner.nativeWebViewOnPageLoaded(owner.nativePtr);
                    }
                });
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Re-arms the once-per-load guard used in onPageFinished.
            pageLoaded = false;
            // Launch native event
            NativeApplication.getInstance().processEvent(new Runnable() {
                public void run() {
                    owner.nativeWebViewOnPageStarted(owner.nativePtr);
                }
            });
        }

        /**
         * Reports load errors to native code through processEvent, like the other page events.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                final String failingUrl) {
            // Launch native event
            NativeApplication.getInstance().processEvent(new Runnable() {
                public void run() {
                    owner.nativeWebViewOnPageFailed(owner.nativePtr, errorCode, description, failingUrl);
                }
            });
        }


        /**
         * Returning null lets the WebView load the URL itself. Here that happens on Honeycomb up
         * to, but not including, Jelly Bean MR1, for missing or empty assets, for missing files,
         * and for URLs that are not asset or file URLs.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // Asset and file URLs are served here only below Honeycomb or from Jelly Bean MR1 on
                if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        || Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    return null;
                }
                if (URLUtil.isAssetUrl(url)) {
                    String fileUrl = url.substring("file:///android_asset".length() + 1);
                    final int questIndex = fileUrl.indexOf("?");
                    if (questIndex > 0) {
                        fileUrl=fileUrl.substring(0,questIndex);
                    }
                    // The file is read from app storage, not from the APK asset manager.
                    final byte[] fileContent = NativeApplication.loadFile(FileSystem.StorageType.APP_STORAGE, fileUrl);
                    if((fileContent!=null) && fileContent.length > 0){
                        final InputStream reader = new ByteArrayInputStream(fileContent);
                        // Get mime type from path
                        final String mimeType = getMimeTypeFromPath(fileUrl);
                        return new WebResourceResponse(mimeType, "UTF8", reader);
                    }
                } else if (URLUtil.isFileUrl(url)) {
                    java.io.FileInputStream fStreamReader;
                    URI uri = URI.create(url);
                    try {
                        fStreamReader = new java.io.FileInputStream(uri.getPath());
                        final String mimeType = getMimeTypeFromPath(url);
                        return new WebResourceResponse(mimeType, "UTF8", fStreamReader);
                    } catch (final FileNotFoundException e) {
                        // A missing file falls through to null, leaving the load to the WebView.
                        e.printStackTrace();
                    }
                }

                return null;
        }


        // Let the WebView load every URL itself
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false keeps navigation inside this WebView instead of passing it to
                // another app.
                return false;
        }
    }

    /**
     * Exposed to page scripts as CocoonJSWebViewCallbackObject; its methods are called on a
     * WebView background thread, not the UI thread.
     */
    public static class JSCallbackObject {
        final IDTKWebView owner;
        private Object webViewLock;

        public JSCallbackObject(final IDTKWebView owner) {
            super();
            this.owner=owner;
            this.webViewLock = new Object();
        }


        @JavascriptInterface
        public void CocoonJSMessage(final String message) {
            if(message != null && message.length() > 11 &&
            		message.substring(0, 11).equalsIgnoreCase("cocoonjs://")) {
            	NativeApplication.getInstance().processEvent(
                	new Runnable() {
                    	public void run() {
                        	owner.nativeWebViewProcessMessage(owner.nativePtr, message);
    					}
                    });
            }
        }

        @JavascriptInterface
        public void CocoonJSMessageBinary(final String message, final String data) {
            if(message != null && message.length() > 11 &&
            		message.substring(0, 11).equalsIgnoreCase("cocoonjb://")) {
            	NativeApplication.getInstance().processEvent(
                   new Runnable() {
                        public void run() {
                        	// Each UTF-16 char becomes two bytes, high byte first, so 'A' (0x0041)
                        	// gives 0x00, 0x41 and the array is twice the string's length.
                        	char[] c = data.toCharArray();
                        	byte[] b = new byte[2 * c.length];

                        	for (int i = 0; i < c.length; i++) {
                        		b[i * 2] = (byte) (c[i] >> 8);
                        	    b[i * 2 + 1] = (byte) c[i];
                        	}
                            owner.nativeWebViewProcessMessageBinary(owner.nativePtr, message, b);
                        }
                    });
            }
        }

        /**
         * Blocks the page's script thread for up to 5 seconds while native code answers;
         * webViewLock serializes calls that share webviewResult. For a message without the prefix,
         * the condition is still set, so the wait ends and null is returned.
         */
        @JavascriptInterface
        public String CocoonJSMessageForResult(final String message) {
            synchronized (webViewLock){
                owner.webViewCondition.reset();
                owner.webviewResult=null;

                NativeApplication.getInstance().processEvent(new Runnable() {
                    public void run() {

                        if (message != null && message.length() > 11 &&
                                message.substring(0, 11).equalsIgnoreCase("cocoonjs://")) {
                            owner.webviewResult = owner.nativeWebViewProcessMessageForResult(owner.nativePtr, message);
                        }
                        owner.webViewCondition.set_true();
                    }
                });

                try {
                    owner.webViewCondition.wait_for_true(5000);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                } catch (final Timed_out e) {
                    Log.log(LogLevel.IDTK_LOG_ERROR, "Javascript code evaluation took more than 5 secs to complete: " + message);
                }
            }
            return owner.webviewResult;
        }

        @JavascriptInterface
        public void CocoonJSResult(final String result){
            // The result is written before the condition is signalled, so the waiting
            // evaluateJSScriptForResult reads it.
            owner.cocoonJSResult = result;
            owner.condition.set_true();
        }

        @JavascriptInterface
        public void CocoonJSResultAsync(final String result, final String callbackId){
            NativeApplication.getInstance().processEvent(new Runnable(){
                @Override
                public void run() {
                    // Parsed on the native event thread from the string id embedded by
                    // evaluateJSScriptAsyncResult.
                    final long callback = Long.parseLong(callbackId);
                    if (owner.pendingAsyncCallbacks.remove(Long.valueOf(callback))) {
                        owner.nativeWebViewProcessResultAsync(callback, result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void log(final String s){
            // Lets page scripts write to the native debug log.
            Log.log(LogLevel.IDTK_LOG_DEBUG, "CocoonJSWebViewCallbackObject.log: " + s);
        }
    }
}
