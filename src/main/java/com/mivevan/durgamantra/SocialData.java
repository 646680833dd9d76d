/*
 * Carries out one Facebook task whose number arrives as a string extra: ConnecterFb parses it into
 * state_button and, on the UI thread, either runs the task at once when the session is valid or
 * first calls LoginToFb, whose authorization callback dispatches on state_button to resume it.
 * Liking goes through getLikedPages, while sharing and score tasks go through postToWall's feed
 * dialog. Errors and most results are reported by showMsg, whose dialog finishes the activity on
 * Ok or Back. The static m_pthis points at the latest instance so that openURL, ShowFullScreenAd
 * and myexit can use it, which requires an instance to have been created first.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one Facebook task, chosen by the number passed in the "EXTRA_SESSION_ID" extra, then
 * finishes the activity, most tasks through a message dialog.
 */
public class SocialData extends Activity implements View.OnClickListener {
	private Activity context;
	/**
	 * Set to each new instance in onCreate; the static helpers below act through it.
	 */
	static SocialData m_pthis ;
	static int responcecounter = 0;
	String acc_tocan;
	ProgressDialog pd;
	AlertDialog.Builder dlgAlert;
	AdView mAdView;
	InterstitialAd interstitial;
	
	/**
	 * Remembers the parsed task across the asynchronous authorization, which ends in LoginToFb's
	 * onComplete.
	 */
	int state_button;

	final String Failed_title = "Message";
	final String Failed_msg = "Unable to process the request, please check WIFI or GPRS settings and try again later.";

	final String msg_title = "Message";
	final String msg_liked = "You already liked the page.";
	final String msg_share_done = "Shared successfully on the facebook.";
	final String msg_score_share_done = "Score shared successfully on the facebook.";

	final String msg_update = "Score is successfully updated.";
	final String msg_scr_saved = "Score is successfully saved.";
	final String msg_previous_higher = "Previous score is higher than your current score.";
	Boolean isexit = false;
	
	/**
	 * The extra must carry these as decimal text, e.g. "1" selects TASK_LIKEPAGE.
	 */
	public final static int TASK_LOGIN = 0, TASK_LIKEPAGE = 1, TASK_SHARELINK = 2, TASK_LOGOUT = 3, TASK_SHARESCORE = 4, TASK_SAVEUPDATE_SCORE = 5, TASK_GET_SCOREWITHFRINDS = 6, TASK_GET_SCOREGLOBAL = 7;
	String currentscore = "0";
	int maxlist = 25;	
	String fb_pagename = "ExamplePageName";
	String fb_pageid = "YOUR_FB_PAGE_ID";
	
	String post_link = "https://play.google.com/store/apps/details?id=com.mivevan.durgamantra";
	String post_msg = "Attain self realization, divine power and the level of divine happiness with the Maa Durga Mantra Jaap. Download the free app and feel blessed.";
	String pictureUrl = "http://cdn.shephertz.com/repository/files/3f2cadb2e48e72c73853aa6f1832dd4125148b01f2c7fbee3b7e045c2e321735/4bcd92b816a806300f7a436c5004185cffa73826/BlowBalloon.png";
	
	/**
	 * LoginToFb requests these only for TASK_SHARELINK and TASK_SHARESCORE.
	 */
	String []appPermissions = { 
			  "publish_actions"
	}; 
	final String AD_ID = "YOUR_AD_ID";
	
