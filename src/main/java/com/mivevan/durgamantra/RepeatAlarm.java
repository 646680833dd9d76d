/*
 * Starts MantraActivity with Alarm set true when the alarm broadcast arrives; NEW_TASK is needed
 * because a receiver context is not an activity.
 */
package com.mivevan.durgamantra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RepeatAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mantraIntent = new Intent(context,MantraActivity.class);
		mantraIntent.putExtra("Alarm",true);
		mantraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);  
		context.startActivity(mantraIntent);				
	}
}
