/*
 * Registers the account from DummyAccountAuthenticatorService, makes it sync the demos authority
 * automatically and once a day, and requests an immediate sync on first setup. A flag in the
 * default shared preferences lets CreateSyncAccount run repeatedly while registering and syncing
 * only once. TriggerRefresh requests a sync on its own.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.selvinex.cocoonjslauncher.auth.DummyAccountAuthenticatorService;

public class DemosSyncUtils {

    // Constants
    private static final String CONTENT_AUTHORITY = "com.selvinex.cocoonjslauncher.provider.demos.authority";

    private static final long SYNC_FREQUENCY = 60*60*24;  // 1 day (in seconds)
    private static final String PREF_SETUP_COMPLETE = "setup_complete";

    public static void CreateSyncAccount(Context context) {
        boolean newAccount = false;
        boolean setupComplete = PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);

        Account account = DummyAccountAuthenticatorService.GetAccount();
        AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);

        // addAccountExplicitly returns false when the account already exists, so the sync settings
        // are applied only when it is first added.
        if(accountManager.addAccountExplicitly(account, null, null)) {
            //If we have added an account explicitly, we will initialize its sync values here
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
            ContentResolver.addPeriodicSync(account,
                    CONTENT_AUTHORITY, new Bundle(),
                    SYNC_FREQUENCY);
            newAccount = true;
        }

        // If the account was created or not completely setup yet, perform the first sync
        if(newAccount || !setupComplete) {
            TriggerRefresh();
            // The flag records that a sync was requested, not that it finished, and commit writes
            // it before returning.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(PREF_SETUP_COMPLETE, true)
                    .commit();
        }
    }

    public static void TriggerRefresh() {
        Bundle b = new Bundle();
        // The manual and expedited extras ask the framework to run the sync now, ahead of queued
        // syncs and ignoring backoff and the auto-sync setting.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(
                DummyAccountAuthenticatorService.GetAccount(),
                CONTENT_AUTHORITY, b);
    }
}
