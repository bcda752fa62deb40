package com.braneria.sdk;

/**
 * Why an ad was not received.
 */
enum GSAdErrorCode {
    /**
     * Fetches are being throttled, so no request was made.
     */
    FETCH_LIMIT_EXCEEDED;
}
