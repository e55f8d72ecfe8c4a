package com.dratazo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The looping background track that plays under a confession being read. One player serves the
 * whole app.
 */
public class Sound {

	private static MediaPlayer player;
	private static boolean soundEnabled = true;
	/** The context of the last load, so a play after release() can load the track again. */
	private static Context appContext;

	public static void loadSound(Context context) {
		appContext = context.getApplicationContext();
		if (player == null) {
			// create returns null when the track can't be prepared; every call below allows for that.
			player = MediaPlayer.create(context.getApplicationContext(), R.raw.background);
			if (player != null)
				player.setLooping(true);
		}
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/** Starts the track when sound is enabled. */
	public static void playMusicBackground() {
		if (player == null && appContext != null)
			loadSound(appContext);
		if (soundEnabled && player != null && !player.isPlaying())
			player.start();
	}

	/** Pauses the track when it plays, else plays it when sound is enabled. */
	public static void pauseplayMusic() {
		if (player != null && player.isPlaying())
			player.pause();
		else
			playMusicBackground();
	}

	public static void pauseMusic() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	/** Pauses and rewinds, so the player stays ready for the next play. */
	public static void stopMusic() {
		if (player != null) {
			pauseMusic();
			player.seekTo(0);
		}
	}

	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
