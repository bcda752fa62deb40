/*
 * Runs the demos sync against the demos server and reads the stored rows back through
 * DemosContentProvider. A real catalogue stores its two demos. A body that is not a catalogue
 * counts a parse exception, and a stopped server counts an IO exception; neither stores any rows.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SyncResult;
import android.database.Cursor;

import com.selvinex.cocoonjslauncher.Start;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;

import demos.DemosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemosSyncHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One line per row ordered by _id, with _id, zip_url, orientation and runtimes separated by
     * spaces.
     */
    private String stored() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(DemosContentProvider.DEMO_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                for (String column : new String[]{"_id", "zip_url", "orientation", "runtimes"}) {
                    rows.append(c.getString(c.getColumnIndex(column))).append(column.equals("runtimes") ? "\n" : " ");
                }
            }
        }
        return rows.toString();
    }

    @Test
    public void syncStoresTheServedDemos() throws Exception {
        DemosServer server = Start.serve(app);
        SyncResult result = Start.sync(app);
        server.stop();

        // On error the debug string becomes the mismatch, so a failure shows what went wrong.
        assertEquals("", result.hasError() ? result.toDebugString() : "");
        assertEquals(2, result.stats.numInserts);
        assertEquals("blue-canvas " + server.url("blue-canvas.zip") + " Portrait {\"canvas\":true,\"webview\":true}\n"
                + "night-canvas " + server.url("night-canvas.zip") + " Landscape {\"canvas\":true,\"webview\":false}\n", stored());
    }

    @Test
    public void failedFetchIsAnIoErrorAndAnotherBodyAParseErrorAndNothingIsStored() throws Exception {
        DemosServer server = Start.serve(app);
        // The catalogue URL now points at a zip, so the fetch succeeds but parsing fails.
        Start.point(app, server.url("blue-canvas.zip"));
        SyncResult notCatalogue = Start.sync(app);
        server.stop();
        // Points back at the catalogue after the server has stopped, so the fetch itself fails.
        Start.point(app, server.url("demos.json"));
        SyncResult stopped = Start.sync(app);

        assertEquals("1/0", notCatalogue.stats.numParseExceptions + "/" + notCatalogue.stats.numIoExceptions);
        assertEquals("0/1", stopped.stats.numParseExceptions + "/" + stopped.stats.numIoExceptions);
        assertEquals("", stored());
    }
}
