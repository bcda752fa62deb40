/*
 * Holds the parameters of a Play Games match; invitees starts as an empty list.
 */
package com.selvinex.multiplayer;

import java.util.ArrayList;

public class AndroidMultiplayerServiceGPG {

    /**
     * Parameters of a Play Games match
     */
    public static class MatchRequest {
        public int minPlayers;
        public int maxPlayers;
        public int mask;
        public ArrayList<String> invitees = new ArrayList<String>();
    }
}
