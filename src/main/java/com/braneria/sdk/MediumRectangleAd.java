package com.braneria.sdk;

import android.content.Context;

/**
 * A banner ad that sends "mr" as the "s" request parameter and keeps its own fetch throttle.
 */
final class MediumRectangleAd extends BannerAd {

    /**
     * Static and shared by every medium rectangle ad; it is separate from the flags held by the
     * other banner types.
     */
    private static boolean isThrottlingFetches = false;

    /**
     * The constructor creates a new medium rectangle ad.
     * 
     * @param context current context
     */
    MediumRectangleAd(Context context) {
        super(context);
        setParameter("s", "mr");
    }

    @Override
    void onClickthroughFailure() {

    }

    @Override
    void onStartThrottlingFetches() {
        isThrottlingFetches = true;
    }

    @Override
    void onStopThrottlingFetches() {
        isThrottlingFetches = false;
    }

    /**
     * Make a request for this ad from the ad server. While fetches are throttled the request is
     * not made and a fetch-limit failure is reported instead.
     */
    @Override
    protected void requestAd() {
        // While throttled, the caller gets a failure callback instead of a silent no-op.
        if (isThrottlingFetches) {
            fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
        } else {
            super.requestAd();
        }
    }
}