	String FB_APP_ID = "YOUR_FB_APP_ID";
	/**
	 * Created at field initialization with FB_APP_ID; mAsyncRunner wraps this same object, so its
	 * requests use the session that authorize sets up.
	 */
	Facebook fb = new Facebook(FB_APP_ID);
	private AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
	String _scoretxt = "Score";
	Integer _room = 0;
	Integer _level = 0;
	Float _score = 0f;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		m_pthis = this;
		// Not cancelable, so only showMsg, myexit or the page-opening path in getLikedPages
		// dismisses it.
		pd = new ProgressDialog(this);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);	
		String data = getIntent().getStringExtra("EXTRA_SESSION_ID");
		ConnecterFb(data);
	}

	
	public static void openURL(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		m_pthis.startActivity(i);
	}
	
	public  void ConnecterFb(final String task)
    {
		responcecounter = 0;
        // Runs on the UI thread because the branches open dialogs and finish the activity.
        runOnUiThread(new Runnable(){

            @Override
            public void run()
            { 
            	// A missing or non-numeric extra makes parseInt throw, and the task falls back to
            	// TASK_LOGOUT.
            	int action_id = TASK_LOGOUT;
            	try {
            		action_id = Integer.parseInt(task);
            	} catch (Exception e) {
            		Log.v("ConnecterFb",e.toString());
            	}
            	
            	
            	state_button = action_id;
            	
               
                // Numbers 2 and 4 through 7 all end in postToWall; a number outside 0 to 7, e.g.
                // "9", hits default and does nothing, so the activity stays open with no dialog.
                switch (action_id) {
        		case TASK_LOGOUT:
        			// The token is cleared only when a session is valid; finish runs either way.
        			if(fb.isSessionValid()) { 
        				fb.getSession().closeAndClearTokenInformation(); 
            	    } 
        			finish();
        			break;
        		case TASK_LOGIN:
        			Log.v("TASK_LOGIN","");
        			// An already valid session needs no login, so the task ends at once.
        			if(!fb.isSessionValid())
        				LoginToFb(action_id); 
        			else
        				finish();
	                break;
        		case TASK_LIKEPAGE:
                	Log.v("TASK_LIKEPAGE","");
                	if(!fb.isSessionValid())
        				LoginToFb(action_id); 
	                else {	 
	                	 getLikedPages();	                	 
	                 }	                
	                break;
        		case TASK_SHARELINK:
                	Log.v("TASK_SHARELINK","");
                	if(!fb.isSessionValid()){
                		LoginToFb(action_id);
        			}else {	 
                	  postToWall();
        			}
                  break;
        		case TASK_SHARESCORE:
                	Log.v("TASK_SHARELINK","");
                	if(!fb.isSessionValid()){
                		LoginToFb(action_id);
        			}else {	 
                	  postToWall();
        			}
                  break;
        		case TASK_SAVEUPDATE_SCORE:
                	Log.v("TASK_SHARELINK","");
                	if(!fb.isSessionValid()){
                		LoginToFb(action_id);
        			}else {	 
                	  postToWall();
        			}
                  break;
        		case TASK_GET_SCOREWITHFRINDS:
                	Log.v("TASK_SHARELINK","");
                	if(!fb.isSessionValid()){
                		LoginToFb(action_id);
        			}else {	 
                	  postToWall();
        			}
                  break;
        		case TASK_GET_SCOREGLOBAL:
                	Log.v("TASK_SHARELINK","");
                	if(!fb.isSessionValid()){
                		LoginToFb(action_id);
        			}else {	 
                	  postToWall();
        			}
                  break;
                default:
                	break;
                }
            }           
        });   
    }
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the authorization activity's result to the Facebook object, which then reports to
		// the listener registered in LoginToFb.
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Shows the failure dialog before logging; errorMsg must be non-null.
	 */
	void onFbError(String errorMsg) {

		showMsg(Failed_title, Failed_msg);
		Log.v("onFbError", errorMsg.toString());
	}

	private void LoginToFb(final int action) {	
		// A single empty permission is the default; only tasks 2 and 4 swap in publish_actions,
		// while TASK_LIKEPAGE or e.g. 5 fall to default, which is listed first but still ends in
		// break.
		String []appPermissions = { "" };
		switch (action) {
		case TASK_LIKEPAGE:	
		default:
			break;	
		case TASK_SHARELINK:
		case TASK_SHARESCORE:	
			appPermissions = this.appPermissions;		
		break;
		}	
		// request code 1 for the authorization activity result
		fb.authorize(this, appPermissions, 1, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				// Re-checks the session before resuming the task saved in state_button; a number
				// with no case here gets the failure dialog.
				if (fb.isSessionValid()) {
					acc_tocan = fb.getAccessToken();
					fb.setShouldAutoPublishInstall(true);
					switch (state_button) {
					case TASK_LOGIN:
						finish();
						break;
					case TASK_LIKEPAGE:
						getLikedPages();
						break;	
					case TASK_SHARESCORE:
					case TASK_SAVEUPDATE_SCORE:
					case TASK_GET_SCOREWITHFRINDS:
					case TASK_GET_SCOREGLOBAL:	
					case TASK_SHARELINK:
						postToWall();
					break;
					default:
						showMsg(Failed_title, Failed_msg);
						break;
					}
				} else {

					showMsg(Failed_title, Failed_msg);
				}

			}

			// Facebook errors, dialog errors and cancellation all end the same way: the failure
			// dialog, then finish once it is closed.
			public void onFacebookError(FacebookError e) {
				showMsg(Failed_title, Failed_msg);
				Log.e("onFacebookError", e.toString());
			}

			@Override
			public void onError(DialogError e) {
				showMsg(Failed_title, Failed_msg);
				Log.e("onError", e.toString());
			}

			@Override
			public void onCancel() {
				showMsg(Failed_title, Failed_msg);
				Log.e("onFacebookError", "onCancel()");
			}
		});
	}

	public void getLikedPages() {

		// Shown before the asynchronous request; showMsg or the not-liked branch dismisses it.
		pd.show();
		mAsyncRunner.request("me/likes", new AsyncFacebookRunner.RequestListener() {
			public void onComplete(final String response, Object state) {
				String likedpages;
				Log.e("Profile", response);
				JSONObject profile;
				try {
					profile = new JSONObject(response);
					likedpages = profile.toString();
					// Tests the whole JSON text for the page id as a substring, so the id
					// appearing anywhere in the response counts as liked.
					if (likedpages.contains(fb_pageid)) {
						showMsg(msg_title, msg_liked);
					} else {
						// When the page is not liked, the activity finishes and the page opens in
						// a browser, trying the mobile address first and the desktop one only if
						// starting the first throws.
						finish();
						pd.dismiss();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://touch.facebook.com/pages/"+ fb_pagename+"/" + fb_pageid)));
						} catch (Exception e1) {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/pages/" + fb_pagename+"/" + fb_pageid)));
						}					
					}
				} catch (JSONException e1) {
					showMsg(Failed_title, Failed_msg);
					e1.printStackTrace();
				}
			}

			public void onIOException(IOException e, Object state) {
				showMsg(Failed_title, Failed_msg);
			}

			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				showMsg(Failed_title, Failed_msg);
			}

			public void onMalformedURLException(MalformedURLException e, Object state) {
				showMsg(Failed_title, Failed_msg);
			}

			public void onFacebookError(FacebookError e, Object state) {
				showMsg(Failed_title, Failed_msg);
			}
		});
	}
	
	private void showMsg(final String title, final String msg) {
		
		
		pd.dismiss();
		// runOnUiThread runs the builder at once on the UI thread or posts it there from another
		// thread.
		runOnUiThread(new Runnable(){

            @Override
            public void run() {            	
            	
		dlgAlert = new AlertDialog.Builder(SocialData.this);
		dlgAlert.setTitle(title);
		dlgAlert.setMessage(msg);
		dlgAlert.setCancelable(true);	  
		dlgAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Back finishes the activity; returning true for every key consumes all keys, so
				// the others do nothing while the dialog shows.
				if (keyCode == KeyEvent.KEYCODE_BACK ) {
					finish();
				}
				return true;
			}
		});
		dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ok is the other way this dialog ends the activity.
				finish();
			}
		});
		
		dlgAlert.create().show();
            }           
        }); 		
	}

	@Override
	public void onClick(View v) {
			
	}
     
	/**
	 * Asks AdServices for a full-screen ad, tagged as coming from SocialData and started from the
	 * m_pthis context.
	 */
	public static void ShowFullScreenAd(String abcd)
    {
		Intent i = new Intent(m_pthis, AdServices.class);
		i.putExtra("Task", AdServices.AD_SHOW_FULL_SCREEN);
		i.putExtra("Class", "SocialData");
		m_pthis.startService(i);
		}
               
	
	public static void myexit(String temp)
	 {
		// YES shows the progress dialog, asks for the full-screen ad, sets isexit and closes the
		// activity.
		m_pthis.runOnUiThread(new Runnable(){

            @Override
            public void run() {  
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_pthis);
	 
        // Setting Dialog Title
        alertDialog.setTitle("Confirm Exit...");
 
        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to exit");
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
 
        public void onClick(DialogInterface dialog, int which) {
 
        	// Starting the service does not wait for the ad, so the progress dialog is dismissed
        	// straight after and the activity finishes at once.
        	m_pthis.pd.show();
        	ShowFullScreenAd("abcd");
        	m_pthis.isexit = true;
        	m_pthis.pd.dismiss();
        	m_pthis.finish();
                }
            });
 
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			// NO changes nothing; the button still closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
                }
            });
        alertDialog.show();
            }
        		});
		}
		
	private void postToWall() {
		// Feed parameters are title, store link, page display, app id and description; pictureUrl
		// is not passed.
		Bundle parameters = new Bundle();
		parameters.putString("name", "Maa Durga Mantra Jaap");
		parameters.putString("link", post_link);
		parameters.putString("display", "page");
		parameters.putString("app_id", FB_APP_ID);
		parameters.putString("description", post_msg);
		fb.dialog(this, "feed", parameters, new Facebook.DialogListener() {
			@Override
			public void onFacebookError(FacebookError e) {
				// Both calls post a dialog with the same failure message, and Ok on either
				// finishes the activity.
				showMsg(msg_title, Failed_msg);
				showMsg(Failed_title, Failed_msg);
			}

			@Override
			public void onError(DialogError e) {
				showMsg(msg_title, Failed_msg);
				showMsg(Failed_title, Failed_msg);
			}

			@Override
			public void onComplete(Bundle values) {
				Log.e("onComplete", values.toString());
				// A result without post_id is reported as a failure, any other as a successful
				// share.
				if (values.getString("post_id") == null) {
					showMsg(Failed_title, Failed_msg);
				}
				else {
					showMsg(msg_title, msg_share_done);
				}
			}

			@Override
			public void onCancel() {
				Log.e("onCancel", "While loading");
				// Closing the feed dialog is reported with the failure message.
				showMsg(Failed_title, Failed_msg);
			}
		});
	}

	/**
	 * Logs the Base64 of the SHA-1 digest of each signing certificate. 20 digest bytes give 28
	 * characters, plus a newline from Base64.DEFAULT.
	 */
	private void getAppKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// One hash is logged per signing certificate; a missing package is ignored without a
			// log.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.e("Hash key", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}  
}
