package com.selvinex.multiplayer;

import java.util.HashMap;

/**
 * Common Multiplayer Methods using Play Games
 */
public class GPGMultiplayerUtilities {

    /**
     * Formats an JSON error given the arguments
     *
     * @param code        Error code
     * @param description Error Description
     * @return A JSON error string or null if description is null
     */
    public static String makeJSONError(int code, String description) {
        // Callers get null rather than a JSON object when there is no description.
        if (description == null)
            return null;

        // Escape backslashes and quotes so the message stays a valid JSON string
        String escapedDescription = description.replace("\\", "\\\\").replace("\"", "\\\"");

        // The code is written as a bare JSON number, e.g. code 1 gives {"code":1,"message":"..."}.
        return "{\"code\":" + code + ",\"message\":\"" + escapedDescription + "\"}";
    }

    /**
     * Creates a JSON error indicating that the user wasn't logged in.
     * Error is always code=1
     *
     * @return JSON Error
     */
    public static String makeLoginError() {
        return makeJSONError(1, "User is not logged into Google Play Games");
    }

    /**
     * Converts the parameter map into a GPG Match Request
     *
     * @param map Match parameters
     * @return MatchRequest created from the parameters
     */
    public static AndroidMultiplayerServiceGPG.MatchRequest parseMatchRequest(HashMap<String, Object> map) {
        AndroidMultiplayerServiceGPG.MatchRequest matchRequest = new AndroidMultiplayerServiceGPG.MatchRequest();
        // Each numeric entry may be any Number subclass; a missing key gives null and intValue()
        // then throws NullPointerException, so minPlayers, maxPlayers and playerAttributes are
        // required.
        Number minimumPlayers = (Number) map.get("minPlayers");
        matchRequest.minPlayers = minimumPlayers.intValue();
        Number maximumPlayers = (Number) map.get("maxPlayers");
        matchRequest.maxPlayers = maximumPlayers.intValue();
        Number mask = (Number) map.get("playerAttributes");
        matchRequest.mask = mask.intValue();
        // Only a String[] is accepted here; a list or other array type fails the cast with
        // ClassCastException, while a missing key leaves invitees unchanged.
        String[] playersToInvite = (String[]) map.get("playersToInvite");
        if (playersToInvite != null && playersToInvite.length > 0) {
            for (String player : playersToInvite) {
                matchRequest.invitees.add(player);
            }
        }
        return matchRequest;
    }
}
