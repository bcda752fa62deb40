/*
 * Classifies a URL as a client script or stylesheet by taking the text after the first
 * "clients/android/" and matching it against a versioned file name.
 */
package com.braneria.sdk;

import java.util.regex.Pattern;

/**
 * Configuration options for JavaScript clients.
 */

class JsClientConfig {
    private static final String CLIENT_PATH = "clients/android/";
    /**
     * Each version part is one digit, so "1.2.3.js?x" matches but "1.10.0.js" does not; anything
     * may follow the extension.
     */
    private static final Pattern JS_PATTERN = Pattern.compile("[0-9]\\.[0-9]\\.[0-9]\\.js(.*)");
    private static final Pattern CSS_PATTERN = Pattern.compile("[0-9]\\.[0-9]\\.[0-9]\\.css(.*)");

    private JsClientConfig() {
        // prevent instantiation
        throw new AssertionError("Can't instantiate config bro :)");
    }

    private static String extractClientFileName(String url) {
        // Callers check contains first, since a missing path makes indexOf return -1 and the cut
        // start at a wrong offset.
        return url.substring(url.indexOf(CLIENT_PATH)+CLIENT_PATH.length());
    }

    public static boolean isClientUrl(String url) {
        return url.contains(CLIENT_PATH) ? JS_PATTERN.matcher(extractClientFileName(url)).matches() : false;
    }

    public static boolean isCssUrl(String url) {
        // besides versioned css files, one special-case file name is accepted
        return url.contains(CLIENT_PATH) ? !CSS_PATTERN.matcher(extractClientFileName(url)).matches() ? url.contains("2.0.0rc2.css") : true : false;
    }

}
