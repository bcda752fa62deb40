/*
 * Builds the adapter once, when the service is created, with the application context and
 * auto-initialize on, and gives its binder to every bind.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lets the sync framework reach DemosSyncAdapter (res/xml/syncadapter.xml).
 */
public class DemosSyncService extends Service {

    private DemosSyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        mSyncAdapter = new DemosSyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
