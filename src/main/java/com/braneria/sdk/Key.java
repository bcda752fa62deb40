package com.braneria.sdk;

/**
 * The preference keys. Their names are the keys stored in the preferences file and read from the
 * settings provider.
 */
enum Key {
    /**
     * Renaming a constant changes its stored key and orphans the values saved under it.
     */
    GUID, AD_SERVER_URL, AD_LOAD_TIME, AD_READY_TIME, AD_REQUEST_EXTRA, AD_REQUEST_URL, AD_CLEAR_CACHE, LOG_LEVEL, STOP_REQUESTING_ADS_ALWAYS_AND_FOREVER;
}
