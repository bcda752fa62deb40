package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeAccelerometerListener: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeAccelerometerListener", isInAndroidSdk = false)
public class ShadowNativeAccelerometerListener {

    @Implementation
    protected void nativeAccelerometerUpdated(float x, float y, float z) {
        EngineRecord.record("nativeAccelerometerUpdated", x, y, z);
    }
}
