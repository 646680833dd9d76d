/*
 * Shows the text of the raw names resource in one TextView, sized from a dimension, above the same
 * bottom ad strip as the menu. The ad code follows MenuActivity: a receiver is built in onCreate,
 * registered in onResume and unregistered in onPause, and one reused Intent drives AdServices.
 * Both screens share the static MenuActivity.heightPixels.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class SetSimpleText extends Activity
{
	TextView textView;
	BroadcastReceiver broadcastReceiver;
	ImageView adView;
	int size;
	/**
	 * Created on the first startMyService and reused; each call overwrites its Task, Class and
	 * heightPixels extras.
	 */
	Intent i=null;
	final String INTENT_FILTER="SetSimpleText";
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simpletxt);
		
		textView=(TextView)findViewById(R.id.Text);
		settext();
		AdOnCreate();
	}
	private void AdOnCreate() 
    {
		registerBroadcastReceivers();
		adView = (ImageView)findViewById(R.id.ad);
   	    // Starts at the height the menu or an earlier banner broadcast stored. A value of 0 keeps
   	    // the strip collapsed until this screen's receiver sizes it.
   	    adView.getLayoutParams().height =MenuActivity.heightPixels;
	}
    private void AdOnPause() 
    {
    	startMyService(AdServices.AD_PAUSE);
    	if(broadcastReceiver!=null){unregisterReceiver(broadcastReceiver);}
	}
    private void AdOnResume() 
    {
    	if(broadcastReceiver!=null)
    	{
    		 IntentFilter intentFilter = new IntentFilter(INTENT_FILTER);
             registerReceiver(broadcastReceiver,intentFilter);
    	}
    	startMyService(AdServices.AD_RESUME);
	}
    private void registerBroadcastReceivers() 
	{		
		broadcastReceiver = new BroadcastReceiver() 
		{
            @Override
            public void onReceive(Context context, Intent intent) 
            {
            	int bannerLoaded=intent.getIntExtra("bannerLoaded", 0);
            	if(bannerLoaded==1)
            	{
            		// Sizes the strip only while its height is still 0, and writes the shared
            		// static so later screens see the same value.
            		if(adView.getLayoutParams().height==0)
            		{
            			MenuActivity.heightPixels=AdSize.SMART_BANNER.getHeightInPixels(SetSimpleText.this);
                		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		MenuActivity.heightPixels);
                		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                		adView.setLayoutParams(params);
            		}
            	}
    		}
        };
	}
    public void startMyService(int task)
	{
		if(i==null){i=new Intent(SetSimpleText.this,AdServices.class);}
        	if(i!=null)
        	{
	        	i.putExtra("Task", task);
	        	// Class is "SetSimpleText", the same action this screen's receiver filters on.
	        	i.putExtra("Class",INTENT_FILTER);
	        	// Sends a 0/1 flag based on the shared height, not the height itself.
	        	if(MenuActivity.heightPixels==0)
	        	{i.putExtra("heightPixels", 0);}
	        	else{i.putExtra("heightPixels", 1);}
	        	startService(i);
        	}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		AdOnPause();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		AdOnResume();
	}
	private void settext() 
	{
		// getDimensionPixelSize rounds the dimension to whole pixels, and setTextSize(float) takes
		// that number in sp units.
		size=getResources().getDimensionPixelSize(R.dimen.text_engname_size);
		textView.setTextSize(size);
		textView.setText(readTxt());
	}
	
	private String readTxt() {

        InputStream inputStream = getResources().openRawResource(R.raw.names);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
                // Each line gets a trailing newline, so three lines give text ending in '\n' and
                // an empty resource gives an empty string.
                while (( line = buffreader.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                }

        } catch (IOException e) {
                // A read failure returns null instead of partial text. The finally block still
                // closes the reader, which also closes the raw stream beneath it.
                return null;
        } finally {
                try {
                        buffreader.close();
                } catch (IOException e) {
                }
        }
        return text.toString();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Detaches the drawables under the root layout; failures are caught inside
		// unbindDrawables.
		unbindDrawables(findViewById(R.id.relsimplesel));
		System.gc();
	}	

	/**
	 * The same depth-first walk as in MenuActivity: children come first, then removeAllViews, with
	 * a try at each level so one failing child does not stop its siblings.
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
}
