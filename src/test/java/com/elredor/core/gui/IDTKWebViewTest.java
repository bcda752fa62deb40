/*
 * Checks IDTKWebView, the engine's WebView wrapper, inside a running NativeApplicationActivity.
 * Each test creates the wrapper with engine id 42, initialises it, runs the main looper and clears
 * EngineRecord, so only calls made after setup are counted. Page events are driven by hand through
 * the shadow's WebViewClient and the registered JavaScript interface. The checks cover engine
 * calls, the loaded URL, the view hierarchy, WebView settings and touch routing. Threads and a
 * swapped provider are used where the behaviour cannot be observed otherwise.
 */
package com.elredor.core.gui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewProvider;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.framework.NativeApplicationActivity;

import engine.EngineRecord;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IDTKWebViewTest {
    private ActivityController<NativeApplicationActivity> controller;
    private ViewGroup layout;
    private IDTKWebView web;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
        layout = NativeApplication.getInstance().getLayout();
        // The 42 passed here comes back as the first argument of the engine calls, as the message
        // check below shows.
        web = new IDTKWebView(controller.get(), layout, 42L);
        web.init();
        shadowOf(getMainLooper()).idle();
        EngineRecord.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private IDTKWebView.JSCallbackObject page() {
        // Returns the object the wrapper exposed to page script under this name; calling it stands
        // in for the page calling back.
        return (IDTKWebView.JSCallbackObject) shadowOf(web.webView).getJavascriptInterface("CocoonJSWebViewCallbackObject");
    }

    @Test
    public void loadedPageReportsLoadedAndPageMessagesReachTheEngine() {
        web.loadURL("file:///android_asset/index.html");
        shadowOf(getMainLooper()).idle();
        ShadowWebView view = shadowOf(web.webView);
        assertEquals("file:///android_asset/index.html", view.getLastLoadedUrl());
        // The WebView sits inside one container that is itself a child of the activity's layout.
        assertSame(layout, web.webView.getParent().getParent());

        // The shadow WebView never runs page callbacks itself, so start and finish are fired by
        // hand with the last loaded URL.
        view.getWebViewClient().onPageStarted(web.webView, view.getLastLoadedUrl(), null);
        view.getWebViewClient().onPageFinished(web.webView, view.getLastLoadedUrl());
        page().CocoonJSMessage("cocoonjs://ready");
        page().CocoonJSMessage("ignored");

        assertEquals(Arrays.asList("nativeWebViewRestoreAllJSBindingsAndDependencies", "nativeWebViewOnPageStarted",
                "nativeWebViewOnPageLoaded", "nativeWebViewProcessMessage"), EngineRecord.methods());
        assertEquals("nativeWebViewProcessMessage[42, cocoonjs://ready]", EngineRecord.calls().get(3).toString());
    }

    @Test
    public void aSecondLoadBeforeTheEngineAnsweredTheFirstShowsOnlyTheSecondPage() {
        List<Runnable> engineEvents = new ArrayList<>();
        // Engine events are held in a list instead of being run, so both loads are issued before
        // the engine answers the first.
        NativeApplication.getInstance().setExternalEventProcessor(engineEvents::add);
        web.loadURL("file:///android_asset/first.html");
        web.loadURL("file:///android_asset/second.html");
        shadowOf(getMainLooper()).idle();
        // The held events are run only after both loads, which is the race being tested.
        for (Runnable event : engineEvents) {
            event.run();
        }
        shadowOf(getMainLooper()).idle();
        // After the late answers only one child remains in the container, and it shows the second
        // URL.
        assertEquals(1, web.mLayout.getChildCount());
        assertEquals("file:///android_asset/second.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void evaluateJSScriptForResultReturnsThePagesAnswer() throws Exception {
        // The call waits until the page answers, so it runs on its own thread while this thread
        // drives the main looper.
        ExecutorService engineThread = Executors.newSingleThreadExecutor();
        Future<String> answer = engineThread.submit(() -> web.evaluateJSScriptForResult("6*7"));
        long end = System.currentTimeMillis() + 4000;
        // Waits, for at most 4 seconds, until the WebView has been handed a URL calling
        // CocoonJSResult(__ret), meaning the script was sent to the page.
        while (!String.valueOf(shadowOf(web.webView).getLastLoadedUrl()).contains("CocoonJSResult(__ret)")
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        // Plays the page's answer; the waiting call must return it unchanged.
        page().CocoonJSResult("42");
        assertEquals("42", answer.get(4, TimeUnit.SECONDS));
        engineThread.shutdown();
    }

    @Test
    public void fileUrlsAreServedFromDisk() throws Exception {
        File file = File.createTempFile("page", ".html");
        Files.write(file.toPath(), "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
        WebResourceResponse response = shadowOf(web.webView).getWebViewClient()
                .shouldInterceptRequest(web.webView, "file://" + file.getPath());
        assertEquals("text/html", response.getMimeType());
        assertEquals("<p>hi</p>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A file page's scripts reach other files, but not other origins.
        assertTrue(web.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /** Taps the WebView and tells whether the touch reached the page behind it. */
    private boolean tapReachesPage() {
        // Swaps the WebView's provider for a proxy whose view delegate records any onTouchEvent,
        // then puts the real provider back.
        final WebViewProvider provider = ReflectionHelpers.getField(web.webView, "mProvider");
        final WebViewProvider.ViewDelegate delegate = provider.getViewDelegate();
        final boolean[] reached = {false};
        ClassLoader loader = getClass().getClassLoader();
        // Every delegate call is forwarded to the real delegate, so the WebView behaves as usual
        // apart from the recording.
        Object page = Proxy.newProxyInstance(loader, new Class<?>[] { WebViewProvider.ViewDelegate.class }, (proxy, method, args) -> {
            reached[0] |= method.getName().equals("onTouchEvent");
            return method.invoke(delegate, args);
        });
        // Only getViewDelegate is redirected to the recording delegate; every other provider
        // method goes to the real provider.
        ReflectionHelpers.setField(web.webView, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[] { WebViewProvider.class },
                (proxy, method, args) -> method.getName().equals("getViewDelegate") ? page : method.invoke(provider, args)));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to show whether the touch reaches the
        // delegate.
        web.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        ReflectionHelpers.setField(web.webView, "mProvider", provider);
        return reached[0];
    }

    @Test
    public void setTouchEnabledKeepsTouchesFromThePageOrGivesThemBack() {
        // With touch disabled the tap must stop before the page; the looper run lets the change
        // take effect first.
        web.setTouchEnabled(false);
        shadowOf(getMainLooper()).idle();
        assertFalse(tapReachesPage());
        web.setTouchEnabled(true);
        shadowOf(getMainLooper()).idle();
        assertTrue(tapReachesPage());
    }

    @Test
    public void lifeCyclePausesAndResumesItAndEndRemovesIt() {
        // Pausing and stopping the activity must pause the WebView, and resuming must resume it.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(web.webView).wasOnPauseCalled());
        controller.restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(web.webView).wasOnResumeCalled());

        // end clears the webView field and leaves the layout with no children; stop is still
        // callable afterwards.
        web.end();
        shadowOf(getMainLooper()).idle();
        assertNull(web.webView);
        assertEquals(0, layout.getChildCount());
        web.stop();
    }
}
