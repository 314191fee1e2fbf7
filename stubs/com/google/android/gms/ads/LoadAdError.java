// Stand-in for Google Mobile Ads (not served here): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {

	final int code;

	public LoadAdError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
