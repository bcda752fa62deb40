package com.braneria.sdk;

import android.content.Context;

/**
 * A banner ad that sends "mb" as the "s" request parameter and keeps its own fetch throttle.
 */
final class MobileBannerAd extends BannerAd {

    /**
     * Static and shared by every mobile banner ad; it is separate from the flags held by the other
     * banner types.
     */
    private static boolean isThrottlingFetches = false;

    /**
     * The constructor creates a new mobile banner ad.
     * 
     * @param context Current context
     */
    public MobileBannerAd(Context context) {
        super(context);
        setParameter("s", "mb");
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
        if (isThrottlingFetches) {
            // While throttled, the caller gets a failure callback instead of a silent no-op.
            fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
        } else {
            super.requestAd();
        }
    }
}
