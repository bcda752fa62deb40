package com.selvinex.cocoonjslauncher.utils;

import android.content.Context;

import com.a.a.a.n;
import com.a.a.a.y;
import com.a.a.s;

import java.io.File;

public class VolleySingleton {

    private static VolleySingleton mInstance = null;


    private n mImageLoader;
    private s mRequestQueue;

    /**
     * Holds the request queue and image loader; the disk image cache lives under filesDir/cache.
     */
    private VolleySingleton(Context context) {
        
        mRequestQueue = y.a(context);

        File cacheFile = new File(context.getFilesDir() + File.separator + "cache");



        BitmapCache cache = new BitmapCache(cacheFile);

        mImageLoader = new n(mRequestQueue,cache);
        
    }

    /**
     * Not synchronized; concurrent first calls could create two instances. The first caller's
     * context is retained, so pass an application context.
     */
    public static VolleySingleton getInstance(Context context) {
        
        if(mInstance == null) {            
            mInstance = new VolleySingleton(context);
        }        
        return mInstance;
    }
    
    public n getImageLoader() {
        return mImageLoader;
    }
    public s getRequestQueue() {
        return mRequestQueue;
    }
}
