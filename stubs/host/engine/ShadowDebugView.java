package engine;

import com.elredor.service.debug.DebugView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the natives of com.elredor.service.debug.DebugView: records each call and answers plainly.
 * Its log is {@link #log}, one "<type>|<text>" line per entry (type 1 console, 2 warning, 3 error);
 * asked for the log it hands these entries to DebugView.setLogEntries, and clearing empties it.
 */
@Implements(className = "com.elredor.service.debug.DebugView", isInAndroidSdk = false)
public class ShadowDebugView {

    /** The engine's log entries, oldest first. */
    public static final List<String> log = new ArrayList<>();

    @Implementation
    protected static void nativeClearLog() {
        EngineRecord.record("nativeClearLog");
        synchronized (log) {
            log.clear();
        }
    }

    @Implementation
    protected boolean nativeGetDoNotShowDebugServiceViewErrorWarningMessageAgain() {
        EngineRecord.record("nativeGetDoNotShowDebugServiceViewErrorWarningMessageAgain");
        return false;
    }

    @Implementation
    protected void nativeDoNotShowDebugServiceViewErrorWarningMessageAgain() {
        EngineRecord.record("nativeDoNotShowDebugServiceViewErrorWarningMessageAgain");
    }

    @Implementation
    protected static void nativeRequestLog() {
        EngineRecord.record("nativeRequestLog");
        String[] entries;
        synchronized (log) {
            entries = log.toArray(new String[0]);
        }
        DebugView.setLogEntries(entries);
    }

    @Implementation
    protected String nativeGetErrorAndWarningMessage() {
        EngineRecord.record("nativeGetErrorAndWarningMessage");
        return null;
    }

    @Implementation
    protected static void nativeButtonCallback(String data) {
        EngineRecord.record("nativeButtonCallback", data);
    }
}
