/*
 * Starts DailyReminderService on any broadcast it receives, so the service recomputes and
 * re-registers the next noon alarm.
 */
package com.dratazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyReminderServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent myIntent = new Intent(context, DailyReminderService.class);
		
		context.startService(myIntent);
	}
}
