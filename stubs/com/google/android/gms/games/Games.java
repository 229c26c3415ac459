package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play games: achievements and leaderboards are kept in memory, for this
 * process only. Both need a connected client, as the real service does.
 */
public class Games {

    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "Games.SCOPE_GAMES";

    public static class Achievements {

        /** Ids of the achievements unlocked so far. */
        public static final Set<String> unlocked = new HashSet<>();

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            // Any id is accepted and nothing reaches a server.
            unlocked.add(id);
        }
    }

    public static class Leaderboards {

        /** Best score submitted to each leaderboard id. */
        public static final Map<String, Long> best = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            // Always keeps the larger score, though Play Games leaderboards can rank smaller
            // scores higher.
            best.merge(leaderboardId, score, Math::max);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
