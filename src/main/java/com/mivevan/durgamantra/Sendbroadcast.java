/*
 * On any broadcast, sets the static MantraActivity.onPause flag to true and ignores the intent.
 */
package com.mivevan.durgamantra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Sendbroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MantraActivity .onPause = true;
	}
}
