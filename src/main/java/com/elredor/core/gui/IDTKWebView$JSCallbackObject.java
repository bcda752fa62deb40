package com.elredor.core.gui;

import android.webkit.JavascriptInterface;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.Condition.Timed_out;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

public class IDTKWebView$JSCallbackObject {
    final IDTKWebView owner;
    private Object webViewLock;

    public IDTKWebView$JSCallbackObject(final IDTKWebView owner) {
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
        owner.cocoonJSResult = result;
        owner.condition.set_true();
    }

    @JavascriptInterface
    public void CocoonJSResultAsync(final String result, final String nativePtr){
        NativeApplication.getInstance().processEvent(new Runnable(){
            @Override
            public void run() {
                final long callback = Long.parseLong(nativePtr);
                if (owner.pendingAsyncCallbacks.remove(Long.valueOf(callback))) {
                    owner.nativeWebViewProcessResultAsync(callback, result);
                }
            }
        });
    }

    @JavascriptInterface
    public void log(final String s){
        Log.log(LogLevel.IDTK_LOG_DEBUG, "CocoonJSWebViewCallbackObject.log: " + s);
    }
}
