/*
 * Robolectric runs these @Implementation methods in place of the web view's natives; each only
 * records its arguments, and nativeWebViewProcessMessageForResult gives null for every message.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the natives of com.elredor.core.gui.IDTKWebView: records each call and answers plainly.
 * nativeWebViewProcessResultAsync receives the script's callback id as its first argument.
 */
@Implements(className = "com.elredor.core.gui.IDTKWebView", isInAndroidSdk = false)
public class ShadowIDTKWebView {

    @Implementation
    protected void nativeWebViewOnPageFailed(long nativePtr, int errorCode, String description, String url) {
        EngineRecord.record("nativeWebViewOnPageFailed", nativePtr, errorCode, description, url);
    }

    @Implementation
    protected void nativeWebViewOnPageLoaded(long nativePtr) {
        EngineRecord.record("nativeWebViewOnPageLoaded", nativePtr);
    }

    @Implementation
    protected void nativeWebViewOnPageStarted(long nativePtr) {
        EngineRecord.record("nativeWebViewOnPageStarted", nativePtr);
    }

    @Implementation
    protected void nativeWebViewProcessMessage(long nativePtr, String msg) {
        EngineRecord.record("nativeWebViewProcessMessage", nativePtr, msg);
    }

    @Implementation
    protected void nativeWebViewProcessMessageBinary(long nativePtr, String msg, byte[] data) {
        EngineRecord.record("nativeWebViewProcessMessageBinary", nativePtr, msg, data);
    }

    @Implementation
    protected String nativeWebViewProcessMessageForResult(long nativePtr, String msg) {
        EngineRecord.record("nativeWebViewProcessMessageForResult", nativePtr, msg);
        return null;
    }

    @Implementation
    protected void nativeWebViewProcessResultAsync(long callback, String result) {
        EngineRecord.record("nativeWebViewProcessResultAsync", callback, result);
    }

    @Implementation
    protected void nativeWebViewRestoreAllJSBindingsAndDependencies(long nativePtr) {
        EngineRecord.record("nativeWebViewRestoreAllJSBindingsAndDependencies", nativePtr);
    }
}
