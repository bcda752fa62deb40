/*
 * Drives NativeApplication's static calls against a NativeApplicationActivity built by
 * Robolectric, and checks both the Android side and the engine calls that EngineRecord captures.
 * Each test starts from an emptied record and a freshly set-up activity. It makes its calls and
 * runs the main looper so queued work has finished. It then inspects views, files or the recorded
 * calls. File tests go through the storage roots the application reports, and dialog tests press
 * buttons through the Robolectric shadows.
 */
package com.elredor.core.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elredor.core.util.FileSystem.StorageType;
import com.elredor.core.util.ImageBytes;

import engine.EngineRecord;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The engine's calls for files, dialogs, text images, screen and URLs, with a NativeApplicationActivity running. */
@RunWith(RobolectricTestRunner.class)
public class NativeApplicationServicesTest {

    private ActivityController<NativeApplicationActivity> controller;

    @Before
    public void setUp() {
        // Calls left over from an earlier test would break onlyCallArgs, which demands exactly one
        // matching call.
        EngineRecord.clear();
        // Marks external storage as mounted, so EXTERNAL_STORAGE can pass the availability check
        // in the file test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its life cycle, so no activity stays alive into
        // the next test.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task waiting on the main looper, so work the tested calls queued there is
        // done before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless exactly one call of that name was recorded, and returns that call's argument
     * array for a whole-array comparison.
     */
    private static Object[] onlyCallArgs(String method) {
        List<EngineRecord.Call> calls = EngineRecord.calls(method);
        assertEquals(1, calls.size());
        return calls.get(0).args;
    }

    /**
     * Searches the view tree depth first for a TextView whose text is exactly the given string, so
     * a dialog's message can be found without knowing its layout.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void filesAreSavedListedLoadedAndDeletedPerStorage() throws Exception {
        // The same save, query, list and delete sequence must hold for each of the three writable
        // storages.
        for (StorageType storage : new StorageType[] { StorageType.INTERNAL_STORAGE, StorageType.EXTERNAL_STORAGE, StorageType.TEMPORARY_STORAGE }) {
            assertTrue(storage.name(), NativeApplication.isStorageAvailable(storage, true));
            NativeApplication.saveFile(storage, "t/dir/a.txt", "hello".getBytes());
            NativeApplication.saveFile(storage, "t/b.png", new byte[] { 1, 2, 3 });

            assertTrue(NativeApplication.isDirectory(storage, "t/dir"));
            assertTrue(NativeApplication.isFile(storage, "t/dir/a.txt"));
            assertEquals(3, NativeApplication.getFileSize(storage, "t/b.png"));
            assertEquals("hello", new String(NativeApplication.loadFile(storage, "t/dir/a.txt")));
            // With the last flag false the listing gives bare names directly under "t", so the
            // text file inside t/dir is not part of the png listing.
            assertArrayEquals(new String[] { "b.png" }, NativeApplication.listContentsOfDirectory(storage, "t", "png", true, false, false));
            // With the last flag true the text file is found under the subdirectory and given as a
            // path from the storage root, "t/dir/a.txt".
            assertArrayEquals(storage.name(), new String[] { "t/dir/a.txt" }, NativeApplication.listContentsOfDirectory(storage, "t", "txt", true, false, true));

            File root = new File(NativeApplication.getAbsolutePathForStorageType(storage));
            // Deleting through java.io.File under the reported root shows that exists() reads the
            // disk rather than a cache of earlier saves.
            assertTrue(new File(root, "t/b.png").delete());
            assertFalse(NativeApplication.exists(storage, "t/b.png"));
            // With the flags reversed, only the directory "dir" is listed, since the png is
            // already gone.
            assertArrayEquals(new String[] { "dir" }, NativeApplication.listContentsOfDirectory(storage, "t", "", false, true, false));
            new File(root, "t/dir/a.txt").delete();
        }

        byte[] asset = NativeApplication.loadFile(StorageType.APP_STORAGE, "services/sample.txt");
        assertEquals("asset for the file tests\n", new String(asset));
        // The "./" segment is accepted, and the size matches the bytes loaded from the plain path.
        assertEquals(asset.length, NativeApplication.getFileSize(StorageType.APP_STORAGE, "services/./sample.txt"));
        assertArrayEquals(new String[] { "sample.txt" }, NativeApplication.listContentsOfDirectory(StorageType.APP_STORAGE, "services", "txt", true, false, false));
        // Extraction copies the asset to the same relative path in temporary storage, with the
        // "./" dropped, as the load below shows.
        assertTrue(NativeApplication.extractAssetToTemporaryStorage("services/./sample.txt"));
        assertArrayEquals(asset, NativeApplication.loadFile(StorageType.TEMPORARY_STORAGE, "services/sample.txt"));
    }

    @Test
    public void messageBoxTapAndTextDialogReachTheEngine() {
        NativeApplication.createMessageBoxAndShow(42, "Title", "Text", "Cancel", new String[] { "One", "Two" });
        idle();
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(box.getWindow().getDecorView(), "Text"));
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button reports the dialog id 42 as a long, button index 2, and false.
        assertArrayEquals(new Object[] { 42L, 2, false }, onlyCallArgs("nativeMessageBoxButtonClicked"));

        // The returned handle is what show and release take; the 5 caps the text length, as the
        // trace below shows.
        int ok = NativeApplication.newTextDialog(7, "Name", "Your name", "OK", "Cancel", "abc", 5, 1, false);
        NativeApplication.showTextDialog(ok);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("abc", edit.getText().toString());
        edit.setText("abcdefgh");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // "abcdefgh" comes back as "abcde", cut to the five characters allowed when the dialog was
        // made.
        assertArrayEquals(new Object[] { 7L, "abcde", false }, onlyCallArgs("nativeTextDialogFinished"));
        NativeApplication.releaseTextDialog(ok);

        // Clears the first dialog's finish call, which would otherwise make two matching calls.
        EngineRecord.clear();
        int cancel = NativeApplication.newTextDialog(8, "Name", "Your name", "OK", "Cancel", "", 0, 0, true);
        NativeApplication.showTextDialog(cancel);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling still reports a finish, with true as its third argument, and id 8 first.
        assertEquals(true, onlyCallArgs("nativeTextDialogFinished")[2]);
        assertEquals(8L, onlyCallArgs("nativeTextDialogFinished")[0]);
    }

    @Test
    public void progressDialogShowsProgressAndReportsItsCancel() {
        int id = NativeApplication.newProgressDialog();
        NativeApplication.setProgressDialogMessage(id, "Loading");
        NativeApplication.setProgressDialogMax(id, 10);
        NativeApplication.setProgressDialogProgress(id, 3);
        NativeApplication.setProgressDialogIncrement(id, 2);
        // The 99 given here is the value the cancel report carries back to the engine.
        NativeApplication.setProgressDialogCancelable(id, true, 99);
        NativeApplication.showProgressDialog(id);
        idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Loading"));
        // Progress 3 plus the increment of 2 gives 5, so the increment is applied on top of the
        // set progress.
        assertEquals(5, dialog.getProgress());
        assertEquals(10, dialog.getMax());

        dialog.cancel();
        idle();
        // Cancelling the dialog directly, not through a button, is enough to send the single
        // report.
        assertArrayEquals(new Object[] { 99L }, onlyCallArgs("nativeProgressDialogCancelled"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textBitmapGrowsWithTheFontAndHasTheTextColour() {
        // Native graphics mode is needed for real glyph pixels; the two calls differ only in font
        // size, 20 against 40.
        ImageBytes small = NativeApplication.createTextBitmap("Word", "sans-serif", 20f, 0, 0, 0, 0, 0f, 1f, 0f, 0f, 1f);
        ImageBytes large = NativeApplication.createTextBitmap("Word", "sans-serif", 40f, 0, 0, 0, 0, 0f, 1f, 0f, 0f, 1f);
        assertTrue(large.width > small.width);
        // Data holds four bytes per pixel, so its length is width times height times 4.
        assertEquals(small.width * small.height * 4, small.data.length);
        int opaque = 0;
        for (int i = 0; i < large.data.length; i += 4) {
            // Java bytes are signed, so masking with 0xff turns a stored -1 back into 255 before
            // comparing.
            if ((large.data[i + 3] & 0xff) == 255) {
                opaque++;
                assertEquals(255, large.data[i] & 0xff);
                assertEquals(0, large.data[i + 1] & 0xff);
                assertEquals(0, large.data[i + 2] & 0xff);
            }
        }
        // Requires at least one fully opaque pixel, so the colour checks above cannot pass by
        // finding no text at all.
        assertTrue(opaque > 0);
    }

    @Test
    public void screenCaptureReachesTheEngine() throws Exception {
        NativeApplication.captureScreenAsync(5);
        idle();
        Object[] args = onlyCallArgs("nativeScreenCaptureCallback");
        // The request id 5 comes back as a long in the second argument, after the image.
        assertEquals(5L, args[1]);
        // The captured image is as wide as the activity's decor view.
        assertEquals(controller.get().getWindow().getDecorView().getWidth(), ((ImageBytes) args[0]).width);
    }

    @Test
    public void combineURLResolvesARelativePath() {
        // "../" climbs from games/a to games, so img/b.png is placed under games and the query
        // string is kept.
        assertEquals("http://example.com/games/img/b.png?x=1", NativeApplication.combineURL("http://example.com/games/a/index.html", "../img/b.png?x=1"));
    }
}
