/*
 * Runs when the daily alarm fires. It posts a notification whose tap opens NotificationPopupTest,
 * then passes the same intent to startService. Because the notification id is fixed, each firing
 * replaces the previous notification instead of adding another.
 */
package com.dratazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dratazo.parser.RSSFeed;

public class DailyReminderReceiver extends BroadcastReceiver {
	private static final int MY_NOTIFICATION_ID = 2089;

	NotificationManager notificationManager;

	Notification myNotification;

	RSSFeed remText2;

	public static boolean wasPhoneBootSucessful = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Build Notification

		Intent myIntent = new Intent(context, NotificationPopupTest.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				myIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		// setAutoCancel removes the notification once the user taps it, and setWhen stamps it with
		// the firing time.
		myNotification = new NotificationCompat.Builder(context)
				.setContentTitle("Keep Saying it!")
				.setContentText("Today's Confession")
				.setTicker("Today's Confession")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher).build();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Reusing MY_NOTIFICATION_ID updates any notification still showing from an earlier
		// firing.
		notificationManager.notify(MY_NOTIFICATION_ID, myNotification);

		// Also hand the popup intent to startService
		context.startService(myIntent);
	}
}
