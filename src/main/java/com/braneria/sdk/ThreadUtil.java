package com.braneria.sdk;

import android.os.Looper;

/**
 * Utilities for dealing with threads.
 */
class ThreadUtil {

    /**
     * Returns the id of the current thread.
     * 
     * @return the id of the current thread
     */
    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * Returns a comma-delimited String that describes the current thread. The description includes
     * the thread name, id, priority and thread group name.
     * 
     * @return a comma-delimited String that describes the current thread
     */
    public static String getCurrentThreadSignature() {
        Thread ct = Thread.currentThread();
        
        long currentId = ct.getId();
        
        // The thread group is null once a thread has terminated, which would throw here, but the
        // current thread is always alive.
        return ct.getName()+", id="+currentId+", priority="+ct.getPriority()+", group="+ct.getThreadGroup().getName();
    }

    /**
     * Determines whether the current thread is the UI Thread.
     * 
     * @return true if the current thread is the UI Thread, otherwise false
     */
    public static boolean isUiThread() {
        boolean isUiThread = false;

        // Threads without a Looper return null here, which never equals the main looper, so they
        // count as non-UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isUiThread = true;
        }
        return isUiThread;
    }
    
}
