/*
 * Under Robolectric these methods run in place of the engine's native ones, so lifecycle, resize,
 * orientation, tick, touch and content-result calls reach no native engine code.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeApplicationLifeCycleManager: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeApplicationLifeCycleManager", isInAndroidSdk = false)
public class ShadowNativeApplicationLifeCycleManager {

    @Implementation
    protected void nativeApplicationLaunched(int width, int height) {
        EngineRecord.record("nativeApplicationLaunched", width, height);
    }

    @Implementation
    protected void nativeApplicationActivated() {
        EngineRecord.record("nativeApplicationActivated");
    }

    @Implementation
    protected void nativeApplicationSuspending() {
        EngineRecord.record("nativeApplicationSuspending");
    }

    @Implementation
    protected void nativeApplicationSuspended() {
        EngineRecord.record("nativeApplicationSuspended");
    }

    @Implementation
    protected void nativeApplicationActivatingFromSuspension() {
        EngineRecord.record("nativeApplicationActivatingFromSuspension");
    }

    @Implementation
    protected void nativeApplicationFinished() {
        EngineRecord.record("nativeApplicationFinished");
    }

    @Implementation
    protected void nativeApplicationResized(int width, int height) {
        EngineRecord.record("nativeApplicationResized", width, height);
    }

    @Implementation
    protected void nativeApplicationOrientationChanging(int orientation) {
        EngineRecord.record("nativeApplicationOrientationChanging", orientation);
    }

    @Implementation
    protected void nativeApplicationOrientationChanged(int orientation) {
        EngineRecord.record("nativeApplicationOrientationChanged", orientation);
    }

    @Implementation
    protected void nativeApplicationTick() {
        EngineRecord.record("nativeApplicationTick");
    }

    @Implementation
    protected void nativeApplicationTouchBegins(int touchId, float x, float y) {
        EngineRecord.record("nativeApplicationTouchBegins", touchId, x, y);
    }

    @Implementation
    protected void nativeApplicationTouchEnds(int touchId, float x, float y) {
        EngineRecord.record("nativeApplicationTouchEnds", touchId, x, y);
    }

    @Implementation
    protected void nativeApplicationTouchesMoved(int[] touchIDs, float[] x, float[] y) {
        EngineRecord.record("nativeApplicationTouchesMoved", touchIDs, x, y);
    }

    @Implementation
    protected void nativeApplicationTouchesCancelled(int[] touchIDs, float[] x, float[] y) {
        EngineRecord.record("nativeApplicationTouchesCancelled", touchIDs, x, y);
    }

    @Implementation
    protected void nativeApplicationHandleContent(int requestCode, int resultCode, android.content.Intent data) {
        EngineRecord.record("nativeApplicationHandleContent", requestCode, resultCode, data);
    }
}
