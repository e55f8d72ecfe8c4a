/*
 * Exercises the reminder path end to end. A feed row's reminder button starts ReminderActivity.
 * remindAt sets that activity's time picker, presses set and reads back the alarm it armed from
 * the shadow AlarmManager. The alarm's PendingIntent is then built into NotificationPopup, whose
 * settings menu has to lead to OptionsActivity.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dratazo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestBase {

	/**
	 * Shadow of the application's AlarmManager, so tests can read the alarms the app scheduled
	 * without waiting for them to fire.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Sets the reminder for the time of day of at and returns the alarm it arms. */
	static ShadowAlarmManager.ScheduledAlarm remindAt(Intent reminder, Calendar at) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the picker is touched.
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, reminder).setup().get();
		TimePicker picker = (TimePicker) activity.findViewById(R.id.time_picker);
		picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(at.get(Calendar.MINUTE));
		activity.findViewById(R.id.set_btn).performClick();
		// Asserted here so that a set button which did nothing fails at this point, not as a
		// missing alarm later.
		assertTrue(activity.isFinishing());
		// getNextScheduledAlarm removes the alarm it returns from the shadow's list, so each
		// remindAt call reads the alarm of that call.
		return alarms().getNextScheduledAlarm();
	}

	@Test
	public void remindFromARowArmsAnAlarmThatOpensThePopupOnIt() throws Exception {
		MainActivity main = launchApp();
		ListView rows = MainActivityTest.firstTabRows(main);
		openRow(rows, 2).findViewById(R.id.rem).performClick();
		Intent reminder = shadowOf(main).getNextStartedActivity();

		// A time still to come today rings today; a time gone by rings tomorrow.
		Calendar at = Calendar.getInstance();
		// Seconds and milliseconds are zeroed because the picker carries only hour and minute, so
		// the expected trigger time has to fall on a whole minute.
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// Thirty minutes ahead is still to come: at 10:15 the alarm is expected at 10:45 the same
		// day.
		at.add(Calendar.MINUTE, 30);
		assertEquals(at.getTimeInMillis(), remindAt(reminder, at).triggerAtTime);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder set for "));
		// Going back sixty minutes gives a time thirty minutes past, e.g. 09:45 when it is 10:15,
		// so the expected trigger is that time on the next day.
		at.add(Calendar.MINUTE, -60);
		ShadowAlarmManager.ScheduledAlarm passed = remindAt(reminder, at);
		at.add(Calendar.DATE, 1);
		assertEquals(at.getTimeInMillis(), passed.triggerAtTime);

		// The PendingIntent's request code is checked as well as its trigger time.
		assertEquals(105, shadowOf(passed.operation).getRequestCode());
		// The saved intent is what the alarm would deliver; building NotificationPopup from it
		// stands for the alarm firing.
		Intent popup = shadowOf(passed.operation).getSavedIntent();
		NotificationPopup shown = Robolectric.buildActivity(NotificationPopup.class, popup).setup().get();
		assertEquals("I reign in life as a king. Circumstances bow to me.",
				((TextView) shown.findViewById(R.id.conf_popup)).getText().toString());

		// RoboMenuItem lets the handler be called directly with the settings id, without inflating
		// a menu.
		shown.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the settings dialog's list is the one expected to start OptionsActivity.
		shadowOf(settings.getListView()).performItemClick(0);
		assertEquals(OptionsActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
	}
}
