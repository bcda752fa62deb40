package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeRotationListener: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeRotationListener", isInAndroidSdk = false)
public class ShadowNativeRotationListener {

    @Implementation
    protected void nativeRotationChanged(float pitch, float roll, float azimuth) {
        EngineRecord.record("nativeRotationChanged", pitch, roll, azimuth);
    }
}
