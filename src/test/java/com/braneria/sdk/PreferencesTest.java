/*
 * Checks where Preferences takes each value from: an installed settings content provider, the
 * persisted SharedPreferences of the current SDK version, and the script proxy. The test installs
 * a package that exposes SettingsProvider and writes two persisted times. It then calls
 * Preferences.init and checks which source wins for the log level, GUID, ad server URL, ad times
 * and the stop-requesting flag.
 */
package com.braneria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** An installed settings provider offering a GUID, an ad server URL and a log level. */
    public static class SettingsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller passes, so that projection must name
            // three columns to fit these three-value rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "GUID", "provider-guid"});
            cursor.addRow(new Object[] {2, "AD_SERVER_URL", "http://localhost:9/provider"});
            cursor.addRow(new Object[] {3, "LOG_LEVEL", "4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void preferenceRules() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.braneria.settings.providers.SettingsContentProvider";
        provider.packageName = "com.braneria.settings.providers";
        provider.name = SettingsProvider.class.getName();
        PackageInfo settings = new PackageInfo();
        settings.packageName = provider.packageName;
        settings.providers = new ProviderInfo[] {provider};
        // Installs the settings package so the package manager reports it; the next line registers
        // the provider under its authority.
        shadowOf(context.getPackageManager()).installPackage(settings);
        Robolectric.buildContentProvider(SettingsProvider.class).create(provider);
        // The persisted file is named after the SDK version, so the test must use the same name
        // Preferences reads.
        SharedPreferences persisted = context.getSharedPreferences("gs_preferences_" + GSSdkInfo.getVersion(), Context.MODE_PRIVATE);
        persisted.edit().putString("AD_LOAD_TIME", "100").putString("AD_READY_TIME", "300").commit();

        Preferences.init(context);
        // From the provider only the log level is taken; its GUID and ad server URL are ignored.
        assertEquals("4", Preferences.get(Key.LOG_LEVEL));
        assertNull(Preferences.getGuid());
        assertNull(Preferences.getAdServerUrl());

        Preferences.PreferencesProxy script = Preferences.getProxy();
        // The script proxy also refuses GUID and the ad server URL and stores neither key.
        script.put("GUID", "script-guid");
        script.put("AD_SERVER_URL", "http://localhost:9/script");
        script.setAdLoadTime(200);
        assertFalse(script.containsKey("GUID") || script.containsKey("AD_SERVER_URL"));

        // The script's load time of 200 replaces the persisted 100, while the ready time keeps its
        // persisted 300.
        assertEquals(200, Preferences.getAdLoadTime(0));
        assertEquals(300, Preferences.getAdReadyTime(0));

        Preferences.setGuid("first");
        // A second setGuid does not replace the first.
        Preferences.setGuid("second");
        assertEquals("first", Preferences.getGuid());

        assertFalse(Preferences.shouldStopRequestingAds());
        Preferences.stopRequestingAds();
        assertTrue(Preferences.shouldStopRequestingAds());
        // Stopping is persisted as the string "true" in the SharedPreferences file.
        assertEquals("true", persisted.getString("STOP_REQUESTING_ADS_ALWAYS_AND_FOREVER", null));
    }
}
