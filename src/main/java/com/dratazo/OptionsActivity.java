package com.dratazo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Sound Settings: turns the background sound on or off. Every screen reads the setting again
 * before it plays, so the change applies from the next play.
 */
public class OptionsActivity extends Activity {

	private UserPrefsData userPrefsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		userPrefsData = new UserPrefsData(this);
		Switch sound = (Switch) findViewById(R.id.sound_switch);
		sound.setChecked(userPrefsData.isSoundEnabled());
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userPrefsData.setSoundEnabled(isChecked);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userPrefsData.close();
	}
}
