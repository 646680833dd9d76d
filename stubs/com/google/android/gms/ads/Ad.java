/*
 * Part of the stand-in for the Google Mobile Ads SDK: the load that banners and interstitials
 * share. No network is asked; every load is filled a moment later on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class Ad {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	AdListener listener;
	boolean loaded;

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}
}
