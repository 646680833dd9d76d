/*
 * Runs the app's main menu. Eight image buttons open content screens, store pages or dialogs,
 * while an AdServices background service is driven through one reused Intent whose Task extra
 * names the action. Each menu tap raises the static MenuCounter, and onResume or a dialog's back
 * key turns certain counts into full-screen ad requests through showAdd. Ad state is shared in two
 * ways: through the AD_SERVICES preferences, which are reset in onCreate, and through a broadcast
 * receiver that is created in onCreate, registered in onResume and unregistered in onPause. When a
 * banner-loaded broadcast first arrives, the static heightPixels is set and the bottom ad strip is
 * sized, and later screens reuse that height.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

public class MenuActivity extends Activity 
{

 ImageView mantra, aarti,names,gayatri,chalisa,more,about,exit;
 ImageView adView;
 BroadcastReceiver broadcastReceiver;
 /**
  * Shared across screens and never reset by onCreate. Only onResume at 4 or more taps and a
  * dialog's back key at exactly 3 set it back to 0.
  */
 public static int MenuCounter=0;
 public static int MainAdCounter=0;
 /**
  * Pixel height of the smart banner once a load broadcast arrives, and 0 before that.
  * SetSimpleText reads and writes this same field, and startMyService sends only whether it is 0.
  */
 public static int heightPixels=0;
 /**
  * Serves both as the action the receiver listens for and as the Class extra sent to the service,
  * which ties the two to this screen.
  */
 final String INTENT_FILTER="MenuActivity";
 /**
  * One Intent is reused for every service call. Each startMyService overwrites its extras, and
  * stopMyService stops the service this same Intent names.
  */
 Intent i=null;
 /**
  * Set by the Exit button of the confirm dialog; onResume finishes the activity while it is true.
  */
 boolean isExit=false;
    
   
 @Override
 protected void onCreate(Bundle savedInstanceState) 
 {
        super.onCreate(savedInstanceState);
        // Stops any AdServices instance still running before AdOnCreate starts a fresh one; the
        // call also creates the shared Intent i.
        stopMyService();        
        setContentView(R.layout.menu);
       
        mantra= (ImageView) findViewById(R.id.mantrajaap);
        aarti = (ImageView)findViewById(R.id.aarti);
        names = (ImageView)findViewById(R.id.names);
        gayatri = (ImageView)findViewById(R.id.gayatri);
        chalisa = (ImageView)findViewById(R.id.chalisa);
        more = (ImageView)findViewById(R.id.moreapps);
       about = (ImageView)findViewById(R.id.aboutus);
       exit= (ImageView)findViewById(R.id.exit);
       
        addListnerOnMantra();
        addListnerOnAarti();
        addListnerOnNames();
        addListnerOnGayatri();
        addListnerOnchalisa();
        addListnerOnMoreApps();
        addListnerOnAboutUs();
        addListnerOnExit();
        showAdd(false);   
        AdOnCreate();
       
    }
    
