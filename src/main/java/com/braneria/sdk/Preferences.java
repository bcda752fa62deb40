package com.braneria.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class that handles preferences for the ad server url, log level, guid, etc. Values may also be
 * read from an installed settings content provider.
 * <p>
 * <strong>Preference Chain of Precedence</strong>
 * <p>
 * For each lookup of a key-value pair we go through the given steps in an attempt to find the value
 * for this key. The steps are as follows:
 * <ol>
 * <li>check transient preferences
 * <li>check persistent preferences
 * </ol>
 */
class Preferences {
    /**
     * The provider is found by its package, and it must also declare this exact authority before
     * it is queried.
     */
    private static String SETTINGS_CONTENT_PROVIDER_PACKAGE = "com.braneria.settings.providers";
    private static String SETTINGS_CONTENT_PROVIDER = SETTINGS_CONTENT_PROVIDER_PACKAGE + ".SettingsContentProvider";
    private static SharedPreferences persistentPrefs;
    /**
     * A map of key-value pairs that shouldn't survive the process's run.
     */
    private static Map<String, String> transientPrefs = new HashMap<String, String>();
    /**
     * The guard is not synchronized, so two threads running init at the same time could both load
     * the provider values.
     */
    private static boolean initialized = false;

    private static final Set<Key> IMMUTABLE_KEYS = new HashSet<Key>();
    private static final Set<Key> LOCAL_SOURCE_ONLY_KEYS = new HashSet<Key>();

    static {
        // The GUID can be set once; later local puts are ignored while any value for it exists.
        IMMUTABLE_KEYS.add(Key.GUID);
        // The GUID and ad server url can never come from the provider or from JavaScript.
        LOCAL_SOURCE_ONLY_KEYS.add(Key.GUID);
        LOCAL_SOURCE_ONLY_KEYS.add(Key.AD_SERVER_URL);
    }

    private static PreferencesProxy preferencesProxyInstance = null;

    static PreferencesProxy getProxy() {
        // Creation is not synchronized, so concurrent first calls could each build a proxy.
        if (preferencesProxyInstance == null) {
            preferencesProxyInstance = new PreferencesProxy();
        }

        return preferencesProxyInstance;
    }

    private static boolean canPutFromLocal(String key) {
        boolean canPut = true;
        try {
            // Names that are not Key constants carry no restriction and are always writable.
            Key k = Key.valueOf(key);
            if (IMMUTABLE_KEYS.contains(k) && containsKey(k)) {
                canPut = false;
            }
        } catch (IllegalArgumentException ignored) {
        }
        return canPut;
    }

    private static boolean canPutFromRemote(String key) {
        try {
            Key k = Key.valueOf(key);
            if (LOCAL_SOURCE_ONLY_KEYS.contains(k)) {
                return false;
            }
        } catch (IllegalArgumentException ignored) {
        }
        // A remote write must also pass the local rules, so an existing GUID blocks it either way.
        return canPutFromLocal(key);
    }

