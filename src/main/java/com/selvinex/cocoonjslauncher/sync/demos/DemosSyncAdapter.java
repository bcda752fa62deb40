/*
 * Connects the Android sync framework to DemosSyncHelper. The framework calls onPerformSync on the
 * adapter's own background thread, and the adapter passes the account and the SyncResult to the
 * helper built in the constructor.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class DemosSyncAdapter extends AbstractThreadedSyncAdapter {

    private DemosSyncHelper mSyncHelper;

    public DemosSyncAdapter(Context context, boolean autoInit) {
        super(context, autoInit);

        // This check always passes here, so every adapter gets its own helper.
        if(mSyncHelper == null) {
            mSyncHelper = new DemosSyncHelper(context);
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        mSyncHelper.performSync(syncResult, account);

    }
}
