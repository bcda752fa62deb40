/*
 * Inserts one favorite through the content resolver, then checks that FavoritesCache reports that
 * URL, and only that URL, as a favorite after a refresh, and that the returned row URI reads back
 * a single row with the stored name.
 */
package com.selvinex.cocoonjslauncher.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesContentProviderTest {

    @Test
    public void insertedUrlIsAFavoriteAfterRefreshAndAnotherIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("url", "http://localhost/game/index.html");
        values.put("name", "Game");
        values.put("date", 1L);
        // The returned URI points at the new row and is queried at the end.
        Uri row = app.getContentResolver().insert(FavoritesContentProvider.FAVORITES_URI, values);

        FavoritesCache cache = FavoritesCache.getInstance(app);
        // Refreshed after the insert so the cache's lookup includes the new row.
        cache.refresh();
        assertTrue(cache.isFavorite(Uri.parse("http://localhost/game/index.html")));
        assertFalse(cache.isFavorite(Uri.parse("http://localhost/other/index.html")));

        try (Cursor c = app.getContentResolver().query(row, new String[]{"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Game", c.getString(0));
        }
    }
}
