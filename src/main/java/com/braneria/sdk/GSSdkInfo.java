package com.braneria.sdk;

/**
 * Information about this SDK.
 */
final class GSSdkInfo {
    /**
     * Changing this changes the preferences file name, and values stored under the old one are
     * left behind.
     */
    private static final String VERSION = "2.0.0";

    private GSSdkInfo() {
    }

    /**
     * The SDK version; it is part of the preferences file name.
     */
    static String getVersion() {
        return VERSION;
    }
}
