package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/** Stand-in for Google's banner: it logs each request and, with no fill, stays empty. */
public class AdView extends FrameLayout {
	/**
	 * The ad size and ad unit id set in attrs are not read here, unlike Google's view.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested: no fill");
	}
}
