/*
 * Shared helpers plus one runnable test. serve starts a DemosServer on the stubs folder and points
 * the catalogue preference at it, sync runs the demos sync adapter once, and idleUntil pumps the
 * main looper while it waits. start() chains them on the manifest's main activity, prints the
 * visible widgets as text, renders the decor view to a PNG, and hands off to launch() when a URL
 * is given.
 */
package com.selvinex.cocoonjslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selvinex.cocoonjs.cocoonjsmodule.CocoonJSActivity;
import com.selvinex.cocoonjslauncher.auth.DummyAccountAuthenticatorService;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;
import com.selvinex.cocoonjslauncher.sync.demos.DemosSyncAdapter;

import demos.DemosServer;
import engine.EngineRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the demos stand-in server over stubs/host/demos/www, the launcher's MAIN activity
 * from the manifest, one sync, what the screen shows, and a screenshot in target/. Given
 * -Durl=... -Dengine=canvas|webview|webviewplus it types the URL, taps that engine's button and
 * starts the engine activity with the Intent, then prints what the engine stand-in recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static DemosServer serve(Context context) throws IOException {
        // The basedir system property sets the project folder; without it the current directory is
        // used.
        DemosServer server = new DemosServer(new File(System.getProperty("basedir", "."), "stubs/host/demos/www"));
        point(context, server.url("demos.json"));
        return server;
    }

    public static void point(Context context, String catalogueUrl) {
        // commit() writes synchronously, so a sync started right after reads the new catalogue
        // URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_demos_catalogue_url), catalogueUrl).commit();
    }

    /** One sync on a thread of its own, as the framework runs it; Volley answers on the main looper. */
    public static SyncResult sync(Context context) throws InterruptedException {
        SyncResult result = new SyncResult();
        // The result is filled in by the adapter on its thread and returned once that thread ends
        // or the wait times out.
        DemosSyncAdapter adapter = new DemosSyncAdapter(context, true);
        // A separate thread keeps the test thread free to idle the main looper while the adapter
        // runs.
        Thread thread = new Thread(() -> adapter.onPerformSync(DummyAccountAuthenticatorService.GetAccount(),
                new Bundle(), DemosContentProvider.AUTHORITY, null, result));
        thread.start();
        // Waits at most 30 seconds; if the thread is still running, the partly filled result is
        // returned.
        idleUntil(() -> !thread.isAlive(), 30000);
        return result;
    }

    /**
     * The do-while runs at least one 10 ms step even when done is already true. idleFor also moves
     * the looper clock forward, so delayed tasks run, and a final idle() runs what is left.
     */
    static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemosServer server = serve(app);
        // The MAIN launcher intent from the manifest, so the test builds whatever activity the
        // manifest names.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Demos server: " + server.url("demos.json"));
        System.out.println("Main activity: " + main.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        System.out.println("Sync: " + sync(app));
        View decor = activity.getWindow().getDecorView();
        // Waits up to 5 seconds until no visible image reports none, so the screenshot is taken
        // after the images load; on timeout it goes on anyway.
        idleUntil(() -> !screen(decor).contains("image: none"), 5000);
        System.out.print("Screen:\n" + screen(decor));
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File(System.getProperty("basedir", "."), "target/start-main.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        String url = System.getProperty("url");
        if (url != null) {
            launch(activity, url, System.getProperty("engine", "canvas"));
        }
        server.stop();
    }

    private static void launch(Activity activity, String url, String engine) throws InterruptedException {
        int button;
        // Maps the engine name to its button; any other name stops the run.
        switch (engine) {
            case "canvas": button = R.id.button_cocoonjs; break;
            case "webview": button = R.id.button_webview; break;
            case "webviewplus": button = R.id.button_accelerated_webview; break;
            default: throw new IllegalArgumentException("engine is canvas, webview or webviewplus: " + engine);
        }
        ((EditText) activity.findViewById(R.id.url)).setText(url);
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("Intent: " + intent);
        // Keys are sorted for stable output; byte arrays print as their length and maps print
        // sorted through a TreeMap.
        for (String key : new TreeSet<>(intent.getExtras().keySet())) {
            Object value = intent.getExtras().get(key);
            System.out.println("  " + key + " = " + (value instanceof byte[] ? ((byte[]) value).length + " bytes"
                    : value instanceof Map ? new TreeMap<>((Map<?, ?>) value) : value));
        }

        EngineRecord.clear();
        // The launcher activity only records the intent, so the engine activity is built from it
        // directly.
        Robolectric.buildActivity(CocoonJSActivity.class, intent).setup();
        // 15 seconds leaves time for a zip URL to download and unzip before the engine is asked to
        // load.
        idleUntil(() -> !EngineRecord.calls("nativeLoadUrl").isEmpty(), 15000);
        System.out.println("Engine calls:");
        EngineRecord.calls().forEach(call -> System.out.println("  " + call));
    }

    /**
     * Recursive text dump of visible widgets; an invisible view hides its whole subtree. EditText
     * and Button are checked before TextView because both extend it. Empty TextViews and other
     * leaf views give nothing.
     */
    private static String screen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof EditText) {
            return "  field: hint \"" + ((EditText) view).getHint() + "\", text \"" + ((EditText) view).getText() + "\"\n";
        } else if (view instanceof Button) {
            return "  button: " + ((Button) view).getText() + "\n";
        } else if (view instanceof TextView) {
            return ((TextView) view).length() > 0 ? "  text: " + ((TextView) view).getText() + "\n" : "";
        } else if (view instanceof NetworkImageView) {
            return "  image: " + (((NetworkImageView) view).getDrawable() != null ? "shown\n" : "none\n");
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lines.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return lines.toString();
    }
}
