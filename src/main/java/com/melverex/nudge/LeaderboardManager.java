package com.melverex.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Google Play Games and keeps the best score of each leaderboard on the device,
 * submitting scores while signed in. Without an app id it only keeps the scores.
 */
public class LeaderboardManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public static final int RC_SIGN_IN = 9001;
	static final int RC_LEADERBOARD = 9002;

	Activity activity;
	String appId;
	GoogleApiClient client;
	SharedPreferences bestScores;

	String error;
	String success;
	String[] leaderboardIds = {};

	public LeaderboardManager(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
		bestScores = activity.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
		client = new GoogleApiClient.Builder(activity, this, this).addApi(Games.API).build();
	}

	// Signs in, then toasts success or error; the best scores kept for these leaderboards are submitted
	public void LogIn(String error, String success, String[] leaderboardIds) {
		this.error = error;
		this.success = success;
		this.leaderboardIds = leaderboardIds;
		onStart();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Toast.makeText(activity, success, Toast.LENGTH_SHORT).show();
		for (String id : leaderboardIds) {
			if (bestScores.contains(id)) Games.Leaderboards.submitScore(client, id, getTopScore(id));
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, RC_SIGN_IN);
				return;
			} catch (IntentSender.SendIntentException e) {
				// The player can't be asked: the sign-in failed
			}
		}
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}

	public void OpenLeaderboard(String leaderboardId) {
		if (client.isConnected()) {
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), RC_LEADERBOARD);
		} else {
			onStart();
		}
	}

	public void updateScore(int score, boolean higherIsBetter, String leaderboardId) {
		if (!bestScores.contains(leaderboardId) || (score > getTopScore(leaderboardId)) == higherIsBetter) {
			bestScores.edit().putInt(leaderboardId, score).apply();
		}
		if (client.isConnected()) Games.Leaderboards.submitScore(client, leaderboardId, score);
	}

	public int getTopScore(String leaderboardId) {
		return bestScores.getInt(leaderboardId, 0);
	}

	// A sign-in that needed the player's choice is finished when the player made it
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) onStart();
	}

	public void onStart() {
		if (appId.length() > 0) client.connect();
	}

	public void onStop() {
		client.disconnect();
	}
}
