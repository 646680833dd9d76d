/*
 * Plays a chosen mantra recording a set number of times, curling a page on each repeat, and also
 * plays one-shot shankh and bell sounds. A dialog schedules a daily repeating alarm through
 * AlarmManager and keeps its state in the "mantra" SharedPreferences file. The flags flag_play,
 * flag_pause and flag_stop decide what the play/pause and stop/alarm buttons show and do. Each
 * completed run, tap or dialog action updates these flags together. Ad handling talks to
 * AdServices by sending intents whose "Task" extra is an AdServices constant, and it listens for a
 * broadcast that sizes the banner. When the launching intent carries a true "Alarm" extra,
 * playback starts at once using the song and repeat count stored with the alarm.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.util.Calendar;

public class MantraActivity extends Activity
{
	/**
	 * This value is used both as the action the ad receiver is registered for and as the "Class"
	 * extra sent to AdServices.
	 */
	final String INTENT_FILTER = "MantraActivity";
	Context context;
	/**
	 * This is the preference file holding the song id and every alarm key: id, dt, tt, date, time,
	 * year..minute, year1..minute1, count and repeatid.
	 */
	public static String PREFS = "mantra"; 
	ImageView im_11, im_21, im_51, im_108;
	ImageView pauseView, stopView, shankhimg, bellimg;
	ImageView dateimg, timeimg, subimg, canclimg;
	private RadioGroup radioGroup;
	private RadioButton radioButton0, radioButton1, radioButton2, radioButton3;
	Dialog mDialog;
	/**
	 * The field is public and static. This class only reads it in onPause/onResume and clears it
	 * after resuming playback.
	 */
	public static boolean onPause = false;
	PageCurlView pageCurlView;
	TextView txt_num, textDate, textTime;
	/**
	 * This counts completed repeats starting from zero, so the counter text shows count + 1.
	 */
	int count = 0;
	/**
	 * This is the index of the last repeat, one less than the total. For example, 10 means 11
	 * plays, shown as "x/11".
	 */
	int play_sound = 10;
	/**
	 * flag_play is true while the play image is showing (idle or paused). flag_pause is true once
	 * mp has been started, so play resumes mp instead of creating a new one. flag_stop is true
	 * while the stop image is showing and false while the alarm image is showing.
	 */
	boolean flag_play = true;
	boolean flag_pause = false;
	boolean flag_stop = false;
	boolean alarm = false;
	MediaPlayer mp;
	MediaPlayer shmp, blmp; 	//shankh, bell
	boolean checked = true;
	boolean setalarm = false;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int amPmIndex;
	String amPm = null;
	/**
	 * playsound uses this value to pick a recording. Values 1 to 3 are handled.
	 */
	int song_id = 1;
	/**
	 * This holds the 12-hour form of hour, paired with amPm for the time text.
	 */
	int hr = 0;
	Intent serviceIntent=null;
	private BroadcastReceiver broadcastReceiver;
	ImageView adView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		song_id = getSharedPreferences(PREFS, 0).getInt("aartiid", 1);
		
		context = this;
		setContentView(R.layout.main);
		
		pageCurlView = (PageCurlView) findViewById(R.id.PageCurlView);
		
		pageCurlView.CurlPage();

		im_11 = (ImageView)findViewById(R.id.img_11);
		im_21 = (ImageView)findViewById(R.id.img_21);
		im_51 = (ImageView)findViewById(R.id.img_51);
		im_108 = (ImageView)findViewById(R.id.img_108);
		txt_num = (TextView) findViewById(R.id.text_count);
		
		im_11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target only changes while count is below the new total. For example, at
				// count 15, tapping 11 is ignored, because play_sound 10 would end the run at the
				// very next completion.
				if (count < 11) {
					play_sound = 10;
					txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
				}
			}
		});
		im_21.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count < 21) {
					play_sound = 20;
					txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
				}
			}
		});
		im_51.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count < 51) {
					play_sound = 50;
					txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
				}
			}
		});
		im_108.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count < 108) {
					play_sound = 107;
					txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
				}
			}
		});
		
		pauseView = (ImageView)findViewById(R.id.pause);
		stopView = (ImageView)findViewById(R.id.stop);
		shankhimg = (ImageView)findViewById(R.id.shankh);
		bellimg = (ImageView)findViewById(R.id.bel);
		
		shankhimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playshankh();
			}
		});
		bellimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playbell();
			}
		});
		
		// When the activity is opened by the alarm, playback starts before the listeners are
		// attached below.
		alarm = getIntent().getBooleanExtra("Alarm", false);
		SharedPreferences spPreferences = getSharedPreferences(PREFS, 0);
		
		//Check if activity opens from alarm
		if(alarm)
		{
			// The alarm fires again each day, so a launch keeps it saved ("id" 1111, pickers on its
			// date and time) and the dialog can still cancel it; the song and repeat count come
			// from what was stored with the alarm.
			SharedPreferences.Editor editor = spPreferences.edit();
			editor.putInt("id", 1111);
			editor.putInt("dt", 1);
			editor.putInt("tt", 1);
        	editor.commit();			
			
			// repeatid and count were written by the dialog's set button. count holds a retcount
			// value such as 10, 20, 50 or 107.
			song_id = spPreferences.getInt("repeatid", 1);
			play_sound = spPreferences.getInt("count", 10);
			// playalarm sets flag_play to false first, so addListnerOnPause then shows the pause
			// image.
			playalarm(song_id);
			
		}
		
		// These calls must follow the alarm branch, because both pick their button images from the
		// flags as they stand.
		addListnerOnPause();
		addListnerOnStop();
				
		AdOnCreate();
	}//end of on create
	
	private void AdOnCreate() {
		// The counter grows on every creation, and onResume uses it to decide between preloading
		// and showing a full-screen ad.
		MenuActivity.MainAdCounter++;
		registerBroadcastReceivers();
		adView = (ImageView) findViewById(R.id.ad);
		// A shared height of 0 keeps the ad view collapsed until the receiver hears that a banner
		// has loaded.
		adView.getLayoutParams().height = MenuActivity.heightPixels;
	}

	private void AdOnPause() {
		// The pause task is sent before the receiver is unregistered. AdOnResume registers the
		// receiver again, so register and unregister stay paired across the lifecycle.
		startMyService(AdServices.AD_PAUSE);
		if(broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}
	
	private void AdOnResume() {
		
		if(broadcastReceiver != null) {
			IntentFilter intentFilter = new IntentFilter(INTENT_FILTER);
			registerReceiver(broadcastReceiver, intentFilter);
		}
		startMyService(AdServices.AD_RESUME);
	}
	
	private void registerBroadcastReceivers() {
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver acts only when bannerLoaded is 1 and the view is still collapsed.
				// It stores the smart-banner height in MenuActivity.heightPixels and pins the view
				// to the bottom, so later broadcasts change nothing.
				int bannerLoaded = intent.getIntExtra("bannerLoaded", 0);
				if(bannerLoaded == 1) {
					if(adView.getLayoutParams().height == 0) {
						MenuActivity.heightPixels = AdSize.SMART_BANNER.getHeightInPixels(MantraActivity.this);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									MenuActivity.heightPixels);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adView.setLayoutParams(params);
					}
				}
			}
		};
	}
	
	public void startMyService(int task) {
		
		// A single intent is reused, and each call overwrites its Task, Class and heightPixels
		// extras before startService.
		if(serviceIntent == null)
			serviceIntent = new Intent(this, AdServices.class);
			
		if(serviceIntent != null) {
			serviceIntent.putExtra("Task", task);
			serviceIntent.putExtra("Class", INTENT_FILTER);
			// The heightPixels extra is only a flag: 0 when no banner height is known yet, 1
			// otherwise.
			if(MenuActivity.heightPixels == 0) {
				serviceIntent.putExtra("heightPixels", 0);
			}
			else {
				serviceIntent.putExtra("heightPixels", 1);
			}
			startService(serviceIntent);
		}
	}
	
	public int readIntPreference(String keyValue, int defaultValue) {
		// This reads from the "AD_SERVICES" file, not from PREFS.
		SharedPreferences sp = getSharedPreferences("AD_SERVICES", 0);
		return sp.getInt(keyValue, defaultValue);
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        AdOnPause();
        // Playback is paused only when the static onPause flag is set and a recitation is playing
        // (flag_play false). A null or released mp is swallowed by the catch.
        if(onPause && !flag_play) {
             try {
                 mp.pause();
             } catch (Exception e) {}
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        AdOnResume();
        // With the counter at 1, the full-screen ad is only requested for loading. From 3 upward
        // it is shown and the counter restarts at 0, so the next creation makes it 1 again.
        if (MenuActivity.MainAdCounter == 1) {
            showAdd(false);
        }
        else if (MenuActivity.MainAdCounter >= 3) {
        	showAdd(true);
            MenuActivity.MainAdCounter = 0;
        }
        if (onPause && !flag_play) {
            try {
                mp.start();
                onPause = false;
            } catch (Exception e) {}
        }
    }
    
    public void showAdd(boolean show_Add) {
		try {	
			if(!show_Add) {
				// AD_CREATE_FULL_SCREEN_2 is requested only if the stored state is not LOADED.
				if(readIntPreference("fullScreenAdLoaded2", 0) != AdServices.LOADED)
					startMyService(AdServices.AD_CREATE_FULL_SCREEN_2);
			}
			else
				startMyService(AdServices.AD_SHOW_FULL_SCREEN_2);
        } catch(Exception e) {}
    }
    
    @Override
    public void onBackPressed() 
    {
    		// Each player is stopped and released in its own try block, so a null or already
    		// released player does not stop the others from being released.
    		super.onBackPressed();
    		try {
    			mp.stop();
        		mp.release();
    		} catch (Exception e) {}
    		try {
        		shmp.stop();
        		shmp.release();
    		} catch (Exception e) {}
    		try {
        		blmp.stop();
        		blmp.release();
    		} catch (Exception e) {}		
    		
        // After an alarm launch, going back starts MenuActivity instead of only finishing.
        if(alarm)
        {
        	Intent intent = new Intent(MantraActivity.this, MenuActivity.class);
        	startActivity(intent);
        }
    }
    
    private void playalarm(int id)
    {
    	/*mediaplayer on and set play button*/
    	playsound(id);
    	// These flag and image changes match what the first tap on play does, so the buttons
    	// behave as if the user had started playback.
    	flag_pause = true;
    	flag_play = false;
		pauseView.setBackgroundResource(R.drawable.button_pause);
		flag_stop = true;
		stopView.setBackgroundResource(R.drawable.button_stop);
		txt_num.setVisibility(View.VISIBLE);
    }
    
    //Function which sets click listner on play-pause button
	private void addListnerOnPause()
	{		
		// This is called again after a stop or a finished run to reset the image. Setting the
		// listener replaces the one set earlier.
		if(flag_play)
			pauseView.setBackgroundResource(R.drawable.button_play);
		else if(!flag_play)
			pauseView.setBackgroundResource(R.drawable.button_pause);
				
		pauseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There are three cases. While playing, mp is paused. While paused with mp already
				// started (flag_pause), mp resumes. While idle, playsound creates a new player.
				if(!flag_play) {
					mp.pause();
					flag_play = true;
					pauseView.setBackgroundResource(R.drawable.button_play);
				}
				else if(flag_play) {
					if(flag_pause)
						mp.start();
					else {
						playsound(song_id);	
						flag_pause = true;
					}
				flag_play = false;
				pauseView.setBackgroundResource(R.drawable.button_pause);
				}
				// Any tap on play/pause switches the other button to stop mode and shows the
				// counter.
				flag_stop = true;
				stopView.setBackgroundResource(R.drawable.button_stop);
				txt_num.setVisibility(View.VISIBLE);
			}	
			});
	}
	//Function which sets click listener on stop-alarm button
	private void addListnerOnStop()
	{
		if(flag_stop)
			stopView.setBackgroundResource(R.drawable.button_stop);
		else if(!flag_stop)
			stopView.setBackgroundResource(R.drawable.button_alarm);
				
		stopView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In stop mode, all players are released and the activity returns to idle with
				// count 0 and an 11-play target. shmp and blmp are nulled so the next tap
				// recreates them. mp is recreated because flag_pause becomes false.
				if(flag_stop) {
					try {
						mp.stop();
						mp.release();
					} catch (Exception e) {}
					try {
						shmp.stop();
						shmp.release();
						shmp = null;
					} catch (Exception e) {}
					try {
						blmp.stop();
						blmp.release();
						blmp = null;
					} catch (Exception e) {}
					
					count = 0;
					play_sound = 10;
					flag_play = true;
					flag_pause = false;
					txt_num.setVisibility(View.INVISIBLE);
					stopView.setBackgroundResource(R.drawable.button_alarm);
					addListnerOnPause();
					flag_stop = false;
				}
				else if(!flag_stop)
				{
					// In alarm mode, the same button opens the alarm dialog instead.
					setalarmdialog();
				}
			}
		});
	}

	/* this function cancels any previously set alarm */
	private void cancelAlarm()
	{
		/* cancelling the alarm  from alarm manager */
		Intent intent = new Intent(MantraActivity.this, RepeatAlarm.class);
		intent.putExtra("alarm_message", "hi!");
		// The component and request code 99 match setAlarm, so AlarmManager.cancel finds the
		// scheduled alarm. Intent matching ignores extras.
		PendingIntent sender = PendingIntent.getBroadcast(MantraActivity.this, 99, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(sender);	
	}
	//Function which sets the alarm dialog
	private void setalarmdialog()
	{
		final Dialog dialog = new Dialog(MantraActivity.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.alarmdialog);
		final CheckBox alarmon = (CheckBox)dialog.findViewById(R.id.checkBox);
		
		final SharedPreferences sp = getSharedPreferences(PREFS, 0); //creates file if does't exist
		final SharedPreferences.Editor editor = sp.edit();

		// An id of 1111 means an alarm is saved, and the default 1000 means none. The value is
		// read once here, so the set button judges by the state at the moment the dialog opened.
		final int id = sp.getInt("id", 1000);
		dateimg = (ImageView)dialog.findViewById(R.id.setDate);
		timeimg = (ImageView)dialog.findViewById(R.id.setTime);
		subimg = (ImageView)dialog.findViewById(R.id.set);
		canclimg = (ImageView)dialog.findViewById(R.id.cancel);
		textDate = (TextView)dialog.findViewById(R.id.currentDate);
		textTime = (TextView)dialog.findViewById(R.id.currentTime);
		
		radioGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup1);
		radioButton0 = (RadioButton)dialog.findViewById(R.id.radio0);
		radioButton1 = (RadioButton)dialog.findViewById(R.id.radio1);
		radioButton2 = (RadioButton)dialog.findViewById(R.id.radio2);
		radioButton3 = (RadioButton)dialog.findViewById(R.id.radio3);
		
		//Get current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// 0 for AM and 1 for PM.
		amPmIndex = c.get(Calendar.AM_PM);
		if(c.get(Calendar.AM_PM) == 0) {
			amPmIndex = 0;
			amPm = "AM";
		}
		else if (c.get(Calendar.AM_PM) == 1) {
			amPmIndex = 1;
			amPm = "PM";
		}
		// Converts to 12-hour display: 13 becomes 1, 12 stays 12, and 0 becomes 12.
		if(hour > 12)
			hr = hour - 12;
		else if(hour == 0)
			hr = 12;
		else
			hr = hour;
		
		//if an alarm has already been set
		if (id != 1000)
		{
			// The saved values are read back so that pressing set without picking anything
			// reschedules the same date and time.
			year = sp.getInt("year", c.get(Calendar.YEAR));
			month = sp.getInt("month", c.get(Calendar.MONTH));
			day = sp.getInt("day", c.get(Calendar.DAY_OF_MONTH));
			hour = sp.getInt("hour", c.get(Calendar.HOUR_OF_DAY));
			minute = sp.getInt("minute", c.get(Calendar.MINUTE));
			// The saved hour's AM/PM and 12-hour form, so saving again keeps the saved time text.
			setAmPmHour();
			
			// These checks map the stored count to its radio button. The values 10, 20, 50 and 107
			// are the ones retcount produces.
			int ch = sp.getInt("count", 10);
			if (ch == 10)
				radioButton0.setChecked(true);
			else if (ch == 20)
				radioButton1.setChecked(true);
			else if (ch == 50)
				radioButton2.setChecked(true);
			else if (ch == 107)
				radioButton3.setChecked(true);
			alarmon.setChecked(true);
			setstate(true);
			String dat = sp.getString("date", "-/-/-");
			textDate.setText(dat);
			dat = sp.getString("time", "--:--:--");
			textTime.setText(dat);
		}
		else //no alarm set
		{
			alarmon.setChecked(false);
			setstate(false);
			// Calendar months start at 0, so 1 is added and padded. For example, month 4 gives
			// "7/05/2030". The day is not padded.
			if (month + 1 < 10)
				textDate.setText(String.valueOf(day) + "/" + "0" + (month + 1) + "/" + year);
			else
				textDate.setText(String.valueOf(day) + "/" + (month + 1) + "/" + year);
			// For example, hr 9 and minute 7 give "9:07 PM".
			if (minute < 10)
				textTime.setText(String.valueOf(hr) + ":" + 0 + minute + " " + amPm);
			else
				textTime.setText(String.valueOf(hr) + ":" + minute + " " + amPm);
			
		}
		
		//alarm on/off checkbox
		alarmon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(alarmon.isChecked())
				{
					setstate(true);
					checked = true;
				}
				else
				{
					setstate(false);
					checked = false;
				}
			}
		});
		
		dateimg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The "dt" key chooses the picker's starting date: 0 means today, 2 means the
				// value picked earlier in this dialog (year1 and its siblings), and anything else
				// means the saved alarm date.
				if(sp.getInt("dt", 0) == 0) {
					mDialog = new DatePickerDialog(context, datePickerListener, c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
				else if(sp.getInt("dt", 0) == 2) {
					mDialog = new DatePickerDialog(context, datePickerListener, sp.getInt("year1", c.get(Calendar.YEAR)),
							sp.getInt("month1", c.get(Calendar.MONTH)), sp.getInt("day1", c.get(Calendar.DAY_OF_MONTH)));
				}
				else {
					mDialog = new DatePickerDialog(context, datePickerListener, sp.getInt("year", c.get(Calendar.YEAR)),
							sp.getInt("month", c.get(Calendar.MONTH)), sp.getInt("day", c.get(Calendar.DAY_OF_MONTH)));
				}
				mDialog.show();
			}
		});
		
		timeimg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The "tt" key chooses the starting time in the same way: 0 means now, 2 means
				// hour1/minute1, and anything else means the saved alarm time.
				if(sp.getInt("tt", 0) == 0) {
					mDialog = new TimePickerDialog(context, timePickerListener, 
														c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				}
				else if(sp.getInt("tt", 0) == 2) {
					mDialog = new TimePickerDialog(context, timePickerListener, 
														sp.getInt("hour1", c.get(Calendar.HOUR_OF_DAY)), sp.getInt("minute1", c.get(Calendar.MINUTE)), 
																						false);
				}
				else {
					mDialog = new TimePickerDialog(context, timePickerListener,
														sp.getInt("hour", c.get(Calendar.HOUR_OF_DAY)), sp.getInt("minute", c.get(Calendar.MINUTE)), 
																						false);
				}
				mDialog.show();
			}
		});
		
		subimg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The chosen fields are combined into a calendar with seconds set to 0. A time
				// earlier than now is rejected. For example, picking 08:00 today at 09:30 shows
				// the error toast.
				if(alarmon.isChecked())
				{
					Calendar calendar_now = Calendar.getInstance();
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DATE, day);
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					calendar.set(Calendar.SECOND, 0);
					if(calendar.before(calendar_now)) {
						/* the given date & time has already passed */
						setalarm = false;
					}
					else
						setalarm = true;
					
					if(setalarm)
					{
						// If no radio button is checked, the id is -1 and retcount falls to its
						// default of 11.
						int selectedId = radioGroup.getCheckedRadioButtonId();
						setAlarm(calendar);
						editor.putBoolean("alarmSet", true);
						editor.putInt("count", retcount(selectedId));
						editor.putInt("repeatid", song_id);
						if (month + 1 < 10)
							editor.putString("date", String.valueOf(day) + "/" + "0" + (month + 1) + "/" + year);
						else
							editor.putString("date", String.valueOf(day) + "/" + (month + 1) + "/" + year);
						if (minute < 10)
							editor.putString("time", String.valueOf(hr) + ":" + 0 + minute + " " + amPm);
						else
							editor.putString("time", String.valueOf(hr) + ":" + minute + " " + amPm);
						// The raw fields are saved so the dialog and pickers can reopen on this
						// alarm. id 1111 and dt/tt 1 mark it as saved.
						editor.putInt("year", year);
						editor.putInt("day", day);
						editor.putInt("month", month);
						editor.putInt("hour", hour);
						editor.putInt("minute", minute);
						editor.putInt("id", 1111);
						editor.putInt("dt", 1);
						editor.putInt("tt", 1);
			        	editor.commit();
			        	
						Toast.makeText(getApplicationContext(), "Alarm has been setted.", 1000).show();
						dialog.dismiss();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please enter correct date and time.", 1000).show();
					}
						
				}
				else if(!alarmon.isChecked())
				{
					// Unchecking only cancels when an alarm was saved at the moment the dialog
					// opened. It then resets id, dt and tt to their "none" values.
					if(id == 1111)
					{
						cancelAlarm();
						editor.putInt("id", 1000);
						editor.putInt("dt", 0);
						editor.putInt("tt", 0);
						editor.commit();
						
						Toast.makeText(getApplicationContext(), "Alarm has been cancelled.", 1000).show();
						dialog.dismiss();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please enter correct date and time.", 1000).show();
					}
				}
			}
		});
		//Listener on cancel
		canclimg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closing the dialog discards the picker-only state 2, restoring 1 or 0 so the
				// next dialog seeds from the saved alarm or from now.
				if (sp.getInt("id", 1000) == 1111) {
					editor.putInt("dt", 1);
					editor.putInt("tt", 1);
					editor.commit();
				}
				else {
					editor.putInt("dt", 0);
					editor.putInt("tt", 0);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		
		// Dismissing with back or a tap outside the dialog resets dt and tt the same way the
		// cancel button does.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (sp.getInt("id", 1000) == 1111) {
					editor.putInt("dt", 1);
					editor.putInt("tt", 1);
					editor.commit();
				}
				else {
					editor.putInt("dt", 0);
					editor.putInt("tt", 0);
					editor.commit();
				}
				
			}
		});
		
		dialog.show();
	}
	
	/**
	 * This maps a radio id to a play_sound value, one less than 11, 21, 51 or 108 plays. Any other
	 * id gives 11.
	 */
	private int retcount(int Id) {
		int cnt = 11;
		switch (Id) {
		case R.id.radio0:
			cnt = 10;
			break;
		case R.id.radio1:
			cnt = 20;
			break;
		case R.id.radio2:
			cnt = 50;
			break;
		case R.id.radio3:
			cnt = 107;
			break;
		default:
			cnt = 11;
			break;
		}
		return cnt;
	}
	/**
	 * This enables or disables the date, time and count controls together and recolours their
	 * text. It is used by the checkbox and when the dialog opens.
	 */
	private void setstate(boolean state) {
		if (state) 
		{
			dateimg.setEnabled(true);
			dateimg.setClickable(true);
			dateimg.setFocusable(true);
			timeimg.setEnabled(true);
			timeimg.setClickable(true);
			timeimg.setFocusable(true);
			textDate.setTextColor(getResources().getColor(R.color.text_sel));
			textTime.setTextColor(getResources().getColor(R.color.text_sel));
			radioButton0.setEnabled(true);
			radioButton0.setClickable(true);
			radioButton0.setFocusable(true);
			radioButton0.setTextColor(getResources().getColor(R.color.text_sel));
			radioButton1.setEnabled(true);
			radioButton1.setClickable(true);
			radioButton1.setFocusable(true);
			radioButton1.setTextColor(getResources().getColor(R.color.text_sel));
			radioButton2.setEnabled(true);
			radioButton2.setClickable(true);
			radioButton2.setFocusable(true);
			radioButton2.setTextColor(getResources().getColor(R.color.text_sel));
			radioButton3.setEnabled(true);
			radioButton3.setClickable(true);
			radioButton3.setFocusable(true);
			radioButton3.setTextColor(getResources().getColor(R.color.text_sel));
		}
		else
		{
			dateimg.setEnabled(false);
			dateimg.setClickable(false);
			dateimg.setFocusable(false);
			timeimg.setEnabled(false);
			timeimg.setClickable(false);
			timeimg.setFocusable(false);
			textDate.setTextColor(getResources().getColor(R.color.text_unsel));
			textTime.setTextColor(getResources().getColor(R.color.text_unsel));
			radioButton0.setEnabled(false);
			radioButton0.setClickable(false);
			radioButton0.setFocusable(false);
			radioButton0.setTextColor(getResources().getColor(R.color.text_unsel));
			radioButton1.setEnabled(false);
			radioButton1.setClickable(false);
			radioButton1.setFocusable(false);
			radioButton1.setTextColor(getResources().getColor(R.color.text_unsel));
			radioButton2.setEnabled(false);
			radioButton2.setClickable(false);
			radioButton2.setFocusable(false);
			radioButton2.setTextColor(getResources().getColor(R.color.text_unsel));
			radioButton3.setEnabled(false);
			radioButton3.setClickable(false);
			radioButton3.setFocusable(false);
			radioButton3.setTextColor(getResources().getColor(R.color.text_unsel));
		}
	}
		
	/* this function sets the alarm */
	public void setAlarm(Calendar calendar)
	{
		try {
			Intent intent = new Intent(MantraActivity.this, RepeatAlarm.class);
			intent.putExtra("alarm_message", "hi!");
			// FLAG_UPDATE_CURRENT keeps one PendingIntent for code 99. Cancelling first replaces
			// any earlier schedule. RTC_WAKEUP fires at the wall-clock time even while the device
			// sleeps, then repeats every day.
			PendingIntent sender = PendingIntent.getBroadcast(MantraActivity.this, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Get the AlarmManager service
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
		} catch(Exception e) {
			e.printStackTrace();
		}
	    	    
	}
	
	DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;			

			SharedPreferences sp = getSharedPreferences(PREFS, 0); //creates file if does't exist
			SharedPreferences.Editor editor = sp.edit();
			// The picked date goes to year1, month1 and day1, and dt 2 marks it as picked. The
			// saved alarm keys change only when set is pressed.
			editor.putInt("year1", year);
			editor.putInt("day1", day);
			editor.putInt("month1", month);
			editor.putInt("dt", 2);
			editor.commit();
			int mn = month+1;
			if (mn < 10)
				textDate.setText(String.valueOf(day) + "/" + "0" + mn + "/" + year);
			else
				textDate.setText(String.valueOf(day) + "/" + mn + "/" + year);
		}
	};
		
	TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
						
			SharedPreferences sp = getSharedPreferences(PREFS, 0); //creates file if does't exist
			SharedPreferences.Editor editor = sp.edit();
			// The picked time goes to hour1 and minute1, and tt 2 marks it as picked.
			editor.putInt("hour1", hour);
			editor.putInt("minute1", minute);
			editor.putInt("tt", 2);
			editor.commit();
			// This refreshes hr and amPm from the picked hour. For example, 13:05 shows "1:05 PM".
			setAmPmHour();
			if (minute < 10)
				textTime.setText(String.valueOf(hr) + ":" + 0 + minute + " " + amPm);
			else
				textTime.setText(String.valueOf(hr) + ":" + minute + " " + amPm);
		}
	};
	
	/* sets amPm and the 12-hour hr from hour */
	private void setAmPmHour()
	{
		// hour is 0 to 23, so 12 and later are PM, and 0 shows as 12.
		if (hour < 12)
			amPm = "AM";
		else 
			amPm = "PM";
		// For example, hour 0 shows as 12 AM, 12 shows as 12 PM, and 23 shows as 11 PM.
		if(hour > 12)
			hr = hour - 12;
		else if(hour == 0)
			hr = 12;
		else
			hr = hour;
	}
	
	//Function to play shankh
	private void playshankh()
	{
		try {
			// The player is created lazily. seekTo(0) restarts it if it is tapped mid-sound. On
			// completion it is released and nulled, so the next tap creates it again.
			if(shmp == null) {
				shmp = MediaPlayer.create(context, R.raw.shankh);
			}
	        shmp.seekTo(0);
	        shmp.setLooping(false);
	        shmp.start();
	        shmp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						shmp.stop();
						shmp.release();
						shmp = null;
					} catch (Exception e) {}
				}
			} );
		}catch(Exception e){}
	}
	//Function to play bell
	private void playbell()
	{
		try {
			// The bell works like playshankh: it is created lazily, restarted from 0, and released
			// and nulled when it completes.
			if(blmp == null) {
				blmp = MediaPlayer.create(context, R.raw.bell);
			}
			blmp.seekTo(0);
			blmp.setLooping(false);
	        blmp.start();
	        blmp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						blmp.stop();
						blmp.release();
						blmp = null;
					} catch (Exception e) {}
				}
			} );
		}catch(Exception e){}
	}
	
	public void playsound(int id)
	{
		try
		{
			txt_num.setVisibility(View.VISIBLE);
			// The counter text is set before the player starts. For example, count 0 and
			// play_sound 20 show "1/21".
			txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
			// Each of ids 1 to 3 creates a new player. For any other id, mp is not replaced.
			if(id == 1)
				mp = MediaPlayer.create(context, R.raw.ya_devi);
			else if(id == 2)
				mp = MediaPlayer.create(context, R.raw.sarvmangal);
			else if(id == 3)
			     mp = MediaPlayer.create(context, R.raw.durge_durghat);
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Here mp is the completed player passed in. While count is below play_sound,
					// the player restarts, and the counter and page curl advance. For example,
					// play_sound 10 plays 11 times, showing 1/11 through 11/11.
					if(count < play_sound) {
						count++;
						mp.seekTo(0);
						mp.start();
					    txt_num.setText(String.valueOf(count + 1) + "/" + (play_sound + 1));
					    pageCurlView.CurlPage();
				    }
					else {
						try {
							// When the last repeat ends, a full-screen ad is requested and the
							// player is released. All flags return to idle, so the buttons show
							// play and alarm again.
							showAdd(true);
							count = 0;
							mp.stop();
							mp.release();
							flag_pause = false;
							flag_play = true;
							flag_stop = false;
							addListnerOnPause();
							txt_num.setVisibility(View.INVISIBLE);
							stopView.setBackgroundResource(R.drawable.button_alarm);
						 } catch (Exception e) {}
					   }
					}
				});
			mp.setLooping(false);
	        mp.start();
		}catch(Exception e){}
	}

	 /**
	  * This recursively detaches the background callbacks of the view and every child, then
	  * empties each ViewGroup.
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
		    }catch(Exception e) {}
	 }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//Stop the medialayer
		try {
			mp.stop();
			mp.release();
		} catch (Exception e) {}
		try {
    		shmp.stop();
    		shmp.release();
		} catch (Exception e) {}
		try {
    		blmp.stop();
    		blmp.release();
		} catch (Exception e) {}		
		try {
	        // Unbinding starts from the root layout, after the players have been released.
	        unbindDrawables(findViewById(R.id.relmain));
		} catch (Exception e) {}
        
	}
}//end of java code
