/*
 * Unit tests for two static helpers of GPGMultiplayerUtilities: reading a match-request map into a
 * MatchRequest and building error JSON.
 */
package com.selvinex.multiplayer;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GPGMultiplayerUtilitiesTest {

	@Test
	public void parseMatchRequestReadsPlayersMaskAndInvitees() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The numbers come as Integer, Double and Long. parseMatchRequest must narrow each to int,
		// giving 4.0 → 4 and 0xF0L → 240, and turn the String[] into a list.
		map.put("minPlayers", 2);
		map.put("maxPlayers", 4.0);
		map.put("playerAttributes", 0xF0L);
		map.put("playersToInvite", new String[] { "p1", "p2" });
		AndroidMultiplayerServiceGPG.MatchRequest request = GPGMultiplayerUtilities.parseMatchRequest(map);
		assertEquals(2, request.minPlayers);
		assertEquals(4, request.maxPlayers);
		assertEquals(0xF0, request.mask);
		assertEquals(Arrays.asList("p1", "p2"), request.invitees);
	}

	@Test
	public void makeJSONErrorEscapesTheDescription() throws Exception {
		// The quotes and the backslash must survive a JSONObject parse, so makeJSONError has to
		// escape them.
		JSONObject error = new JSONObject(GPGMultiplayerUtilities.makeJSONError(3, "a \"quoted\" C:\\path"));
		assertEquals(3, error.getInt("code"));
		assertEquals("a \"quoted\" C:\\path", error.getString("message"));
	}
}
