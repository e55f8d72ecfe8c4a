/*
 * Checks the looping background track. A row's music button toggles the track, and once
 * OptionsActivity's sound switch is off the button no longer starts it. The players the app
 * creates are captured through ShadowMediaPlayer's create listener. Sound.release(), a static
 * call, is made after each test and again at the start of the first.
 */
package com.dratazo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.dratazo.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The background track under a confession (Sound) and the setting that turns it off (OptionsActivity). */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest extends AppTestBase {

	@After
	public void releaseTrack() {
		Sound.release();
	}

	@Test
	public void rowMusicButtonTogglesTheTrackUntilSoundIsTurnedOff() throws Exception {
		Sound.release();
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source is given a 60-second duration and no preparation delay, so the shadow
		// players can prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = launchApp();
		MediaPlayer track = null;
		// The track is taken to be the player set to loop, because launching may create other
		// players as well.
		for (MediaPlayer player : players)
			if (player.isLooping())
				track = player;

		ListView rows = MainActivityTest.firstTabRows(main);
		View music = openRow(rows, 0).findViewById(R.id.bgsound);
		music.performClick();
		assertTrue(track.isPlaying());
		music.performClick();
		assertFalse(track.isPlaying());

		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		Switch sound = (Switch) options.findViewById(R.id.sound_switch);
		// Sound starts out enabled.
		assertTrue(sound.isChecked());
		sound.performClick();
		// The switch's change is read back through UserPrefsData, the stored preference the app
		// consults.
		assertFalse(new UserPrefsData(RuntimeEnvironment.getApplication()).isSoundEnabled());
		// With sound off, the same button that started the track before now leaves it stopped.
		music.performClick();
		assertFalse(track.isPlaying());
	}

	@Test
	public void musicPlaysAfterAReminderPopupClosesAndOnGreatnessRows() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = launchApp();
		// A NotificationPopupTest activity is built and destroyed at once; the checks below show
		// that music still plays after that.
		Robolectric.buildActivity(NotificationPopupTest.class).setup().destroy();

		View music = openRow(MainActivityTest.firstTabRows(main), 0).findViewById(R.id.bgsound);
		music.performClick();
		// Here the newest player is taken as the track, not the looping one.
		MediaPlayer track = players.get(players.size() - 1);
		assertTrue(track.isPlaying());
		music.performClick();

		// The first tab's row stopped the track just above; the first row of tab 7 has to start it
		// again.
		openRow(MainActivityTest.tabRows(main, 7), 0).findViewById(R.id.bgsound).performClick();
		assertTrue(track.isPlaying());
	}
}
