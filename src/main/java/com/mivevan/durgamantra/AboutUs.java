/*
 * Shows an about screen whose rate image opens this app's store page. It also tells AdServices to
 * pause or resume its banner overlay as this screen leaves or returns to the foreground.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUs  extends Activity {
	Context context;
	Activity activity;
	TextView helptv;
	/**
	 * Sent as the Class extra, so AdServices broadcasts its bannerLoaded message under this
	 * action.
	 */
	static final String INTENT_FILTER = "AboutUs";
	Intent i = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();

		setContentView(R.layout.aboutus);
		ImageView rate = (ImageView) findViewById(R.id.rate);
		rate.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 try {
            	 Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            	 // The market scheme needs an installed store app; if none handles it,
            	 // startActivity throws and the empty catch stops the click from crashing.
            	 rateIntent.setData(Uri.parse("market://details?id=" + "com.mivevan.durgamantra"));
            	 startActivity(rateIntent);
            	 } catch (Exception e) { ;}
             }
        });	
		
	}// End of OnCreate


	public void startMyService(int task)
	{
		// One Intent is built on first use and reused, and each call overwrites its Task extra
		// before starting the service.
		if (i == null)
		{
			i = new Intent(this, AdServices.class);
		}
		if (i != null)
		{
			i.putExtra("Task", task);
			i.putExtra("Class", INTENT_FILTER);
			this.startService(i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		startMyService(AdServices.AD_PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startMyService(AdServices.AD_RESUME);
	}



}
