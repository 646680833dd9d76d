/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad screen: a plain page that closes on back
 * or a tap, then tells the shown InterstitialAd's listener. Not the SDK; written for this project.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
	static InterstitialAd showing;
	private InterstitialAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = showing;
		showing = null;
		TextView page = new TextView(this);
		page.setText("Ad\n(tap or back to close)");
		page.setGravity(Gravity.CENTER);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ad != null)
			ad.closed();
	}
}
