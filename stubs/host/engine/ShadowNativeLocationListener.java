/*
 * Replaces both native location callbacks under Robolectric; no reading reaches engine code.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeLocationListener: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeLocationListener", isInAndroidSdk = false)
public class ShadowNativeLocationListener {

    @Implementation
    protected void nativeLocationFailed(int code, String message) {
        EngineRecord.record("nativeLocationFailed", code, message);
    }

    @Implementation
    protected void nativeLocationUpdated(double longitude, double latitude, double altitude, long time, double speed, double accuracy) {
        EngineRecord.record("nativeLocationUpdated", longitude, latitude, altitude, time, speed, accuracy);
    }
}
