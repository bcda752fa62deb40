package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for the natives of com.elredor.core.util.CipherUtils: records each call and answers plainly. */
@Implements(className = "com.elredor.core.util.CipherUtils", isInAndroidSdk = false)
public class ShadowCipherUtils {

    /** The stand-in's own framework password: the one a configuration made for it is ciphered with. */
    public static final String PASSWORD = "engine stand-in";

    @Implementation
    protected static String nativeGetDefaultFrameworkPassword() {
        EngineRecord.record("nativeGetDefaultFrameworkPassword");
        return PASSWORD;
    }
}
