package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeTextDialogManager: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeTextDialogManager", isInAndroidSdk = false)
public class ShadowNativeTextDialogManager {

    @Implementation
    protected void nativeTextDialogFinished(long callbackPointer, String text, boolean cancelled) {
        EngineRecord.record("nativeTextDialogFinished", callbackPointer, text, cancelled);
    }
}