    /**
     * If the settings content provider is installed, copies its key-value pairs into the transient
     * preferences, skipping keys that may only be set locally.
     */
    private static void getPreferencesFromContentProvider(final Context context) {
        if (settingsContentProviderExists(context)) {
            String[] projection = { "_id", "key", "value" };

            Cursor cursor = null;
            try {
                Uri settingsUri = Uri.parse("content://" + SETTINGS_CONTENT_PROVIDER + "/settings");
                cursor = context.getContentResolver().query(settingsUri, projection, null, null,
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                    int keyIndex = cursor.getColumnIndex("key");
                    int valueIndex = cursor.getColumnIndex("value");

                    do {
                        String key = cursor.getString(keyIndex);
                        String value = cursor.getString(valueIndex);
                        // Provider values go only into the transient map, so they are reread on
                        // each process start and never persisted here.
                        if (canPutFromRemote(key)) {
                            put(key, value);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private static boolean settingsContentProviderExists(Context context) {
        boolean exists = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    SETTINGS_CONTENT_PROVIDER_PACKAGE, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // A provider whose authority is null would throw here.
                    if (provider.authority.equals(SETTINGS_CONTENT_PROVIDER)) {
                        exists = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return exists;
    }

    static boolean containsKey(Key key) {
        return containsKey(key.name());
    }

    /**
     * Just checks transient and persistent preferences.
     */
    static boolean containsKey(String key) {
        // persistentPrefs is null until init runs, so lookups that reach it before then throw.
        return transientPrefs.containsKey(key) || persistentPrefs.contains(key);
    }

    /**
     * Returns the value for the given key parsed as a long, or the default value if none is set.
     */
    static long get(String key, long defaultValue) {
        long val;

        String valStr = get(key);

        if (valStr != null) {
            // Throws NumberFormatException if the stored string is not a valid long.
            val = Long.parseLong(valStr);
        } else {
            val = defaultValue;
        }

        return val;
    }

    static String get(Key key) {
        return get(key.name());
    }

    /**
     * Returns null if a value for the given key is not found.
     */
    static String get(String key) {
        String val;

        // A transient value hides the persistent one for the same key.
        if (transientPrefs.containsKey(key)) {
            val = transientPrefs.get(key);
        } else {
            val = persistentPrefs.getString(key, null);
        }

        return val;
    }

    static long getAdLoadTime(long defaultValue) {
        return get(Key.AD_LOAD_TIME.name(), defaultValue);
    }

    static long getAdReadyTime(long defaultValue) {
        return get(Key.AD_READY_TIME.name(), defaultValue);
    }

    public static String getAdRequestExtra() {
        return persistentPrefs.getString(Key.AD_REQUEST_EXTRA.name(), null);
    }

    public static String getAdRequestUrl() {
        return persistentPrefs.getString(Key.AD_REQUEST_URL.name(), null);
    }

    /**
     * Convenience method for retrieving the ad server's URL.
     * 
     * @return the ad server URL, or null if none is set
     */
    static String getAdServerUrl() {
        return get(Key.AD_SERVER_URL.name());
    }

    static String getGuid() {
        return get(Key.GUID);
    }

    static void init(Context context) {
        if (!initialized) {
            // The file name includes the SDK version, so values persisted by a different version
            // are not seen.
            persistentPrefs = context.getSharedPreferences("gs_preferences_"
                    + GSSdkInfo.getVersion(), Context.MODE_PRIVATE);

            // This must come after persistentPrefs is assigned, because put reaches containsKey
            // and then persistentPrefs.
            getPreferencesFromContentProvider(context);
            initialized = true;
        }
    }

    public static boolean isClearCache() {
        return persistentPrefs.getBoolean(Key.AD_CLEAR_CACHE.name(), false);
    }

    /**
     * Moves keys from transient to persistent state assuming there's a value to persist.
     */
    static void persist(String key) {
        if (transientPrefs.containsKey(key)) {
            // Written before the transient copy is removed, so the value stays readable
            // throughout.
            persistentPrefs.edit().putString(key, transientPrefs.get(key)).commit();
            transientPrefs.remove(key);
        }
    }

    public static void persistAdRequestExtra(String adRequestExtra) {
        if (adRequestExtra != null) {
            persistentPrefs.edit().putString(Key.AD_REQUEST_EXTRA.name(), adRequestExtra).commit();
        }
    }

    public static void persistAdRequestUrl(String adRequestUrl) {
        if (adRequestUrl != null) {
            persistentPrefs.edit().putString(Key.AD_REQUEST_URL.name(), adRequestUrl).commit();
        }
    }

    static void put(Key key, String value) {
        put(key.name(), value);
    }

    /**
     * You can never put a null value. It won't do it.
     */
    static void put(String key, String value) {
        if (value != null && canPutFromLocal(key)) {
            transientPrefs.put(key, value);
        }
    }

    /**
     * Convenience method for setting the ad server's URL. You can never set the ad server's url to
     * null.
     */
    static void setAdServerUrl(String adServerUrl) {
        put(Key.AD_SERVER_URL.name(), adServerUrl);
    }

    public static void setClearCache(boolean clearCache) {
        persistentPrefs.edit().putBoolean(Key.AD_CLEAR_CACHE.name(), clearCache)
                .commit();
    }

    /**
     * Convenience method for setting the GUID. You can never set the guid to null.
     */
    static void setGuid(String guid) {
        put(Key.GUID.name(), guid);
    }

    /**
     * Convenience method for setting the log level. You can never set the log level to null.
     */
    static void setLogLevel(String logLevel) {
        put(Key.LOG_LEVEL.name(), logLevel);
    }

    static boolean shouldStopRequestingAds() {
        return containsKey(Key.STOP_REQUESTING_ADS_ALWAYS_AND_FOREVER.name());
    }

    static void stopRequestingAds() {
        // If the key is already persisted, put still writes the transient map and persist copies
        // it again, so the flag is rewritten as "true".
        put(Key.STOP_REQUESTING_ADS_ALWAYS_AND_FOREVER, "true");
        persist(Key.STOP_REQUESTING_ADS_ALWAYS_AND_FOREVER.name());
    }

    /**
     * Exposes {@link Preferences} to JavaScript-based clients.
     */
    static class PreferencesProxy {

        @JavascriptInterface
        public boolean containsKey(String key) {
            boolean containsKey = false;

            if (Preferences.containsKey(key)) {
                containsKey = true;
            }

            return containsKey;
        }

        @JavascriptInterface
        public String get(String key) {
            return Preferences.get(key);
        }

        @JavascriptInterface
        public void put(String key, String value) {
            // The check runs again inside Preferences.put, which also drops null values.
            if (canPutFromRemote(key)) {
                Preferences.put(key, value);
            }
        }

        @JavascriptInterface
        public void setAdLoadTime(long adLoadTimeNanos) {
            // The value is stored as a decimal string and read back with getAdLoadTime, for
            // example 1500000 becomes "1500000".
            Preferences.put(Key.AD_LOAD_TIME.name(),Long.toString(adLoadTimeNanos));
        }

        @JavascriptInterface
        public void setAdReadyTime(long adReadyTimeNanos) {
            Preferences.put(Key.AD_READY_TIME.name(),Long.toString(adReadyTimeNanos));
        }

    }
}
