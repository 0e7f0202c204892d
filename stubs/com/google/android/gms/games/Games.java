/*
 * Stand-in for Google Play Games: Leaderboards keeps, per signed-in client, the best score
 * submitted for each leaderboard id (in memory), and the leaderboards screen intent carries them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final class Leaderboards {
        /** Action of the intent from getAllLeaderboardsIntent; its long extras are the best scores by leaderboard id. */
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        /**
         * Kept per client object, so a rebuilt client starts with no scores.
         */
        private static final Map<GoogleApiClient, Map<String, Long>> best =
                new WeakHashMap<GoogleApiClient, Map<String, Long>>();

        private static synchronized Map<String, Long> scoresOf(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            Map<String, Long> scores = best.get(client);
            if (scores == null) {
                scores = new HashMap<String, Long>();
                best.put(client, scores);
            }
            return scores;
        }

        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Map<String, Long> scores = scoresOf(client);
            Long old = scores.get(leaderboardId);
            // A higher score always wins here; a Play Games leaderboard can rank lower scores
            // first.
            if (old == null || score > old) {
                scores.put(leaderboardId, score);
            }
        }

        public static synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
            for (Map.Entry<String, Long> e : scoresOf(client).entrySet()) {
                intent.putExtra(e.getKey(), e.getValue().longValue());
            }
            return intent;
        }
    }
}
