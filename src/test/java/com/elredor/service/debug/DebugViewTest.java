/*
 * Checks DebugView, the on-screen debug overlay, inside a running NativeApplicationActivity using
 * native graphics. Setup clears the ShadowDebugView log and EngineRecord, initialises the view,
 * sets an "fps" property, shows the overlay and runs the main looper. Tests find the property
 * strip by its "name:text" label. They then move its corner, or tap it to open the tabbed log,
 * whose lists are filled from ShadowDebugView.log. The error tab's dialog and the Clear button are
 * checked through the engine calls they make and the log they empty.
 */
package com.elredor.service.debug;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.framework.NativeApplicationActivity;

import engine.EngineRecord;
import engine.ShadowDebugView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugViewTest {
    private ActivityController<NativeApplicationActivity> controller;
    private ViewGroup layout;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
        layout = NativeApplication.getInstance().getLayout();
        // The shadow's log is shared between tests, so it is emptied before each one.
        ShadowDebugView.log.clear();
        EngineRecord.clear();
        DebugView.init();
        DebugView.setPropertyView("fps", "60");
        DebugView.showDebugView();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first view of the type whose text matches, or of the type alone when text is
     * null. ListView rows are not searched, so adapter items are never returned.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of each adapter entry, each followed by ';', for a one-line comparison of
     * list contents.
     */
    private static String texts(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(((DebugEntry) list.getAdapter().getItem(i)).text).append(';');
        }
        return texts.toString();
    }

    @Test
    public void propertyShowsAsNameAndTextAndMovesCorners() {
        DebugView.setPropertyView("fps", "30");
        shadowOf(getMainLooper()).idle();
        // The label "fps:30" sits two levels under the strip, and the strip is a direct child of
        // the activity layout.
        View strip = (View) find(layout, TextView.class, "fps:30").getParent().getParent();
        assertSame(layout, strip.getParent());
        // The strip starts at the top.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) strip.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));

        // Location 3 moves the strip to the bottom right and drops the top rule, as the checks
        // below show.
        DebugView.setPropertiesLocationView(3);
        shadowOf(getMainLooper()).idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) strip.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void logEntriesLandInTheirTabs() {
        // Entries are "level|text": 1 goes to the console tab, 2 to warnings, 3 to errors, and 7
        // appears only under All.
        ShadowDebugView.log.addAll(Arrays.asList("1|loaded", "2|slow frame", "3|no canvas", "1|tick", "7|other"));
        ((View) find(layout, TextView.class, "fps:60").getParent().getParent()).performClick();
        shadowOf(getMainLooper()).idle();

        DebugView view = DebugView.instance;
        assertSame(layout, view.tabLayout.getParent());
        DebugView.refresh();
        // The All list gives the newest entry first, so the five entries come out in reverse
        // order.
        assertEquals("other;tick;no canvas;slow frame;loaded;", texts(view.listAll));
        assertEquals("tick;loaded;", texts(view.listConsole));
        assertEquals("slow frame;", texts(view.listWarnings));
        assertEquals("no canvas;", texts(view.listErrors));

        // Switching to the error tab shows a dialog whose negative button tells the engine not to
        // show the message again.
        find(view.tabLayout, TabHost.class, null).setCurrentTabByTag("error");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Don't remind me again", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, EngineRecord.calls("nativeDoNotShowDebugServiceViewErrorWarningMessageAgain").size());

        // Clear empties both the All list and the shared log.
        find(view.tabLayout, TextView.class, "Clear").performClick();
        assertEquals(0, view.listAll.getAdapter().getCount());
        assertTrue(ShadowDebugView.log.isEmpty());
    }
}
