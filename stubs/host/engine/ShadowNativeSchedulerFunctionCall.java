package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.framework.NativeSchedulerFunctionCall: records each call and answers plainly. */
@Implements(className = "com.elredor.core.framework.NativeSchedulerFunctionCall", isInAndroidSdk = false)
public class ShadowNativeSchedulerFunctionCall {

    @Implementation
    protected void nativeFunctionCall(long thisPointer, long functionPointer) {
        EngineRecord.record("nativeFunctionCall", thisPointer, functionPointer);
    }
}
