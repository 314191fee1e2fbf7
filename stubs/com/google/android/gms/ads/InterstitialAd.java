// Stand-in for Google Mobile Ads (not served here): an interstitial loads at once; showing it starts the ad's
// full-screen activity and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {

	final Context context;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity"));
	}
}
