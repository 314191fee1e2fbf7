// Stand-in for Google Play Games (not served here): its leaderboards keep the best score submitted to each,
// and a leaderboard's screen is an intent that carries the leaderboard's id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final Object API = new Object();
	public static final Leaderboards Leaderboards = new Leaderboards();

	public static class Leaderboards {

		public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
		public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

		public final Map<String, Long> best = new HashMap<>();

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			best.merge(leaderboardId, score, Math::max);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
}
