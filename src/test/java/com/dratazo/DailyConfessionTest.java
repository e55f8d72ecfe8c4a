/*
 * Exercises the daily confession. A boot broadcast starts the reminder service, which arms a noon
 * alarm; the alarm's receiver posts a notification that opens the popup. The popup picks the
 * cached home item for today's day of the month, then speaks it or plays its recording, and the
 * refresh service rewrites the cache. The tests share state through the cache file DRATAZO.ks in
 * the app's files directory, written here with ObjectOutputStream. They shift the default time
 * zone to choose today and restore it after each test.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The daily confession: its alarm, notification and popup, and the refresh of its cache. */
@RunWith(RobolectricTestRunner.class)
public class DailyConfessionTest extends AppTestBase {

	Application app;
	/**
	 * The default zone at the start of the test, restored afterwards and used as the fixed base
	 * that today() offsets from.
	 */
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

	/** Moves the default time zone so that today is the given day of the month. */
	void today(int day) {
		int now = Calendar.getInstance(zone).get(Calendar.DAY_OF_MONTH);
		// The raw offset moves by whole days: if it is the 5th in zone, today(9) adds 4 × 86400000
		// ms so the clock reads the 9th. The offset is always taken from the original zone, so
		// repeated calls don't add up.
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + (day - now) * 86400000, "Day" + day));
	}

	static void writeCache(Context context, RSSFeed feed) throws Exception {
		// Seeds the cache file that the popup and the refresh service read, without running the
		// splash download.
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
		// The boot receiver only starts DailyReminderService, so the test runs the service by hand
		// next.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DailyReminderService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(DailyReminderService.class, service).create().startCommand(0, 1);
		// The armed alarm must lie in the future and fall at hour 12 local time.
		ShadowAlarmManager.ScheduledAlarm alarm = ReminderTest.alarms().getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		assertEquals(DailyReminderReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the PendingIntent delivers the broadcast to DailyReminderReceiver, and once the
		// looper idles the notification has been posted.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Today's Confession", shadowOf(posted).getContentText().toString());
		// Tapping the notification opens NotificationPopupTest, the popup activity checked in the
		// next tests.
		assertEquals(NotificationPopupTest.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void popupShowsTheItemOfTheDayOfTheMonthAndReadsIt() throws Exception {
		RSSFeed home = feed("home");
		writeCache(app, home);
		// A zone whose date is the 9th: day 9 shows the ninth item, index 8.
		today(9);

		// On the 9th the popup shows item 8's confession, and its credits line shows item 8's
		// scripture.
		NotificationPopupTest popup = Robolectric.buildActivity(NotificationPopupTest.class).setup().get();
		assertEquals("Sickness has no place in my body. I walk in divine health every day of my life.",
				((TextView) popup.findViewById(R.id.conf_popup)).getText().toString());
		assertEquals(home.getItem(8).getScripture(), ((TextView) popup.findViewById(R.id.credits)).getText().toString());
		// Speech waits for the engine: what is asked before its onInit is lost.
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertNull(speech.getLastSpokenText());
		// Locale.US must be reported available before onInit; after that the popup speaks the text
		// it shows.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Sickness has no place in my body. I walk in divine health every day of my life.",
				speech.getLastSpokenText());

		// On the 2nd the popup shows index 1, and its credits view is hidden.
		today(2);
		popup = Robolectric.buildActivity(NotificationPopupTest.class).setup().get();
		assertEquals(View.GONE, popup.findViewById(R.id.credits).getVisibility());

		// A cache that can't be read leaves nothing to show, and the popup closes.
		FileOutputStream corrupt = new FileOutputStream(new File(app.getFilesDir(), "DRATAZO.ks"));
		corrupt.write("not a feed".getBytes());
		corrupt.close();
		// Plain bytes written over the file make ObjectInputStream fail, and the popup then
		// finishes at once.
		assertTrue(Robolectric.buildActivity(NotificationPopupTest.class).setup().get().isFinishing());
	}

	@Test
	public void popupLoadsTheDaysRecordingOnceAndReleasesItWhenClosed() throws Exception {
		RSSFeed home = feed("home");
		writeCache(app, home);
		today(3);
		// The 3rd maps to item index 2, whose recording URL is the source the popup must load.
		final DataSource recorded = DataSource.toDataSource(home.getItem(2).getAudio());
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is queued instead of run, so both Read clicks land before the recording
		// is prepared.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		final int[] loads = new int[1];
		// The provider counts lookups of the day's source and answers each with a 60-second clip
		// and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (source.equals(recorded))
				loads[0]++;
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		ActivityController<NotificationPopupTest> popup = Robolectric.buildActivity(NotificationPopupTest.class).setup();
		// Read is pressed twice while the recording still buffers: pause, then play again.
		View read = popup.get().findViewById(R.id.read_aloud);
		read.performClick();
		read.performClick();
		// Running the queued tasks prepares the player, and idling then delivers its callbacks on
		// the main thread.
		while (!background.isEmpty())
			background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// Two clicks give one load, and the single player in field mp ends up playing, since a
		// pause is followed by a play.
		MediaPlayer recording = (MediaPlayer) field(popup.get(), "mp");
		assertTrue(recording.isPlaying());
		assertEquals(1, loads[0]);

		// Destroying the popup must release the player, leaving it in END.
		popup.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(recording).getState());
	}

	@Test
	public void refreshRewritesTheHomeCacheOnlyWithAFeedThatHasItems() throws Exception {
		// The cache starts with the 4-item finance feed; with the server down the refresh fetches
		// nothing and must leave that cache in place.
		writeCache(app, feed("finance"));
		server.stop(0);
		try {
			app.sendBroadcast(new Intent(app, RefreshConfessionService.class));
			shadowOf(Looper.getMainLooper()).idle();
			// The refresh runs in the background, so the fixed sleep gives it time to fail before
			// the cache is read.
			Thread.sleep(1000);
			assertEquals(4, readCache(app).getItemCount());
		} finally {
			startServer();
		}

		// With the server back, the refresh replaces the cache with the 32-item home feed. The
		// wait retries on read errors because a read can catch the file while it is being written.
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
