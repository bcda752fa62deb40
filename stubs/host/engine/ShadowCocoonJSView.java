package engine;

import android.content.Intent;

import com.selvinex.cocoonjs.CocoonJSView;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Engine stand-in for the natives of com.selvinex.cocoonjs.CocoonJSView: records the settings,
 * the configuration's size, each URL, reload, Back and new intent. A load or reload is answered
 * as started and then finished (no page is run); Back is never taken by the page.
 */
@Implements(className = "com.selvinex.cocoonjs.CocoonJSView", isInAndroidSdk = false)
public class ShadowCocoonJSView extends ShadowViewGroup {

    @RealObject
    private CocoonJSView cocoonjsView;

    @Implementation
    protected void nativeInit(byte[] plist) {
        EngineRecord.record("nativeInit", plist == null ? null : plist.length);
    }

    @Implementation
    protected void nativeSetSettings(HashMap<String, Integer> settings) {
        EngineRecord.record("nativeSetSettings", new HashMap<String, Integer>(settings));
    }

    @Implementation
    protected void nativeLoadUrl(String urlOrPath) {
        EngineRecord.record("nativeLoadUrl", urlOrPath);
        answerLoad();
    }

    @Implementation
    protected void nativeReload() {
        EngineRecord.record("nativeReload");
        answerLoad();
    }

    @Implementation
    protected boolean nativeBackPressed() {
        EngineRecord.record("nativeBackPressed");
        return false;
    }

    @Implementation
    protected void nativeNewIntent(Intent intent) {
        EngineRecord.record("nativeNewIntent", intent);
    }

    private void answerLoad() {
        ReflectionHelpers.callInstanceMethod(cocoonjsView, "engineLoadStarted");
        ReflectionHelpers.callInstanceMethod(cocoonjsView, "engineLoadFinished");
    }
}
