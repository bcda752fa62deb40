/*
 * Checks that fetch throttling started on one leaderboard ad blocks every LeaderboardAd, while
 * medium rectangle and mobile banner ads still send requests. It also checks that JsClientConfig
 * tells client script URLs apart from stylesheet URLs. Each ad records its requests and failures
 * in lists that the assertions read.
 */
package com.braneria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    @Test
    public void throttlingOneKindLeavesTheOthersAsking() {
        Context context = RuntimeEnvironment.getApplication();
        LeaderboardAd leaderboard = new LeaderboardAd(context);
        MediumRectangleAd rectangle = new MediumRectangleAd(context);
        MobileBannerAd mobile = new MobileBannerAd(context);
        LeaderboardAd otherLeaderboard = new LeaderboardAd(context);

        // Throttling is started on one instance, but the assertions show it also blocks the other
        // leaderboard.
        leaderboard.onStartThrottlingFetches();
        try {
            for (BannerAd ad : Arrays.asList(leaderboard, otherLeaderboard, rectangle, mobile)) {
                ad.requestAd();
            }
        } finally {
            // Stopped in finally so that a failing request cannot leave throttling on.
            leaderboard.onStopThrottlingFetches();
        }

        for (LeaderboardAd ad : Arrays.asList(leaderboard, otherLeaderboard)) {
            assertTrue(ad.requests.isEmpty());
            assertEquals(Arrays.asList(GSAdErrorCode.FETCH_LIMIT_EXCEEDED), ad.failures);
        }
        // Each request is a map whose "s" entry differs by kind: "mr" for the rectangle, "mb" for
        // mobile and "lb" for the leaderboard.
        assertEquals(Collections.singletonMap("s", "mr"), rectangle.requests.get(0));
        assertEquals(Collections.singletonMap("s", "mb"), mobile.requests.get(0));
        assertTrue(rectangle.failures.isEmpty() && mobile.failures.isEmpty());

        // Once throttling stops, the same leaderboard sends its first request.
        leaderboard.requestAd();
        assertEquals(Collections.singletonMap("s", "lb"), leaderboard.requests.get(0));
    }

    @Test
    public void jsClientConfigTellsClientScriptAndStyleUrls() {
        String client = "http://localhost:8080/clients/android/2.0.0.js?v=85";
        String style = "http://localhost:8080/clients/android/2.0.0.css";
        String other = "http://localhost:8080/games/2.0.0.js";

        // The query string after the client URL does not stop it from being recognized.
        assertTrue(JsClientConfig.isClientUrl(client) && !JsClientConfig.isCssUrl(client));
        assertTrue(JsClientConfig.isCssUrl(style) && !JsClientConfig.isClientUrl(style));
        assertTrue(!JsClientConfig.isClientUrl(other) && !JsClientConfig.isCssUrl(other));
    }
}
