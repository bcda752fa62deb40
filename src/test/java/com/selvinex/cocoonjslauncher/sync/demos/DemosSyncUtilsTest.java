/*
 * Calls CreateSyncAccount twice and checks the outcome equals one call: a single account of the
 * dummy type, marked syncable, syncing automatically and every day, with exactly one sync request.
 * It then checks that the sync adapter and authenticator XML both name that same account type.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.res.XmlResourceParser;

import com.selvinex.cocoonjslauncher.R;
import com.selvinex.cocoonjslauncher.auth.DummyAccountAuthenticatorService;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DemosSyncUtilsTest {

    @Test
    public void theAccountSyncsAutomaticallyAndDailyAndTheFirstSyncIsAskedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemosSyncUtils.CreateSyncAccount(app);
        // The second call must not add an account or ask for another sync.
        DemosSyncUtils.CreateSyncAccount(app);

        Account account = DummyAccountAuthenticatorService.GetAccount();
        String authority = DemosContentProvider.AUTHORITY;
        assertArrayEquals(new Account[]{account}, AccountManager.get(app).getAccountsByType(account.type));
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        // The period is in seconds: 24 * 60 * 60 = 86400, one day.
        assertEquals(24 * 60 * 60, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);

        // The sync framework finds the adapter and the authenticator by this account type.
        for (int xml : new int[]{R.xml.syncadapter, R.xml.authenticator}) {
            XmlResourceParser parser = app.getResources().getXml(xml);
            // Skips to the root element's start tag, which carries the accountType attribute.
            while (parser.next() != XmlPullParser.START_TAG) { }
            assertEquals(account.type, parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        }
    }
}
