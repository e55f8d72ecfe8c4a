package com.dratazo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: background sound, on until the user turns it off in OptionsActivity.
 */
public class UserPrefsData {

	private static final String PREFS_NAME = "user_prefs";
	private static final String SOUND_ENABLED = "sound_enabled";

	private final SharedPreferences prefs;

	public UserPrefsData(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isSoundEnabled() {
		return prefs.getBoolean(SOUND_ENABLED, true);
	}

	public void setSoundEnabled(boolean enabled) {
		prefs.edit().putBoolean(SOUND_ENABLED, enabled).commit();
	}

	/** Shared preferences hold no open handle, so there is nothing to release. */
	public void close() {
	}
}