//////////////////////////////////////////ADs/////////////////////////////////////////////////////////////////////////////////////
    
    private void AdOnCreate() 
    {
		// Must be 0 before startMyService(AD_LOAD_BANNER) below, so the service is told that no
		// banner is known yet.
		heightPixels=0;
		// commit writes the five zeroed flags synchronously, so they are stored before the banner
		// request below goes out.
		resetIntPreference();
		startMyService(AdServices.AD_LOAD_BANNER);
		registerBroadcastReceivers();        
        adView = (ImageView)findViewById(R.id.ad);
   	    // heightPixels is 0 at this point, so the ad strip starts collapsed until the receiver
   	    // sizes it.
   	    adView.getLayoutParams().height =heightPixels;
	}
    private void AdOnPause() 
    {
    	startMyService(AdServices.AD_PAUSE);
    	// Paired with the registration in AdOnResume. Android calls onResume after onCreate, so
    	// the receiver built in onCreate is registered before this first runs.
    	if(broadcastReceiver!=null){unregisterReceiver(broadcastReceiver);}
	}
    private void AdOnResume() 
    {  
    	if(broadcastReceiver!=null)
    	{
    		 // Accepts only broadcasts whose action is INTENT_FILTER, the same name handed to the
    		 // service as the Class extra.
    		 IntentFilter intentFilter = new IntentFilter(INTENT_FILTER);
             registerReceiver(broadcastReceiver,intentFilter);
    	}
    	startMyService(AdServices.AD_RESUME);
	}
	private void AdOnDestroy() 
	{
		 stopMyService();
	}
	private void registerBroadcastReceivers() 
	{		
		// Only builds the receiver; it is registered in AdOnResume.
		broadcastReceiver = new BroadcastReceiver() 
		{
            @Override
            public void onReceive(Context context, Intent intent) 
            {
            	int bannerLoaded=intent.getIntExtra("bannerLoaded", 0);
            	if(bannerLoaded==1)
            	{
            		// A height of 0 means the strip is still collapsed, so the strip is sized once
            		// and later bannerLoaded broadcasts leave it alone.
            		if(adView.getLayoutParams().height==0)
            		{
            			// Kept in the static field, so SetSimpleText opens with its ad strip
            			// already at this height.
            			heightPixels=AdSize.SMART_BANNER.getHeightInPixels(MenuActivity.this);
                		// New params replace the old ones: the width wraps its content and the
                		// view is pinned to the bottom of its RelativeLayout parent.
                		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		heightPixels);
                		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                		adView.setLayoutParams(params);
            		}
            	}
    		}
        };
	}
	public void startMyService(int task)
	{
		if(i==null){i=new Intent(MenuActivity.this,AdServices.class);}
        	if(i!=null)
        	{
	        	i.putExtra("Task", task);
	        	i.putExtra("Class",INTENT_FILTER);
	        	// Only a 0/1 flag goes out, not the pixel count. A heightPixels of 150 sends 1,
	        	// and 0 sends 0.
	        	if(heightPixels==0)
	        	{i.putExtra("heightPixels", 0);}
	        	else{i.putExtra("heightPixels", 1);}
	        	startService(i);
        	}
	}
	public void stopMyService()
	{
		if(i==null){i=new Intent(MenuActivity.this,AdServices.class);}
	        if(i!=null)
	        {
	        	stopService(i);
	        }
	}
	/**
	 * Clears the exit and ad-loaded flags read later, such as fullScreenAdLoaded in showAdd and
	 * fullScreenAdExitLoaded in myexit.
	 */
	public void resetIntPreference() 
	{
		SharedPreferences sp = getSharedPreferences("AD_SERVICES", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("isexitPause", 0);
        editor.putInt("isexit", 0);
        editor.putInt("fullScreenAdLoaded", 0);
        editor.putInt("fullScreenAdExitLoaded", 0);
        editor.putInt("NativeAdLoaded", 0);
        editor.commit();
	}
	/**
	 * All ad flags live in the private AD_SERVICES preferences file (mode 0), which the reset and
	 * read methods use too.
	 */
	public void writeIntPreference(String keyValue, int value) 
	{
		SharedPreferences sp = getSharedPreferences("AD_SERVICES", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(keyValue, value);
        editor.commit();
	}
	public int readIntPreference(String keyValue,int defaultValue) 
	{
		SharedPreferences sp = getSharedPreferences("AD_SERVICES", 0);
		return sp.getInt(keyValue, defaultValue);
	}
//////////////////////////////////////////Activity Life cycle/////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Registers the receiver and sends AD_RESUME even when the activity is about to finish;
		// onPause then unregisters it again.
		AdOnResume();
		if(isExit)
    	{
    		finish();
    	}
		else
		{
			// One tap sends showAdd(false), and 2 or 3 taps send nothing. At 4 or more the counter
			// is reset and showAdd(true) is sent. Example: taps 1, 2, 3, 4 give an ad request,
			// nothing, nothing, then a reset plus AD_SHOW_FULL_SCREEN.
			if(MenuCounter==1)
			{showAdd(false);}
			else if(MenuCounter>=4)
			{MenuCounter=0;showAdd(true);}
		}
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		AdOnPause();
	}

//////////////////////////////////////////ADs/////////////////////////////////////////////////////////////////////////////////////

	public void showAdd(boolean formBackPressed)
	{
		// formBackPressed false sends AD_CREATE_FULL_SCREEN unless fullScreenAdLoaded is LOADED.
		// True always sends AD_SHOW_FULL_SCREEN. Exceptions are swallowed, so ad problems never
		// reach the caller.
		try
		{
			if(formBackPressed==false)
			{	
				if(readIntPreference("fullScreenAdLoaded",0)!=AdServices.LOADED)
				{
					startMyService(AdServices.AD_CREATE_FULL_SCREEN);
				}
				
			}
			else
			{
				startMyService(AdServices.AD_SHOW_FULL_SCREEN);
			}
		}
		catch(Exception e){}
	}
//////////////////////////////////////////Dialogs/////////////////////////////////////////////////////////////////////////////////////
    
	public void myexit() 
	{
		// Opened by the back key. It offers Exit, Cancel and Rate us.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuActivity.this);
 		alertDialog.setTitle("Confirm Exit...");
 		alertDialog.setIcon(R.drawable.icon);
 		alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener()
 		{
         public void onClick(DialogInterface dialog, int which) 
         {
        	 isExit=true;
        	 // Stored before the exit ad state is checked, so the flag is written whichever branch
        	 // follows.
        	 writeIntPreference("isexit",1);
        	 // NOT_CREATED finishes at once. Any other value goes to the branches below, which
        	 // choose between showing the exit ad and finishing.
        	 if(readIntPreference("fullScreenAdExitLoaded",0)!=AdServices.NOT_CREATED)
        	 {
        		 // With LOADED the activity is not finished here. AD_SHOW_FULL_SCREEN_EXIT is sent,
        		 // and closing is left to the isExit check in onResume. Any other value finishes
        		 // at once.
        		 if(readIntPreference("fullScreenAdExitLoaded",0)==AdServices.LOADED)
        		 {
        			 startMyService(AdServices.AD_SHOW_FULL_SCREEN_EXIT);
        		 }
        		 else if(readIntPreference("fullScreenAdExitLoaded",0)==AdServices.FAILED)
        		 {
        			 finish();
        		 }
        		 else
        		 {
        			 finish();
        		 }
        	 }
        	 else
        	 {
        		 finish();
        	 }
         }
 		});
 		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
 		{
         // An AlertDialog closes on its own after a button click, so Cancel needs no code.
         public void onClick(DialogInterface dialog, int which)
         {
             
         }
 		});
 		// Opens this app's store page through openURL, which drops any failure.
 		alertDialog.setNeutralButton("Rate us", new DialogInterface.OnClickListener() 
 		{
          public void onClick(DialogInterface dialog, int which)
          { openURL("market://details?id=com.mivevan.durgamantra");}
 		});
 		alertDialog.show();
	}
	public void openURL(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Like the other store links, a device with no handler for the link does nothing.
		try{startActivity(i);}
		catch(Exception e){}
	}
	@Override
	public void onBackPressed() 
	{
		// The back key never closes the menu directly; it always goes through the confirm dialog.
		myexit();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		AdOnDestroy();
		try
		{
			// Detaches drawables across the menu tree so they no longer hold references back to
			// the views; any exception here is swallowed.
			unbindDrawables(findViewById(R.id.menurelative));
			System.gc();
		}
		catch(Exception e){}
	}
	/**
	 * Walks the tree depth-first, so children are handled before their parent's removeAllViews and
	 * the loop's indexes stay valid. Each recursive call has its own try, so a failing child is
	 * skipped and its siblings are still processed.
	 */
	private void unbindDrawables(View view) 
	{
	  try
	  {
		     if (view.getBackground() != null) {
		          view.getBackground().setCallback(null);
		     }
		     if (view instanceof ViewGroup) {
		          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		               unbindDrawables(((ViewGroup) view).getChildAt(i));
		          }
		           ((ViewGroup) view).removeAllViews();
		     }
	  }
	  catch(Exception e){}
	}
	/**
	 * Dialog for the Mantra button. Each of its three images stores its aartiid (1 to 3) in
	 * MantraActivity.PREFS and opens MantraActivity.
	 */
	private void option()
	{
		final Dialog dialog = new Dialog(MenuActivity.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(true);
		
		// Returning false leaves the back key its normal effect, so the cancelable dialog still
		// closes. At exactly 3 taps the counter resets and showAdd(false) is called.
		dialog.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if(keyCode==KeyEvent.KEYCODE_BACK)
				{
					if(MenuCounter==3){MenuCounter=0;showAdd(false);}
				}
				return false;
			}
		});
		
		ImageView ImgAarti_1 = (ImageView)dialog.findViewById(R.id.aarti_1);
    	ImageView ImgAarti_2 = (ImageView)dialog.findViewById(R.id.aarti_2);
    	ImageView ImgAarti_3 = (ImageView)dialog.findViewById(R.id.aarti_3);
    	
		SharedPreferences sp = getSharedPreferences(MantraActivity.PREFS, 0);
        final SharedPreferences.Editor editor = sp.edit();
        // Set to 1 as soon as the dialog opens, so the stored value is 1 until a choice is tapped.
        editor.putInt("aartiid", 1);
        editor.commit();
        
        // All three listeners share the one editor above, and each commits its id before
        // startActivity.
        ImgAarti_1.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				editor.putInt("aartiid", 1);
				editor.commit();
				Intent intent = new Intent(MenuActivity.this, MantraActivity.class);
				startActivity(intent);
			}
		});
        ImgAarti_2.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				editor.putInt("aartiid", 2);
				editor.commit();
				Intent intent = new Intent(MenuActivity.this, MantraActivity.class);
				startActivity(intent);
			}
		});
        ImgAarti_3.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				editor.putInt("aartiid", 3);
				editor.commit();
				Intent intent = new Intent(MenuActivity.this, MantraActivity.class);
				startActivity(intent);
			}
		});
        dialog.show();
	}
