/*
 * Exercises SelvinexExtensionVideo inside a NativeApplicationActivity, calling commands by name
 * through makeCall and makeCallAsync. The tests check that load and setRect place a VideoView in a
 * FrameLayout layer on the content view at fractional margins and size. They also check that the
 * player's prepared and completion events reach the page as canplaythrough and ended through
 * nativeNotifyEvent, and that a volume set before preparing is applied when a player becomes
 * ready.
 */
package com.selvinex.extension.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.elredor.core.framework.NativeApplicationActivity;

import engine.EngineRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SelvinexExtensionVideoTest {
    private ActivityController<NativeApplicationActivity> controller;
    private SelvinexExtensionVideo extension;

    @Before
    public void createAsTheEngineDoes() {
        // The activity is built first, then EngineRecord is cleared so only calls made from the
        // extension's setup onward are counted.
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
        EngineRecord.clear();
        extension = new SelvinexExtensionVideo();
        extension.initialize();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loadThenSetRectShowsTheSourceAtThatRectangle() {
        extension.makeCall("load", "file:///sdcard/Movies/intro.mp4");
        // Left, top, width and height as fractions of the content view; for 400 by 800 pixels this
        // gives margins 100 and 400 and a 200 by 200 layer.
        extension.makeCall("setRect", 0.25, 0.5, 0.5, 0.25);
        extension.makeCall("show");

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Without a laid-out content view every expected value would be zero and the checks below
        // would prove nothing.
        assertTrue(content.getWidth() > 0);
        ShadowVideoView video = shadowOf(extension.videoView);
        assertEquals("/sdcard/Movies/intro.mp4", video.getVideoPath());
        assertNull(video.getVideoURIString());
        FrameLayout layer = (FrameLayout) extension.videoView.getParent();
        assertEquals(content, layer.getParent());
        FrameLayout.LayoutParams rect = (FrameLayout.LayoutParams) layer.getLayoutParams();
        assertEquals(content.getWidth() / 4, rect.leftMargin);
        assertEquals(content.getHeight() / 2, rect.topMargin);
        assertEquals(content.getWidth() / 2, rect.width);
        assertEquals(content.getHeight() / 4, rect.height);
    }

    @Test
    public void thePlayersEventsReachThePage() {
        extension.makeCall("load", "http://localhost:8080/intro.mp4");
        VideoView view = extension.videoView;
        MediaPlayer player = new MediaPlayer();

        // The listeners the extension set on the VideoView are invoked directly, as the platform
        // would.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        shadowOf(view).getOnCompletionListener().onCompletion(player);

        List<String> events = new ArrayList<>();
        for (EngineRecord.Call call : EngineRecord.calls("nativeNotifyEvent")) {
            events.add((String) call.args[0]);
        }
        // The events arrive in the order the player raised them.
        assertEquals(List.of("canplaythrough", "ended"), events);
    }

    @Test
    public void getVolumeReturnsWhatSetVolumeSetBeforeAndAfterPreparing() {
        extension.makeCall("load", "http://localhost:8080/intro.mp4");
        // Before any player is prepared, the requested volume is kept, and getVolume returns it as
        // a double.
        extension.makeCallAsync("setVolume", 0.25);
        assertEquals(0.25, extension.makeCall("getVolume"));

        MediaPlayer player = new MediaPlayer();
        shadowOf(extension.videoView).getOnPreparedListener().onPrepared(player);
        // The kept volume is applied to the player once it is prepared.
        assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0f);
        // An int 1 comes back from getVolume as the double 1.0 and is applied to the current
        // player at once.
        extension.makeCall("setVolume", 1);
        assertEquals(1.0, extension.makeCall("getVolume"));
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // The next video's volume waits for its own player, and the first player is left alone.
        extension.makeCall("load", "http://localhost:8080/second.mp4");
        extension.makeCall("setVolume", 0.5);
        // A volume set after loading the second video does not touch the first player.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        MediaPlayer next = new MediaPlayer();
        shadowOf(extension.videoView).getOnPreparedListener().onPrepared(next);
        assertEquals(0.5f, shadowOf(next).getLeftVolume(), 0f);
    }
}
