/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks that the app's ads override.
 * Not the SDK; written for this project from the app's calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
