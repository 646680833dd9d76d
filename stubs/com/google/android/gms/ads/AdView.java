/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a plain banner view that the service layout
 * holds; its loads are filled as Ad fills them. Not the SDK; written for this project.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private final Ad ad = new Ad();

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE0E0E0);
	}

	public void setAdListener(AdListener listener) {
		ad.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		ad.loadAd(request);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
