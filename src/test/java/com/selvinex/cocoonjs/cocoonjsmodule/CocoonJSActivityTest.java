/*
 * Drives CocoonJSActivity under Robolectric the way the launcher starts it. A launcher call on a
 * plain host activity queues an Intent, start() takes that Intent and builds the engine activity
 * from it, and the engine's native calls are read back through EngineRecord. The tests cover the
 * settings and URL each engine receives, downloading and unzipping a served or local zip, the
 * progress and error dialogs, the loading spinner, and the back, reload and new-intent paths.
 * EngineRecord is cleared in setUp and before each relaunch inside a test, so lastArg only sees
 * calls from the current activity.
 */
package com.selvinex.cocoonjs.cocoonjsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selvinex.cocoonjslauncher.CommonConsts;
import com.selvinex.cocoonjslauncher.utils.FileUtils;
import com.selvinex.cocoonjslauncher.utils.LauncherUtils;

import demos.DemosServer;
import engine.EngineRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CocoonJSActivityTest {

    /** The launcher screen the user taps on. */
    private Activity app;
    /**
     * Reassigned by every start() or direct build, and tearDown destroys only the last activity,
     * so a test that launches several times destroys the earlier ones itself.
     */
    private ActivityController<CocoonJSActivity> controller;

    @Before
    public void setUp() {
        // The host activity is only the context the launcher starts from; its shadow keeps the
        // started intents for start() to read.
        app = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that calls recorded by an earlier test can never come back as lastArg here.
        EngineRecord.clear();
    }

    @After
    public void tearDown() {
        // Guards against a test that failed before any activity was built.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts the activity the way the launcher's intent asks for it. */
    private CocoonJSActivity start() {
        // Takes the next queued started intent; if the launcher started nothing it is null, and
        // the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CocoonJSActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create through resume, so a direct launch has already passed its settings
        // and URL to the engine when this returns; a zip launch has only begun its download.
        controller = Robolectric.buildActivity(CocoonJSActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Dialog button listeners are dispatched through a message on the main looper, so idling is
     * what actually runs them before the caller checks the outcome.
     */
    private static void click(DialogInterface dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, running queued main-looper work between 20 ms sleeps so results
     * posted back from background download or unzip work get delivered; on timeout it returns
     * quietly and the caller's assertion fails.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A zip whose entry page, game/index.html, sits above another index.html. */
    private static byte[] gameZip() throws Exception {
        // The deeper game/js/index.html is written first, so a search that took the first
        // index.html it met would load the wrong page. The entries hold 18 and 17 bytes, 35 in
        // all.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("game/js/index.html"));
            zip.write("not the entry page".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("game/index.html"));
            zip.write("<html>game</html>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the first argument of the latest recorded call to the named method, and fails the
     * test if there was none.
     */
    private static Object lastArg(String method) {
        List<EngineRecord.Call> calls = EngineRecord.calls(method);
        assertFalse(method + " not called", calls.isEmpty());
        return calls.get(calls.size() - 1).args[0];
    }

    @SuppressWarnings("unchecked")
    private void assertEngine(int webview, int accelerated, int kill) {
        HashMap<String, Integer> settings = (HashMap<String, Integer>) lastArg("nativeSetSettings");
        assertEquals(Integer.valueOf(webview), settings.get("launch_in_webview"));
        assertEquals(Integer.valueOf(accelerated), settings.get("accelerated_webview"));
        assertEquals(Integer.valueOf(kill), settings.get("kill_surface_view"));
        assertEquals(Integer.valueOf(1), settings.get("full_lifecycle"));
        assertEquals("http://localhost:8/game/", lastArg("nativeLoadUrl"));
    }

    @Test
    public void eachEngineGetsItsSettingsAndTheUrl() {
        // Canvas+ expects flags 0,0,0, WebView 1,0,1 and accelerated WebView 1,1,1;
        // Orientation.BOTH maps to SCREEN_ORIENTATION_SENSOR.
        LauncherUtils.launchCocoonJSCanvasPlus(app, "localhost:8/game/", CommonConsts.Orientation.LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start().getRequestedOrientation());
        assertEngine(0, 0, 0);
        // Destroyed here because start() overwrites controller, and tearDown would only reach the
        // last activity.
        controller.pause().stop().destroy();

        EngineRecord.clear();
        LauncherUtils.launchCocoonJSWebView(app, "localhost:8/game/", CommonConsts.Orientation.PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start().getRequestedOrientation());
        assertEngine(1, 0, 1);
        controller.pause().stop().destroy();

        EngineRecord.clear();
        LauncherUtils.launchCocoonJSWebViewPlus(app, "localhost:8/game/", CommonConsts.Orientation.BOTH);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, start().getRequestedOrientation());
        assertEngine(1, 1, 1);
        controller.pause().stop().destroy();

        // A VIEW intent, as another app sends it, and settings given as JSON
        EngineRecord.clear();
        // A VIEW intent carries the URL as its data and no launch settings, yet the URL still
        // reaches nativeLoadUrl.
        controller = Robolectric.buildActivity(CocoonJSActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8/game/"))).setup();
        assertEquals("http://localhost:8/game/", lastArg("nativeLoadUrl"));
        controller.pause().stop().destroy();
        // Settings arrive as a JSON string. Orientation 1 gives portrait, and full_lifecycle is
        // still set to 1 even though the JSON omits it.
        controller = Robolectric.buildActivity(CocoonJSActivity.class, new Intent(CocoonJSActivity.LAUNCH_ACTION)
                .putExtra("mUrl", "localhost:8/game/").putExtra("launch_settings", "{\"orientation\":1}")).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertEquals(Integer.valueOf(1), ((HashMap<?, ?>) lastArg("nativeSetSettings")).get("full_lifecycle"));
    }

    @Test
    public void aServedZipIsDownloadedUnzippedAndLoadedAndAMissingOneAlerts() throws Exception {
        File folder = Files.createTempDirectory("www").toFile();
        // An empty JSON array as the catalogue next to the zip the server hands out.
        Files.write(new File(folder, "demos.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "game.zip").toPath(), gameZip());
        DemosServer server = new DemosServer(folder);
        try {
            LauncherUtils.launchCocoonJSCanvasPlus(app, server.url("game.zip"));
            CocoonJSActivity activity = start();
            idleUntil(() -> !EngineRecord.calls("nativeLoadUrl").isEmpty());
            // The zip is extracted under the app's output path in www, keeping its own folder
            // layout, so the entry page lands at www/game/index.html.
            File index = new File(FileUtils.getOutputPath(app), "www/game/index.html");
            // Compared with the canonical path, since the loaded URL has the resolved form of the
            // output folder.
            assertEquals("file://" + index.getCanonicalPath(), lastArg("nativeLoadUrl"));
            assertEquals("<html>game</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
            // the unzip's progress came last: all the bytes extracted
            assertEquals(35, activity.mProgressDialog.getMax());
            assertEquals(35, activity.mProgressDialog.getProgress());
            assertFalse(activity.mProgressDialog.isShowing());
            assertTrue(activity.unzipAsyncTask.isFinished());
            controller.pause().stop().destroy();

            // A name the server does not have, so the download fails and an alert titled Download
            // error appears instead of a load.
            LauncherUtils.launchCocoonJSCanvasPlus(app, server.url("missing.zip"));
            start();
            idleUntil(() -> "Download error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle())));
            assertEquals("Download error", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDownloadDialogShowsTheBytesReceivedComesBackAndCancelCloses() throws Exception {
        // Port 0 takes any free port; a raw socket lets the test decide exactly which bytes the
        // download sees and when.
        try (ServerSocket server = new ServerSocket(0)) {
            LauncherUtils.launchCocoonJSCanvasPlus(app, "http://localhost:" + server.getLocalPort() + "/game.zip");
            CocoonJSActivity activity = start();
            try (Socket client = server.accept()) {
                // The header promises 100 bytes but only 10 are sent and the socket stays open, so
                // the download waits at 10 of 100.
                client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n0123456789"
                        .getBytes(StandardCharsets.US_ASCII));
                client.getOutputStream().flush();
                idleUntil(() -> activity.mProgressDialog.getProgress() == 10);
                // Title and max are joined so one assertion checks both.
                assertEquals("Downloading... 100", shadowOf(activity.mProgressDialog).getTitle() + " " + activity.mProgressDialog.getMax());

                // Pausing hides the progress dialog and resuming shows it again, while the
                // download keeps waiting.
                controller.pause();
                assertFalse(activity.mProgressDialog.isShowing());
                controller.resume();
                assertTrue(activity.mProgressDialog.isShowing());

                // Cancelling the dialog ends the activity; the client socket closes when this
                // block exits.
                activity.mProgressDialog.cancel();
                shadowOf(Looper.getMainLooper()).idle();
            }
            idleUntil(activity::isFinishing);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aFileZipIsUnzippedAndLoadedAndAFilePageAsIs() throws Exception {
        File zip = new File(Files.createTempDirectory("zip").toFile(), "game.zip");
        Files.write(zip.toPath(), gameZip());
        LauncherUtils.launchCocoonJSCanvasPlus(app, "file://" + zip.getPath());
        start();
        idleUntil(() -> !EngineRecord.calls("nativeLoadUrl").isEmpty());
        File index = new File(FileUtils.getOutputPath(app), "www/game/index.html");
        assertEquals("file://" + index.getCanonicalPath(), lastArg("nativeLoadUrl"));
        controller.pause().stop().destroy();

        LauncherUtils.launchCocoonJSCanvasPlus(app, "file://" + index.getPath());
        start();
        assertEquals("file://" + index.getPath(), lastArg("nativeLoadUrl"));
    }

    @Test
    public void theSpinnerImageRotatesWhileAPageLoads() {
        LauncherUtils.launchCocoonJSCanvasPlus(app, "localhost:8/game/");
        CocoonJSActivity activity = start();
        // the stand-in engine answered the load as started and finished
        assertNull(activity.mSpinnerLayout.getParent());

        // Invokes the view's load-started callback as the engine would; the spinner layout is then
        // attached to the content view with a rotating image.
        ReflectionHelpers.callInstanceMethod(activity.cocoonjsView, "engineLoadStarted");
        assertSame(activity.findViewById(android.R.id.content), activity.mSpinnerLayout.getParent());
        assertTrue(activity.mSpinner instanceof ImageView);
        assertTrue(activity.mSpinner.getAnimation() instanceof RotateAnimation);

        // A failed load, here with the message offline, detaches the spinner and clears its
        // animation.
        ReflectionHelpers.callInstanceMethod(activity.cocoonjsView, "engineLoadFailed",
                ReflectionHelpers.ClassParameter.from(String.class, "offline"));
        assertNull(activity.mSpinnerLayout.getParent());
        assertNull(activity.mSpinner.getAnimation());
    }

    @Test
    public void anInvalidUrlShowsTheDialogAndOkCloses() {
        // The port is not a number, so the URL is rejected: the invalid-URL alert shows and
        // nativeLoadUrl is never called.
        LauncherUtils.launchCocoonJSCanvasPlus(app, "localhost:abc");
        CocoonJSActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.invalid_url_title), shadowOf(dialog).getTitle().toString());
        assertTrue(EngineRecord.calls("nativeLoadUrl").isEmpty());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnALoadedPageAsksToExitAndReloadAndNewIntentsGoToTheView() {
        LauncherUtils.launchCocoonJSWebView(app, "http://localhost:8/game/");
        CocoonJSActivity activity = start();

        // the page asks for a reload: the last URL is launched again as a reload
        ReflectionHelpers.callInstanceMethod(activity.cocoonjsView, "engineReload");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reload reaches the engine.
        assertEquals(1, EngineRecord.calls("nativeReload").size());
        // A later intent is handed to the engine whole through nativeNewIntent, with its data
        // unchanged.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8/next/")));
        assertEquals(Uri.parse("http://localhost:8/next/"), ((Intent) lastArg("nativeNewIntent")).getData());

        // Back both passes the press to the engine once and opens an Exit confirmation.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals(1, EngineRecord.calls("nativeBackPressed").size());
        // The negative button only dismisses the dialog, so the activity stays.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The positive button on a second Exit dialog finishes the activity.
        click(ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
