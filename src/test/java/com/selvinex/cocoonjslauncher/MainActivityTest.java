/*
 * Checks the launcher's main screen after one sync against the demos server. The list shows each
 * synced demo's name, and both the URL field with an engine button and a tap on a demo start
 * CocoonJSActivity with LAUNCH_ACTION. launched() flattens the started intent into action, class,
 * URL, three engine flags and orientation for one string comparison.
 */
package com.selvinex.cocoonjslauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvinex.cocoonjs.cocoonjsmodule.CocoonJSActivity;

import demos.DemosServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * For example, the accelerated WebView button gives flags 111: launch_in_webview,
     * accelerated_webview and kill_surface_view joined without spaces, then the orientation.
     */
    private String launched(MainActivity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        Map<?, ?> settings = (Map<?, ?>) intent.getSerializableExtra(CocoonJSActivity.LAUNCH_SETTINGS_KEY);
        return intent.getAction() + " " + intent.getComponent().getClassName() + " "
                + intent.getStringExtra(CocoonJSActivity.LAUNCH_URL_KEY) + " " + settings.get("launch_in_webview")
                + settings.get("accelerated_webview") + settings.get("kill_surface_view") + " " + settings.get("orientation");
    }

    @Test
    public void listsTheSyncedDemosAndLaunchesTheChosenEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // serve points the catalogue preference at the server before the activity is built and
        // synced.
        DemosServer server = Start.serve(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.sync(app);
        server.stop();

        ListView demos = activity.findViewById(R.id.demos);
        String names = "";
        // Each row is built through the adapter's getView and its demo_name text read, in list
        // order.
        for (int i = 0; i < demos.getAdapter().getCount(); i++) {
            names += ((TextView) demos.getAdapter().getView(i, null, demos).findViewById(R.id.demo_name)).getText() + ";";
        }
        assertEquals("Blue Canvas;Night Canvas;", names);

        ((EditText) activity.findViewById(R.id.url)).setText("localhost/game");
        // The accelerated WebView button expects all three flags set and orientation 2 for a typed
        // URL.
        activity.findViewById(R.id.button_accelerated_webview).performClick();
        assertEquals(CocoonJSActivity.LAUNCH_ACTION + " " + CocoonJSActivity.class.getName()
                + " localhost/game 111 2", launched(activity));

        // A demo opens its zip in Canvas+, portrait as its catalogue entry says.
        demos.performItemClick(null, 0, 0);
        assertEquals(CocoonJSActivity.LAUNCH_ACTION + " " + CocoonJSActivity.class.getName()
                + " " + server.url("blue-canvas.zip") + " 000 1", launched(activity));
    }
}
