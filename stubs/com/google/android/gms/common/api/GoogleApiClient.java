// Stand-in for Google Play services (not served here): connect signs the player in to Play Games, unless the device is offline.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
			client.context = context;
			client.callbacks = callbacks;
			client.failed = failed;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	Context context;
	ConnectionCallbacks callbacks;
	OnConnectionFailedListener failed;
	boolean connected;

	/**
	 * Calls onConnected or onConnectionFailed before returning in this stub, unlike Google Play
	 * services, whose connect returns at once and calls back later.
	 */
	public void connect() {
		if (connected) return;
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			failed.onConnectionFailed(new ConnectionResult());
			return;
		}
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
