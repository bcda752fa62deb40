package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeProgressDialogManager: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeProgressDialogManager", isInAndroidSdk = false)
public class ShadowNativeProgressDialogManager {

    @Implementation
    protected void nativeProgressDialogCancelled(long callbackPointer) {
        EngineRecord.record("nativeProgressDialogCancelled", callbackPointer);
    }
}
