/*
 * Replaces the native calls under Robolectric; nativeInvokeSync always answers null, whatever the
 * pointer.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeFunction: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeFunction", isInAndroidSdk = false)
public class ShadowNativeFunction {

    @Implementation
    protected void nativeInvokeAsync(long nativeFunctionPointer, Object[] args, com.elredor.core.util.FunctionCallback callback) {
        EngineRecord.record("nativeInvokeAsync", nativeFunctionPointer, args, callback);
    }

    @Implementation
    protected Object nativeInvokeSync(long nativeFunctionPointer, Object[] args) {
        EngineRecord.record("nativeInvokeSync", nativeFunctionPointer, args);
        return null;
    }

    @Implementation
    protected void nativeDestroy(long nativeFunctionPointer) {
        EngineRecord.record("nativeDestroy", nativeFunctionPointer);
    }
}
