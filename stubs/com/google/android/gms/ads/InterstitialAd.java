/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (the old API): loads are filled as Ad
 * fills them, and show() opens the stand-in AdActivity. Not the SDK; written for this project.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd extends Ad {
	private final Context context;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		AdActivity.showing = this;
		context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (listener != null)
			listener.onAdOpened();
	}

	void closed() {
		if (listener != null)
			listener.onAdClosed();
	}
}
