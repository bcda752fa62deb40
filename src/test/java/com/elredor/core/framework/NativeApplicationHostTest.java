/*
 * Drives NativeApplicationActivity under Robolectric and checks what reaches the engine through
 * EngineRecord, which records each native call with its arguments and thread. Each test starts
 * from a cleared record and an activity that setUp has created, started and resumed. tearDown ends
 * that activity unless a test has already done so and cleared the controller. The tests cover
 * life-cycle order; delayed, background, foreground and GUI function calls; Java functions wrapped
 * as NativeFunction; system facts and screen locking; and the Back key.
 */
package com.elredor.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.elredor.core.util.Function;
import com.elredor.core.util.FunctionCallback;

import engine.EngineRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** A NativeApplicationActivity hosts the engine: life cycle, scheduling, functions and Back. */
@RunWith(RobolectricTestRunner.class)
public class NativeApplicationHostTest {

    private ActivityController<NativeApplicationActivity> controller;

    @Before
    public void setUp() {
        EngineRecord.clear();
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed the activity itself, so it is not destroyed
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Keeps only life-cycle natives and strips the prefix, so "nativeApplicationLaunched" becomes
     * "Launched".
     */
    private static List<String> lifeCycle() {
        List<String> events = new ArrayList<>();
        for (String method : EngineRecord.methods()) {
            if (method.startsWith("nativeApplication")) {
                events.add(method.substring("nativeApplication".length()));
            }
        }
        return events;
    }

    /**
     * Returns the thread of the first nativeFunctionCall whose first argument equals thisPointer,
     * or null if there was none.
     */
    private static String callThread(long thisPointer) {
        for (EngineRecord.Call call : EngineRecord.calls("nativeFunctionCall")) {
            if ((Long) call.args[0] == thisPointer) {
                return call.thread;
            }
        }
        return null;
    }

    @Test
    public void startAndDestroyReachTheEngineInOrderAndEndTheInstance() {
        controller.pause().stop().destroy();
        controller = null;

        // Setup plus a full teardown give exactly these five events, after which the instance is
        // no longer initialized.
        assertEquals(Arrays.asList("Launched", "Activated", "Suspending", "Suspended", "Finished"), lifeCycle());
        assertFalse(NativeApplication.getInstance().isInitialized());

        // The activity can be started again.
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
        assertTrue(NativeApplication.getInstance().isInitialized());
        // A second start initializes the instance again and ends on Activated.
        assertEquals("Activated", lifeCycle().get(lifeCycle().size() - 1));
    }

    @Test
    public void delayedCallRunsOnceAndCancelledOneNever() throws Exception {
        long start = System.nanoTime();
        // The returned id names the scheduled call for cancelling.
        long kept = NativeApplication.functionCallAfterDelay(1, 2, 100);
        long cancelled = NativeApplication.functionCallAfterDelay(3, 4, 100);
        assertTrue(NativeApplication.cancelFunctionCallAfterDelay(cancelled));

        // Waits up to 5000 ms for the kept call, which must not have run before 100 ms, i.e.
        // 100_000_000 ns.
        assertTrue(EngineRecord.await("nativeFunctionCall", 5000) != null);
        assertTrue(System.nanoTime() - start >= 100_000_000L);
        // The extra wait gives the cancelled call time to run had cancelling failed, so the count
        // of one below shows it never ran.
        Thread.sleep(300);

        assertEquals(1, EngineRecord.calls("nativeFunctionCall").size());
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(EngineRecord.calls("nativeFunctionCall").get(0).args));
        // Cancelling a call that has already run returns false.
        assertFalse(NativeApplication.cancelFunctionCallAfterDelay(kept));
    }

    @Test
    public void backgroundForegroundAndGuiCallsReachTheEngineOnTheirThreads() throws Exception {
        String testThread = Thread.currentThread().getName();

        // A call given a queue name runs on a thread of that name; the second call, with true and
        // no name, runs on "Scheduler main queue".
        NativeApplication.functionCallInBackground(1, 10, false, "loader");
        NativeApplication.functionCallInBackground(2, 10, true, null);
        // A foreground call runs on the calling thread.
        NativeApplication.functionCallInForeground(3, 10);
        // A GUI call made from another thread is posted to the main looper, which under
        // Robolectric is the test thread, and runs when the looper idles.
        Thread caller = new Thread(() -> NativeApplication.functionCallInGUI(4, 10));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 5 s for all four calls, because the background ones finish on their own
        // threads.
        long end = System.currentTimeMillis() + 5000;
        while (EngineRecord.calls("nativeFunctionCall").size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        assertEquals("loader", callThread(1));
        assertEquals("Scheduler main queue", callThread(2));
        assertEquals(testThread, callThread(3));
        assertEquals(testThread, callThread(4));
        // No GL thread exists here, so a GL-thread call throws.
        assertThrows(IllegalStateException.class, () -> NativeApplication.functionCallInGLThread(5, 10));
    }

    @Test
    public void javaFunctionReturnsItsResultSyncAndGetsItsCallbackAsync() {
        final List<Object> received = new ArrayList<>();
        // An empty callback, checked below by identity.
        FunctionCallback callback = new FunctionCallback() { };
        NativeFunction function = NativeFunction.create(new Function() {
            @Override
            public void invokeAsync(Object[] args, FunctionCallback callback) {
                received.add(args[0]);
                received.add(callback);
            }

            @Override
            public Object invokeSync(Object[] args) {
                return args[0] + "!";
            }
        });

        // invokeSync returns the function's result directly; invokeAsync passes the arguments and
        // the same callback through.
        assertEquals("sync!", function.invokeSync(new Object[] {"sync"}));
        function.invokeAsync(new Object[] {"async"}, callback);
        assertEquals(Arrays.asList("async", callback), received);
    }

    @Test
    public void systemFactsAndAutoLockReachTheEngine() {
        NativeApplicationActivity activity = controller.get();
        int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(activity.getPackageName(), NativeApplication.getBundleId());
        assertEquals(Locale.getDefault().toString(), NativeApplication.getCurrentLocaleIdentifier());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, NativeApplication.getScreenWidth());
        // The screen is kept on by default.
        assertEquals(keepScreenOn, activity.getWindow().getAttributes().flags & keepScreenOn);

        // The flag change is posted to the main thread, so the looper must idle before the change
        // shows.
        NativeApplication.setAutoLockEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepScreenOn);

        // Below API 17 a wake lock keeps the screen on, and only while the activity is in front.
        controller.pause().stop().destroy();
        // The activity is rebuilt at API 16; the finally block sets SDK_INT to 35 so later tests
        // do not run at 16.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
            PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(wakeLock.isHeld());
            controller.pause();
            assertFalse(wakeLock.isHeld());
            controller.resume();
            assertTrue(wakeLock.isHeld());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void backFinishesTheAppWhenTheEngineDoesNotKeepIt() {
        NativeApplicationActivity activity = controller.get();

        // Back is consumed and passed to the engine once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertEquals(1, EngineRecord.calls("nativeBackPressed").size());
        // The recording engine does not keep the app, so the activity kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
