/*
 * Shows the about screen and sends its two image buttons to the social screens, each of which
 * replaces this activity. The action bar's up arrow simply closes the activity. onCreate wires the
 * listeners once. The menu methods handle the home item themselves and pass every other item to
 * the base class.
 */
package com.dratazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		TextView abtText = (TextView) this.findViewById(R.id.abt);
		TextView creditsText = (TextView) this.findViewById(R.id.credits);
		TextView follow1Text = (TextView) this.findViewById(R.id.follow1);
		TextView follow2Text = (TextView) this.findViewById(R.id.follow2);

		// Social Buttons
		ImageButton Yookos = (ImageButton) findViewById(R.id.yk);
		ImageButton Facebook = (ImageButton) findViewById(R.id.fb);

		// listeners
		Yookos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AboutActivity.this, SocialActivity2.class);
				startActivity(i);
				// Calling finish() after startActivity removes this screen, so pressing back from
				// the social screen skips the about page.
				finish();
			}
		});
		Facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AboutActivity.this, SocialActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		// The up arrow is handled here by closing the activity; any other id returns whatever the
		// base class reports.
		case android.R.id.home:
			finish();
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

}
