/*
 * Robolectric runs these @Implementation methods in place of the service's natives; each only
 * records its arguments and returns.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

/** Engine stand-in for the natives of com.selvinex.facebook.AndroidFacebookService: records each call and answers plainly. */
@Implements(className = "com.selvinex.facebook.AndroidFacebookService", isInAndroidSdk = false)
public class ShadowAndroidFacebookService {

    @Implementation
    protected void nativeSessionStateChange(long nativePtr, HashMap<?, ?> sessionDic, String errJSON) {
        EngineRecord.record("nativeSessionStateChange", nativePtr, sessionDic, errJSON);
    }

    @Implementation
    protected void nativeSessionCallback(long callbackPtr, HashMap<?, ?> sessionDic, String errJSON) {
        EngineRecord.record("nativeSessionCallback", callbackPtr, sessionDic, errJSON);
    }

    @Implementation
    protected void nativeResponseCallback(long callbackPtr, String result) {
        EngineRecord.record("nativeResponseCallback", callbackPtr, result);
    }

    @Implementation
    protected void nativeLikeDialogCallback(long callbackPtr, boolean liked) {
        EngineRecord.record("nativeLikeDialogCallback", callbackPtr, liked);
    }
}
