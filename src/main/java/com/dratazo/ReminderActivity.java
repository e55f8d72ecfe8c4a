package com.dratazo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Sets a reminder for one confession. The alarm opens NotificationPopup at the chosen time with the
 * extras this screen was started with ("rem", "feed", "pos"), under the request code "rqs".
 */
public class ReminderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);

		((TextView) findViewById(R.id.reminder_text)).setText(getIntent().getStringExtra("rem"));
		final TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);

		findViewById(R.id.set_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReminder(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			}
		});
	}

	void setReminder(int hour, int minute) {
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();
		calSet.set(Calendar.HOUR_OF_DAY, hour);
		calSet.set(Calendar.MINUTE, minute);
		calSet.set(Calendar.SECOND, 0);
		calSet.set(Calendar.MILLISECOND, 0);
		// A time that has passed today is set for tomorrow.
		if (calSet.compareTo(calNow) <= 0) {
			calSet.add(Calendar.DATE, 1);
		}

		Intent popup = new Intent(this, NotificationPopup.class);
		popup.putExtras(getIntent());
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				getIntent().getIntExtra("rqs", 0), popup, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);

		Toast.makeText(this, "Reminder set for " + DateFormat.getTimeFormat(this).format(calSet.getTime()),
				Toast.LENGTH_LONG).show();
		finish();
	}
}
