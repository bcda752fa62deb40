package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeAlertDialogManager: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeAlertDialogManager", isInAndroidSdk = false)
public class ShadowNativeAlertDialogManager {

    @Implementation
    protected void nativeMessageBoxButtonClicked(long nativeObjectPointer, int buttonIndex, boolean cancelled) {
        EngineRecord.record("nativeMessageBoxButtonClicked", nativeObjectPointer, buttonIndex, cancelled);
    }
}