//////////////////////////////////////////Listners/////////////////////////////////////////////////////////////////////////////////////
	
	private void addListnerOnMantra() 
    {	
          mantra.setOnClickListener(new OnClickListener() {
 
              @Override
              public void onClick(View arg0) {
            	  MenuCounter++;
            	  option();
              }
          });
    }
	private void addListnerOnAarti() 
    {
		// The editor is made once, when the listener is set up, and is reused on every tap.
		SharedPreferences sp = getSharedPreferences(MantraActivity.PREFS, 0);
        final SharedPreferences.Editor editor = sp.edit();
		aarti.setOnClickListener(new OnClickListener() 
		{ 
              @Override
              public void onClick(View arg0) {
            	  MenuCounter++;
            	  // Stored before SetText starts; the Chalisa button writes 6 under the same key.
            	  editor.putInt("aartiid", 1);
				  editor.commit();                
            	  Intent intent = new Intent(MenuActivity.this, SetText.class);
				  startActivity(intent);
              }
        });
    }
    private void addListnerOnNames() 
    {
		names.setOnClickListener(new OnClickListener() 
		{  
              @Override
              public void onClick(View arg0) {
            	  MenuCounter++;
            	  // Opens SetSimpleText without touching aartiid.
            	  Intent intent = new Intent(MenuActivity.this, SetSimpleText.class);
              	  startActivity(intent);
              }
        });
    }
    private void addListnerOnGayatri() 
    {
		gayatri.setOnClickListener(new OnClickListener() 
	 			{  
			           @Override
			           public void onClick(View arg0) 
			           {
			        	   try
			        	   {
			        		   // The counter rises even when the store page cannot be opened,
			        		   // because the increment runs first inside the try.
			        		   MenuCounter++;
			        		   Intent intent = new Intent(Intent.ACTION_VIEW);
			        		   intent.setData(Uri.parse("market://details?id=com.mivevan.gayatrimantra"));
			        		   startActivity(intent);
			        	   }
			        	   catch(Exception e){}
			           }
	     });
    }
    private void addListnerOnchalisa() 
    {
    	SharedPreferences sp = getSharedPreferences(MantraActivity.PREFS, 0);
        final SharedPreferences.Editor editor = sp.edit();
		chalisa.setOnClickListener(new OnClickListener() 
	 			{  
			           @Override
			           public void onClick(View arg0) 
			           {
			        	   MenuCounter++;
			        	   editor.putInt("aartiid", 6);
						   editor.commit(); 
			        	   Intent intent = new Intent(MenuActivity.this, SetText.class);
			              	startActivity(intent);
			        	   
			           }
	     });
    }
    private void addListnerOnMoreApps() 
    {
    	more.setOnClickListener(new OnClickListener() 
	 			{  
			           @Override
			           public void onClick(View arg0) 
			           {
			        	   try
			        	   {
			        		   // As with Gayatri, the tap still counts if no app can open the
			        		   // store search.
			        		   MenuCounter++;
			        		   Intent intent = new Intent(Intent.ACTION_VIEW);
			        		   intent.setData(Uri.parse("market://search?q=pub:Mivevan"));
			        		   startActivity(intent);
			        	   }
			        	   catch(Exception e){}
			           }
	     });
    }
   
    private void addListnerOnAboutUs() 
    {
    	about.setOnClickListener(new OnClickListener() 
	 			{  
			           @Override
			           public void onClick(View arg0) 
			           {
			        	   MenuCounter++;
			        	   Intent intent = new Intent(MenuActivity.this, AboutUs.class);
                     	   startActivity(intent);
			           }
	     });
    }
    private void addListnerOnExit() 
    {
    	exit.setOnClickListener(new OnClickListener() 
	 			{  
			           @Override
			           public void onClick(View arg0) 
			           {
			        	   try
			        	   {
			        		   MenuCounter++;
			        		   // The exit dialog reuses the aarti_1 and aarti_2 ids from dialog2
			        		   // and gives both views their own backgrounds.
			        		   final Dialog dialog = new Dialog(MenuActivity.this, R.style.FullHeightDialog);
			     			   dialog.setContentView(R.layout.dialog2);
			     			   dialog.setCancelable(true);
			     			  dialog.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
								{
									// Same back-key rule as in option(): the counter is logged,
									// and exactly 3 resets it and calls showAdd(false).
									if(keyCode==KeyEvent.KEYCODE_BACK)
									{
										Log.e("option",MenuCounter + "");
										if(MenuCounter==3){MenuCounter=0;showAdd(false);}
									}
									
									return false;
								}
							      });
			     			   ImageView ImgLike = (ImageView)dialog.findViewById(R.id.aarti_1);
			     			   ImageView ImgShare = (ImageView)dialog.findViewById(R.id.aarti_2);
			     			  
			     			   ImgLike.setBackgroundResource(R.drawable.dialog_1);
			     			   ImgShare.setBackgroundResource(R.drawable.dialog_2);
			     			  	
			     			   ImgLike.setOnClickListener(new OnClickListener()
			     		        {
			     					@Override
			     					public void onClick(View v) 
			     					{
			     						System.gc();  
	                        			Runtime.getRuntime().gc();  
			     						// Both images open SocialData, and they are told apart
			     						// only by EXTRA_SESSION_ID, the string "1" here and "2"
			     						// for ImgShare.
			     						Intent i = new Intent(MenuActivity.this, SocialData.class);
			     						String SessionID="1";
			     		    			i.putExtra("EXTRA_SESSION_ID",SessionID);
			     		    			startActivity(i);
			     					}
			     				});
			     		       ImgShare.setOnClickListener(new OnClickListener()
			     		        {
			     					@Override
			     					public void onClick(View v) 
			     					{
			     						System.gc();  
	                        			Runtime.getRuntime().gc();
			     						Intent i = new Intent(MenuActivity.this, SocialData.class);
			     						String SessionID="2";
			     		    			i.putExtra("EXTRA_SESSION_ID",SessionID);
			     		    			startActivity(i);
			     					}
			     				});
			     		        dialog.show();
			        	   }
			        	   catch(Exception e){}
			        	   
			           }
	     });
    }
}
