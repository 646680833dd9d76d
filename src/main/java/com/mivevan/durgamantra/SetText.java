/*
 * Displays one of four raw text resources picked by an id saved in preferences, and a language
 * button swaps between the two resources of a pair, changing typeface, text size and button image
 * on each press. onCreate renders the first text, then settext installs the click listener, then
 * AdOnCreate builds the broadcast receiver and sizes the ad slot. onResume registers that receiver
 * and sends a resume task to AdServices, and onPause sends a pause task and unregisters it, so the
 * receiver must exist before the first onResume.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SetText extends Activity {

	TextView textView;
	Typeface typefaceEng, typefaceHindi;
	ImageView lang, adView;
	/**
	 * Selects the resource in gettext: 1 and 2 form one pair, 6 and 7 another, and any other id
	 * makes gettext return null.
	 */
	private int aartiId = 1;
	int id;
	/**
	 * True while the Hindi typeface and size are shown with the button_english image; each click
	 * inverts it.
	 */
	private boolean english = true;
	Intent i = null;
	int sizeeng, sizehin;
    /**
     * Serves both as the action the receiver listens for and as the "Class" extra sent to
     * AdServices.
     */
    final String INTENT_FILTER = "SetText";
    BroadcastReceiver broadcastReceiver;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);

		id = getSharedPreferences(MantraActivity.PREFS, 0).getInt("aartiid", 1);
		aartiId = id;

		textView = (TextView) findViewById(R.id.aartiText);
		lang = (ImageView) findViewById(R.id.english);
		typefaceHindi = Typeface.createFromAsset(getAssets(), "K50.TTF");
		typefaceEng = textView.getTypeface();
		sizeeng = getResources().getDimensionPixelSize(R.dimen.text_english_size);
		sizehin = getResources().getDimensionPixelSize(R.dimen.text_hindi_size);
		
		// english starts true, so creation always takes this branch; substring(1) drops the first
		// character of the text read, and an empty result would make it throw.
		if (english) {
			lang.setBackgroundResource(R.drawable.button_english);
			textView.setTextSize(sizehin);
			textView.setTypeface(typefaceHindi);
			String str = readTxt();
			textView.setText(str.substring(1, str.length()));
		} else if (!english) {
			lang.setBackgroundResource(R.drawable.button_hindi);
			textView.setTypeface(typefaceEng);
			textView.setTextSize(sizeeng);
			textView.setText(readTxt());
		}
		settext();
		AdOnCreate();
	}

	private void AdOnCreate() {
		registerBroadcastReceivers();
		adView = (ImageView) findViewById(R.id.ad);
		// MenuActivity.heightPixels may still be 0 here, which collapses the slot until the
		// receiver resizes it.
		adView.getLayoutParams().height = MenuActivity.heightPixels;
	}
	
	private void AdOnPause() {
        startMyService(AdServices.AD_PAUSE);
        if(broadcastReceiver != null){
        	unregisterReceiver(broadcastReceiver);
        }
	}
	
	/**
	 * Pairs with the unregister in AdOnPause, so the receiver is active only while the activity is
	 * resumed.
	 */
	private void AdOnResume() {
        if(broadcastReceiver != null){
            IntentFilter intentFilter = new IntentFilter(INTENT_FILTER);
            registerReceiver(broadcastReceiver, intentFilter);
        }
        startMyService(AdServices.AD_RESUME);
	}
	
	private void registerBroadcastReceivers() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0. Only a loaded banner (1) acts, and only while the
                // slot is still 0 pixels high.
                int bannerLoaded = intent.getIntExtra("bannerLoaded", 0);
                if(bannerLoaded == 1){
                	if(adView.getLayoutParams().height == 0){
                		// Stores the smart banner height in the shared static that AdOnCreate and
                		// startMyService read, then pins the slot to the bottom at that height.
                		MenuActivity.heightPixels = AdSize.SMART_BANNER.getHeightInPixels(SetText.this);
                		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MenuActivity.heightPixels);
                		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                		adView.setLayoutParams(layoutParams);
                	}
                }
            }
        };
    }
	
	/**
	 * Reuses one Intent across calls, overwriting its extras; heightPixels is sent as a flag, not
	 * a pixel count, so a stored 150 sends 1 and a stored 0 sends 0.
	 */
	public void startMyService(int task) {
		if (i == null)
			i = new Intent(this, AdServices.class);

		if (i != null) {
			i.putExtra("Task", task);
			i.putExtra("Class", INTENT_FILTER);
			if (MenuActivity.heightPixels == 0) {
				i.putExtra("heightPixels", 0);
			} else {
				i.putExtra("heightPixels", 1);
			}
			startService(i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdOnResume();
	}

	private void settext() {
		lang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Moves to the other resource of the pair before reading: 1 and 2 swap, 6 and 7
				// swap, and other ids stay as they are.
				if (aartiId == 1) {
					aartiId = 2;
				} else if (aartiId == 2) {
					aartiId = 1;
				} else if (aartiId == 6) {
					aartiId = 7;
				} else if (aartiId == 7) {
					aartiId = 6;
				}
				
				if (english) {
					lang.setBackgroundResource(R.drawable.button_hindi);
					textView.setTypeface(typefaceEng);
					textView.setTextSize(sizeeng);
					textView.setText(readTxt());
					english = false;
				} else if (!english) {
					lang.setBackgroundResource(R.drawable.button_english);
					textView.setTextSize(sizehin);
					textView.setTypeface(typefaceHindi);
					String str = readTxt();
					textView.setText(str.substring(1, str.length()));
					english = true;
				}

			}
		});
	}

	/**
	 * Appends '\n' after every line, so non-empty text ends in a newline; an IOException yields
	 * null, and the reader is closed either way with close errors ignored.
	 */
	private String readTxt() {
		InputStream inputStream = gettext();

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				buffreader.close();
			} catch (IOException e) {
			}
		}
		return text.toString();
	}

	private InputStream gettext() {
		InputStream inputStream = null;
		if (aartiId == 2) {
			inputStream = getResources().openRawResource(R.raw.durga_aarti_eng);
		} else if (aartiId == 1) {
			inputStream = getResources().openRawResource(R.raw.durga_aarti_hindi);
		} else if (aartiId == 7) {
			inputStream = getResources().openRawResource(R.raw.durga_chalisa_eng);
		} else if (aartiId == 6) {
			inputStream = getResources().openRawResource(R.raw.durga_chalisa_hindi);
		}

		return inputStream;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.relsettext));
		System.gc();
	}

	/**
	 * Clears each background's callback, recurses into children depth-first, then removes a
	 * group's children; any exception silently stops the walk.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

}
