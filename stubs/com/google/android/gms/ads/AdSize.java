/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: the smart banner, whose height follows the
 * screen's height (32, 50 or 90 dp). Not the SDK; written for this project from the app's calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDp = metrics.heightPixels / metrics.density;
		int bannerDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		return Math.round(bannerDp * metrics.density);
	}
}
