package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google's interstitial: it logs each request and answers it, on the main thread,
 * with no fill, so it is never loaded and never shows.
 */
public class InterstitialAd {
	public static final int ERROR_CODE_NO_FILL = 3;
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub never checks that an ad unit id was set; Google's loadAd throws
	 * IllegalStateException without one.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial " + adUnitId + " requested: no fill");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
