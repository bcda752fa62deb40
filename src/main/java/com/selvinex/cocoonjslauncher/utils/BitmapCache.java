/*
 * Two-level image cache for Volley's ImageLoader. Bitmaps go into a static in-memory LRU at once
 * and are PNG-compressed into the disk cache on a background task. Lookups try memory first and
 * decode the disk copy on a miss. Every key passes through filterUrl first, so both levels use the
 * same key.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {


    /**
     * Bundles the key, the bitmap and the cache as the background task's single parameter.
     */
    class BitmapCacheEntry{
        String url;
        Bitmap bitmap;
        public BitmapCacheEntry(BitmapCache cache, String url,  Bitmap bitmap) {
            this.cache = cache;
            this.url = url;
            this.bitmap = bitmap;
        }

        final BitmapCache cache;
    }


    /**
     * Static, so every BitmapCache instance shares it; with the default sizeOf each entry counts
     * as one, so it holds at most 100 bitmaps of any size.
     */
    private static final LruCache <String, Bitmap> mCache = new LruCache<String, Bitmap>(100);


    public BitmapCache(File rootDirectory) {
        super(rootDirectory);
        // Reads the entries already on disk, so images saved by earlier runs can be found.
        initialize();
    }


    // Drops everything before the embedded "http://" address, so the plain URL is used as the key
    private String filterUrl(String url) {
        String httpPrefix = "http://";
        int index = url.indexOf(httpPrefix);
        if (index < 0) return url;
        return url.substring(index);
    }


    @Override
    public Bitmap getBitmap(String url) {
        url = filterUrl(url);
        Bitmap bitmap = mCache.get(url);

        if (bitmap == null) {
            Cache.Entry cacheEntry = super.get(url);
            if (cacheEntry != null) {
                bitmap = BitmapFactory.decodeByteArray(cacheEntry.data, 0, cacheEntry.data.length);
            }
        }
        return  bitmap;
    }

    @Override
    public void putBitmap(String url, final Bitmap bitmap) {

        url = filterUrl(url);
        mCache.put(url, bitmap);

        AsyncTask<BitmapCacheEntry, Void, Void> task = new AsyncTask<BitmapCacheEntry, Void, Void>() {
            @Override
            protected Void doInBackground(BitmapCacheEntry... params) {

                BitmapCacheEntry entry = params[0];

                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    entry.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    Cache.Entry cacheEntry = new Cache.Entry();
                    cacheEntry.data = bos.toByteArray();

                    entry.cache.put(entry.url, cacheEntry);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        };

        task.execute(new BitmapCacheEntry(this, url, bitmap));

    }
}
