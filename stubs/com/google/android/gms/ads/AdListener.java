package com.google.android.gms.ads;

/** Stand-in for Google's ad listener: the callbacks that the app overrides. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
