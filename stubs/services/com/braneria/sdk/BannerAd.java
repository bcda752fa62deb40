package com.braneria.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad service's banner ad: it keeps the request parameters, records each request
 * it would send with them, and keeps each failure reported to it for its caller to see. The ad
 * service itself tells a banner to start or stop throttling through the package-private hooks.
 */
abstract class BannerAd {
    private final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * The parameters of each request made, in order.
     */
    final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    /**
     * The failures reported, in order.
     */
    final List<GSAdErrorCode> failures = new ArrayList<GSAdErrorCode>();

    BannerAd(Context context) {
    }

    void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    abstract void onClickthroughFailure();

    abstract void onStartThrottlingFetches();

    abstract void onStopThrottlingFetches();

    protected void requestAd() {
        requests.add(new HashMap<String, String>(parameters));
    }

    void fireFailedToReceiveAd(GSAdErrorCode errorCode) {
        failures.add(errorCode);
    }
}
