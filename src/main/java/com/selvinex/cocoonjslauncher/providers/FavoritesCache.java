/*
 * Keeps an in-memory set of favorite URLs read from FavoritesContentProvider, so isFavorite
 * answers without querying. One shared instance is built on the first getInstance call and filled
 * at once. The set changes only when refresh runs, so callers that edit favorites must call
 * refresh or the answers become stale.
 */
package com.selvinex.cocoonjslauncher.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public class FavoritesCache {

    private static FavoritesCache mInstance;
    private Set<Uri> mCache;
    private Context mContext;

    private FavoritesCache(Context context) {
        mContext = context;
        mCache = new HashSet<Uri>();
        refresh();
    }

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static FavoritesCache getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FavoritesCache(context);
        }
        return mInstance;
    }

    /**
     * Linear scan using Uri.equals, so the match must be exact, including scheme and any trailing
     * slash.
     */
    public boolean isFavorite(Uri uri) {
        boolean result = false;
        for (Uri url : mCache) {
            if (uri.equals(url)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void refresh() {
        ContentResolver cr = mContext.getContentResolver();

        Cursor cursor =
                cr.query(FavoritesContentProvider.FAVORITES_URI, new String[]{"url"}, null, null, null);

        // Cleared before reloading so that removed favorites drop out of the set.
        mCache.clear();

        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // the set stays empty.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Column 0 is url because the projection asks for that column alone.
            String uri = cursor.getString(0);
            mCache.add(Uri.parse(uri));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
