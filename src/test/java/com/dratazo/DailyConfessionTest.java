package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratazo.parser.RSSFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The daily confession: its alarm, notification and popup, and the refresh of its cache. */
@RunWith(RobolectricTestRunner.class)
public class DailyConfessionTest extends AppTestBase {

	Application app;
	TimeZone zone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	static void writeCache(Context context, RSSFeed feed) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "DRATAZO.ks")));
		out.writeObject(feed);
		out.close();
	}

	static RSSFeed readCache(Context context) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "DRATAZO.ks")));
		try {
			return (RSSFeed) in.readObject();
		} finally {
			in.close();
		}
	}

	@Test
	public void bootArmsTheDailyAlarmWhoseNotificationOpensTheConfession() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DailyReminderService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(DailyReminderService.class, service).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = ReminderTest.alarms().getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		assertEquals(DailyReminderReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Today's Confession", shadowOf(posted).getContentText().toString());
		assertEquals(NotificationPopupTest.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void popupShowsTheItemOfTheDayOfTheMonthAndReadsIt() throws Exception {
		RSSFeed home = feed("home");
		writeCache(app, home);
		// A zone whose date is the 9th: day 9 shows the ninth item, index 8.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + (9 - day) * 86400000, "Day9"));

		NotificationPopupTest popup = Robolectric.buildActivity(NotificationPopupTest.class).setup().get();
		assertEquals("Sickness has no place in my body. I walk in divine health every day of my life.",
				((TextView) popup.findViewById(R.id.conf_popup)).getText().toString());
		assertEquals(home.getItem(8).getScripture(), ((TextView) popup.findViewById(R.id.credits)).getText().toString());
		assertEquals("Sickness has no place in my body. I walk in divine health every day of my life.",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + (2 - day) * 86400000, "Day2"));
		popup = Robolectric.buildActivity(NotificationPopupTest.class).setup().get();
		assertEquals(View.GONE, popup.findViewById(R.id.credits).getVisibility());
	}

	@Test
	public void refreshRewritesTheHomeCacheOnlyWithAFeedThatHasItems() throws Exception {
		writeCache(app, feed("finance"));
		server.stop(0);
		try {
			app.sendBroadcast(new Intent(app, RefreshConfessionService.class));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1000);
			assertEquals(4, readCache(app).getItemCount());
		} finally {
			startServer();
		}

		app.sendBroadcast(new Intent(app, RefreshConfessionService.class));
		final Context context = app;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				try {
					return readCache(context).getItemCount() == 32;
				} catch (Exception stillBeingWritten) {
					return false;
				}
			}
		});
	}
}
