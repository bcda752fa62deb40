/*
 * On the first getInstance call, creates one Volley request queue and an ImageLoader that caches
 * images through BitmapCache. Later calls return the same instance, and the contexts they pass are
 * ignored.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class VolleySingleton {

    private static VolleySingleton mInstance = null;


    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        
        mRequestQueue = Volley.newRequestQueue(context);

        // Separate from the queue's own HTTP cache, which Volley keeps under the cache directory.
        File cacheFile = new File(context.getFilesDir() + File.separator + "cache");



        BitmapCache cache = new BitmapCache(cacheFile);

        mImageLoader = new ImageLoader(mRequestQueue,cache);
        
    }

    public static VolleySingleton getInstance(Context context) {
        
        if(mInstance == null) {            
            mInstance = new VolleySingleton(context);
        }        
        return mInstance;
    }
    
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
