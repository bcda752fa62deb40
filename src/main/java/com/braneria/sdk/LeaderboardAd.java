package com.braneria.sdk;

import android.content.Context;

/**
 * A leaderboard banner ad.
 */
final class LeaderboardAd extends BannerAd {
    /**
     * Set to true when we're not allowed to fetch any more ads.
     */
    private static boolean isThrottlingFetches = false;

    /**
     * The constructor creates a new leaderboard ad.
     * 
     * @param context current context
     */
    public LeaderboardAd(Context context) {
        super(context);
        // Every instance shares one class-wide throttle flag, so a throttle started by one
        // leaderboard ad blocks fetches for all leaderboard ads.
        setParameter("s", "lb");
    }

    @Override
    void onClickthroughFailure() {
    }

    @Override
    void onStartThrottlingFetches() {
        // The flag is static, so it stays set for every instance until onStopThrottlingFetches
        // runs.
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
            fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
        } else {
            super.requestAd();
        }
    }
}
