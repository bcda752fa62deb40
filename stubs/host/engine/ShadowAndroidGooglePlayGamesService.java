/*
 * Robolectric runs these @Implementation methods in place of the service's natives; each only
 * records its arguments and returns.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

/** Engine stand-in for the natives of com.selvinex.googleplaygames.AndroidGooglePlayGamesService: records each call and answers plainly. */
@Implements(className = "com.selvinex.googleplaygames.AndroidGooglePlayGamesService", isInAndroidSdk = false)
public class ShadowAndroidGooglePlayGamesService {

    @Implementation
    protected void nativeCompletionCallback(long callbackPtr, String errorJSON) {
        EngineRecord.record("nativeCompletionCallback", callbackPtr, errorJSON);
    }

    @Implementation
    protected void nativeSessionChanged(long thisPtr, HashMap<?, ?> sessionHash, String errorJSON) {
        EngineRecord.record("nativeSessionChanged", thisPtr, sessionHash, errorJSON);
    }

    @Implementation
    protected void nativeLoginCallback(long callbackPtr, HashMap<?, ?> sessionHash, String errorJSON) {
        EngineRecord.record("nativeLoginCallback", callbackPtr, sessionHash, errorJSON);
    }

    @Implementation
    protected void nativeRequestCallback(long callbackPtr, String requestData, String errorJSON) {
        EngineRecord.record("nativeRequestCallback", callbackPtr, requestData, errorJSON);
    }
}
