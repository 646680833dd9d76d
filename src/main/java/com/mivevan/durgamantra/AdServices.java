/*
 * Runs as a started service that keeps a banner overlay window at the bottom of the screen and
 * several interstitial ads, acting on integer task codes sent in the Task extra of each start
 * intent. onStartCommand stores the caller's Class extra as the broadcast action, then
 * perFormTasks dispatches to loading, showing, pausing, resuming or releasing ads. The load state
 * of the main, second and exit interstitials is written under keys in the AD_SERVICES preferences
 * file, and the exit ad reads an isexit key to decide whether to show itself once loaded. The
 * overlay starts at zero height and grows to the smart-banner height when the banner loads, and
 * then a bannerLoaded broadcast goes out.
 */
package com.mivevan.durgamantra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdServices extends Service {

	public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Task codes carried in the Task extra; a code that perFormTasks does not match, including
	 * AD_DO_NOTING (the default when the extra is absent), does nothing.
	 */
	public static final int AD_CREATE_FULL_SCREEN = 3;
	public static final int AD_SHOW_FULL_SCREEN = 4;
	public static final int AD_PAUSE = 5;
	public static final int AD_RESUME = 6;
	public static final int AD_DESTROY = 7;
	public static final int AD_DO_NOTING = 1;
	public static final int AD_LOAD_BANNER = 2;
	public static final int AD_CREATE_FULL_SCREEN_EXIT = 8;
	public static final int AD_SHOW_FULL_SCREEN_EXIT = 9;
	public static final int AD_SHOW_FULL_SCREEN_NULL = 10;
	public static final int AD_CREATE_FULL_SCREEN_2 = 11;
	public static final int AD_SHOW_FULL_SCREEN_2 = 12;


	/**
	 * Values stored under the fullScreenAdLoaded, fullScreenAdLoaded2 and fullScreenAdExitLoaded
	 * keys to track each interstitial; the third interstitial records none.
	 */
	public static final int NOT_CREATED = 0;
	public static final int CREATED = 1;
	public static final int LOADED = 2;
	public static final int FAILED = 3;
	public static final int CLOSED = 4;


	private InterstitialAd interstitialAd = null;
	private InterstitialAd interstitialAd2 = null;
	private InterstitialAd interstitialAd3 = null;
	private InterstitialAd interstitialAd_exit = null;
	private AdView adView = null;
	public static final String PREFS_NAME = "AD_SERVICES";

	/**
	 * Overwritten by every non-null start intent's Class extra, so broadcasts use the action of
	 * the most recent caller.
	 */
	public String INTENT_FILTER = null;
	/**
	 * Stays zero until the banner first loads; onStartCommand treats a nonzero value as proof that
	 * the banner is ready.
	 */
	public int heightPixels = 0;
	RelativeLayout relat;
	LayoutInflater inflater = null;
	WindowManager wm = null;
	WindowManager.LayoutParams params = null;
	View myView = null;

	@Override
	public void onCreate()
	{
		super.onCreate();

		heightPixels = 0;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Full width and zero height, placed at the bottom; FLAG_NOT_FOCUSABLE means key input
		// goes to the windows behind the overlay.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, heightPixels,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT );
		params.gravity = Gravity.BOTTOM;

		// inflate service layout
		myView = inflater.inflate(R.layout.service, null);
		adView = (AdView) myView.findViewById(R.id.adView);

		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{


				// The height is only set here, so an overlay added by AD_RESUME takes no space
				// until an ad has loaded. If the view is detached after AD_PAUSE, updateViewLayout
				// throws and the catch ignores it. Because params is shared, the new height still
				// applies at the next addView.
				heightPixels = AdSize.SMART_BANNER.getHeightInPixels(AdServices.this);
				AdServices.this.params.height = heightPixels;


				try
				{
					wm.updateViewLayout(myView, params);
				}
				catch (Exception e)
				{

				}

				 sendBroadcastMessage(INTENT_FILTER, 1, "bannerLoaded");


			}

			public void onAdFailedToLoad(int error_code)
			{

				// Retries at once after every failure while a network is up, so repeated failures
				// keep sending new requests.
				if (isNetworkAvailable(AdServices.this) == true) {
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}

			@Override
			public void onAdOpened()
			{
			}

			@Override
			public void onAdClosed()
			{
			}

			@Override
			public void onAdLeftApplication()
			{
			}
		});

		// The main and exit interstitials start loading as soon as the service exists, before any
		// task arrives.
		createFullScreenAd();
		createFullScreenAdExit();
	}

	private void sendBroadcastMessage(String INTENT_FILTER, int arg1, String dataName)
	{
		Intent sendIntent = new Intent(INTENT_FILTER);
		// Passing -1 or a null name sends the bare action with no extra.
		if(arg1 != -1 && dataName != null)
			sendIntent.putExtra(dataName, arg1);
		sendBroadcast(sendIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// a sticky restart delivers a null intent
		if (intent != null)
		{
			INTENT_FILTER = intent.getStringExtra("Class");
			// The default of 1 means a missing extra never triggers a replay. A caller that sends
			// 0 after the banner has loaded gets bannerLoaded again at once; with 0 before any
			// load, nothing is sent.
			int hgt = intent.getIntExtra("heightPixels", 1);
			if (hgt == 0 && heightPixels != 0)
				sendBroadcastMessage(INTENT_FILTER, 1, "bannerLoaded");

			int task = intent.getIntExtra("Task", AD_DO_NOTING);

			perFormTasks(task);
		}
		super.onStartCommand(intent, flags, startId);

		// START_STICKY lets the system recreate the service after it is killed and redeliver a
		// null intent, which the check above skips.
		return START_STICKY;
	}// End Of onStartCommand


	@Override
	public IBinder onBind(Intent intent)
	{
		// Start-only service; binding returns no interface.
		return null;
	}// End Of onBind


	@Override
	public void onStart(Intent intent, int startId)
	{
	}// End of onStart function


	public void createFullScreenAd()
	{
		// With no network nothing happens: the old ad and its preference value are left as they
		// were.
		if(isNetworkAvailable(AdServices.this) == true)
		{


			// An existing ad is discarded even if it is loaded. The key then moves NOT_CREATED,
			// then CREATED, and the listener later sets LOADED, FAILED or CLOSED.
			if(interstitialAd != null)
			{
				interstitialAd.setAdListener(null);
				interstitialAd = null;
				writeIntPreference("fullScreenAdLoaded", NOT_CREATED);
			}




			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AD_UNIT_ID);
			writeIntPreference("fullScreenAdLoaded", CREATED);
			interstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					writeIntPreference("fullScreenAdLoaded", LOADED);
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					writeIntPreference("fullScreenAdLoaded", FAILED);
				}

				@Override
				public void onAdClosed()
				{
					writeIntPreference("fullScreenAdLoaded", CLOSED);
				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdOpened()
				{
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}// End Of createFullScreenAd

	/**
	 * Same replace-and-load cycle as createFullScreenAd, tracked under fullScreenAdLoaded2.
	 */
	public void createFullScreenAd2()
	{
		if(isNetworkAvailable(AdServices.this) == true)
		{


			if(interstitialAd2 != null)
			{
				interstitialAd2.setAdListener(null);
				interstitialAd2 = null;
				writeIntPreference("fullScreenAdLoaded2", NOT_CREATED);
			}




			interstitialAd2 = new InterstitialAd(this);
			interstitialAd2.setAdUnitId(AD_UNIT_ID);
			writeIntPreference("fullScreenAdLoaded2", CREATED);
			interstitialAd2.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					writeIntPreference("fullScreenAdLoaded2", LOADED);
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					writeIntPreference("fullScreenAdLoaded2", FAILED);
				}

				@Override
				public void onAdClosed()
				{
					writeIntPreference("fullScreenAdLoaded2", CLOSED);
				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdOpened()
				{
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd2.loadAd(adRequest);
		}
	}// End Of createFullScreenAd2



	/**
	 * Fallback for AD_SHOW_FULL_SCREEN_2: this ad shows itself as soon as it loads and writes no
	 * preference state.
	 */
	public void createFullScreenAd3()
	{
		if(isNetworkAvailable(AdServices.this) == true)
		{


			if(interstitialAd3 != null)
			{
				interstitialAd3.setAdListener(null);
				interstitialAd3 = null;
			}




			interstitialAd3 = new InterstitialAd(this);
			interstitialAd3.setAdUnitId(AD_UNIT_ID);
			interstitialAd3.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.e("AdServices onAdLoaded 3", "Called");
					interstitialAd3.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{

				}

				@Override
				public void onAdClosed()
				{

				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdOpened()
				{
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd3.loadAd(adRequest);
		}
	}// End Of createFullScreenAd3

	public void writeIntPreference(String theKey, int theValue)
	{
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so a read made right after it sees
		// the new value.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(theKey, theValue);
		editor.commit();
	}// End of writeIntPreference function

	public int readIntPreference(String theKey, int iDefaultValue)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		return settings.getInt(theKey, iDefaultValue);
	}// End of readIntPreference function


	public void createFullScreenAdExit()
	{
		if(isNetworkAvailable(AdServices.this) == true)
		{


			if(interstitialAd_exit != null)
			{
				interstitialAd_exit.setAdListener(null);
				interstitialAd_exit = null;
				writeIntPreference("fullScreenAdExitLoaded", NOT_CREATED);
			}




			interstitialAd_exit = new InterstitialAd(this);
			interstitialAd_exit.setAdUnitId(AD_UNIT_ID);
			writeIntPreference("fullScreenAdExitLoaded", CREATED);
			interstitialAd_exit.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					writeIntPreference("fullScreenAdExitLoaded", LOADED);

					// show at once if the user is already exiting
					int exit = readIntPreference("isexit", 0);
					if (exit == 1)
					{
						// isexitPause is set to 1 only on this load-time show path, not when
						// AD_SHOW_FULL_SCREEN_EXIT shows the ad.
						writeIntPreference("isexitPause", 1);
						interstitialAd_exit.show(); // displays full Screen AD
					}

				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					writeIntPreference("fullScreenAdExitLoaded", FAILED);
				}

				@Override
				public void onAdClosed()
				{
				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdOpened()
				{
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd_exit.loadAd(adRequest);
		}
	}// End Of createFullScreenAdExit


	public boolean isNetworkAvailable(Context context) {
		// The context argument is only checked for null; the connectivity service comes from this
		// service. The method returns true only if Wi-Fi or mobile reports connected, so other
		// network types count as offline.
		if(context == null)return false;

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo2 = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected())
        {
			return true;
        }
        else if (networkInfo2 != null && networkInfo2.isConnected())
		{
			return true;
		}
		else
		{
			return false;
        }
    }//End of isNetworkAvailable

	public void perFormTasks(int task)
	{
		switch(task)
		{
			case AD_LOAD_BANNER:
			{
				if(adView != null && isNetworkAvailable(AdServices.this) == true)
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
				break;
			}
			case AD_CREATE_FULL_SCREEN:
			{
				createFullScreenAd();
				break;
			}
			case AD_CREATE_FULL_SCREEN_EXIT:
			{
				createFullScreenAdExit();
				break;
			}
			case AD_SHOW_FULL_SCREEN_EXIT:
			{
				// Shows the ad only if it is already loaded; otherwise the request is dropped, not
				// queued.
				if(interstitialAd_exit != null && interstitialAd_exit.isLoaded() == true)
				{
					interstitialAd_exit.show(); // displays full Screen AD
				}
				break;
			}
			case AD_SHOW_FULL_SCREEN_NULL:
			{
				// Drops the main interstitial without showing it; fullScreenAdLoaded keeps its
				// last value.
				if(interstitialAd != null) {
					interstitialAd.setAdListener(null);
					interstitialAd = null;
				}
				break;
			}
			case AD_SHOW_FULL_SCREEN:
			{
				if(interstitialAd != null && interstitialAd.isLoaded() == true)
				{
					interstitialAd.show(); // displays full Screen AD
				}
				break;
			}
			case AD_SHOW_FULL_SCREEN_2:
			{
				// If the second ad is not ready, a fresh third ad is requested and shows itself on
				// load, so the ad can appear after a delay.
				if(interstitialAd2 != null && interstitialAd2.isLoaded() == true)
				{
					interstitialAd2.show(); // displays full Screen AD
				}
				else
					createFullScreenAd3();
				break;
			}
			case AD_CREATE_FULL_SCREEN_2:
			{
				createFullScreenAd2();
				break;
			}
			case AD_PAUSE:
			{
				if(adView != null)
				{
					adView.pause();
					if(wm != null)
					{
						try
						{
							// Takes the overlay off while the caller is in the background;
							// removing a view that is not attached throws, which is ignored.
							wm.removeView(myView);
						}
						catch(Exception e)
						{
						}
					}
				}
				break;
			}

			case AD_RESUME:
			{
				if(adView != null)
				{
					adView.resume();
					if(wm != null)
					{
						try
						{
							// Adding a view that is already attached throws and is ignored, so two
							// resumes with no pause between them still leave one overlay.
							wm.addView(myView, params);
						}
						catch(Exception e)
						{
						}
					}
				}
				break;
			}
			// Releases the ads and takes the overlay off but leaves the service running. After this
			// the banner cannot be reloaded, because AD_LOAD_BANNER needs adView. The create tasks
			// still build new interstitials.
			case AD_DESTROY:
			{
				// Later banner loads and the banner's pause and resume do nothing, since they
				// require adView, but the create tasks can still build new interstitials.
				if(adView != null)
				{
					try
					{
						wm.removeView(myView);
					}
					catch(Exception e)
					{
					}
					adView.destroy();
					adView.setAdListener(null);
					adView = null;
				}
				if(interstitialAd != null)
				{
					interstitialAd.setAdListener(null);
					interstitialAd = null;
				}
				if(interstitialAd2 != null)
				{
					interstitialAd2.setAdListener(null);
					interstitialAd2 = null;
				}
				if(interstitialAd3 != null)
				{
					interstitialAd3.setAdListener(null);
					interstitialAd3 = null;
				}
				if(interstitialAd_exit != null)
				{
					interstitialAd_exit.setAdListener(null);
					interstitialAd_exit = null;
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Same release as AD_DESTROY, except that the overlay is removed even if adView is already
		// null.
		if(adView != null)
		{
			adView.destroy();
			adView.setAdListener(null);
			adView = null;
		}
		if(interstitialAd != null)
		{
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
		if(interstitialAd2 != null)
		{
			interstitialAd2.setAdListener(null);
			interstitialAd2 = null;
		}
		if(interstitialAd3 != null)
		{
			interstitialAd3.setAdListener(null);
			interstitialAd3 = null;
		}
		if(interstitialAd_exit != null)
		{
			interstitialAd_exit.setAdListener(null);
			interstitialAd_exit = null;
		}

		try
		{
			wm.removeView(myView);
		}
		catch(Exception e)
		{
		}
		stopSelf();
		super.onDestroy();
	}


}
