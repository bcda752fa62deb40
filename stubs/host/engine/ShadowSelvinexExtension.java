package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.selvinex.SelvinexExtension: records each call and answers plainly. */
@Implements(className = "com.selvinex.SelvinexExtension", isInAndroidSdk = false)
public class ShadowSelvinexExtension {

    @Implementation
    protected void nativeEval(String js) {
        EngineRecord.record("nativeEval", js);
    }

    @Implementation
    protected void nativeNotifyEvent(String event, Object data) {
        EngineRecord.record("nativeNotifyEvent", event, data);
    }
}
