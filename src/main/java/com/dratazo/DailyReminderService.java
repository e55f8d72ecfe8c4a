/*
 * Schedules a one-shot wake-up alarm for the next 12:00 that broadcasts to DailyReminderReceiver.
 * Each start of the service computes that time again and re-registers the alarm. mRunning only
 * guards the first-start log line, so fordays runs on every start.
 */
package com.dratazo;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class DailyReminderService extends Service {

	private NotificationManager mManager;
	private boolean mRunning;
	private boolean timeSet;
	private static final String TAG = "Keep Saying it!";

	String fileName;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mRunning = false;

		timeSet = false;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (!mRunning) {
			mRunning = true;
			Log.v(TAG, "Daily Service Started");

		}
		fordays();

	}

	public void fordays() {

		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();

		calSet.set(Calendar.AM_PM, Calendar.AM);
		// HOUR_OF_DAY is set after AM_PM and takes precedence, so the target is noon; milliseconds
		// keep their current value.
		calSet.set(Calendar.HOUR_OF_DAY, 12);
		calSet.set(Calendar.MINUTE, 00);
		calSet.set(Calendar.SECOND, 00);
		// At 09:00 the alarm is set for today at 12:00; at 14:30, or at exactly noon, it moves to
		// tomorrow at 12:00.
		if (calSet.compareTo(calNow) <= 0) { // today Set time passed, count to
												// tomorrow
			calSet.add(Calendar.DATE, 1);
		}

		int RQS_1 = 232323;

		Intent myIntent = new Intent(DailyReminderService.this,
				DailyReminderReceiver.class);
		// The fixed request code and identical intent mean a later call matches the same
		// PendingIntent, so set replaces the pending alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				DailyReminderService.this, RQS_1, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager) getBaseContext()
				.getSystemService(ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP,
				calSet.getTimeInMillis(), pendingIntent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
