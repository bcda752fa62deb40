package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeApplication: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeApplication", isInAndroidSdk = false)
public class ShadowNativeApplication {

    @Implementation
    protected void nativeScreenCaptureCallback(com.elredor.core.util.ImageBytes screenData, long callbackId) {
        EngineRecord.record("nativeScreenCaptureCallback", screenData, callbackId);
    }

    /** No renderer here: the application runs without a GL view. */
    @Implementation
    protected boolean nativeUseOpenGL() {
        EngineRecord.record("nativeUseOpenGL");
        return false;
    }

    /** The engine does not keep the application on Back. */
    @Implementation
    protected boolean nativeBackPressed() {
        EngineRecord.record("nativeBackPressed");
        return false;
    }

    @Implementation
    protected boolean nativeAutoRotateOnInterfaceOrientationChange(int orientation) {
        EngineRecord.record("nativeAutoRotateOnInterfaceOrientationChange", orientation);
        return false;
    }
}
