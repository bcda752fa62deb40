/*
 * Puts a bitmap through one BitmapCache, waits until that cache returns it, then reads it from a
 * new instance over the same folder and checks the bytes decode to the same 8x6 image.
 */
package com.selvinex.cocoonjslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.android.volley.Cache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void imagePutInOneCacheIsReadBackByANewOneOverTheSameFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache");
        String url = "http://localhost/demo.png";
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);

        BitmapCache first = new BitmapCache(folder);
        first.putBitmap(url, image);
        // Up to 500 rounds of about 10 ms, idling the main looper between checks; it stops early
        // once the first cache returns the entry, otherwise the assertions below fail.
        for (int i = 0; i < 500 && first.get(url) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The memory LRU is shared by every instance, so the new cache is read from disk.
        Cache.Entry entry = new BitmapCache(folder).get(url);
        assertNotNull(entry);
        // The entry holds the encoded image bytes, so they are decoded to compare the size.
        Bitmap read = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        assertEquals(8 + "x" + 6, read.getWidth() + "x" + read.getHeight());
    }
}
