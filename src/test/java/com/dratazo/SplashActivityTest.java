/*
 * Checks SplashActivity's start. Online, it writes one cache file per category and starts
 * MainActivity with the home feed as the "feed" extra. A second launch still passes a home feed of
 * the same size. Offline on a first launch, it shows a dialog and finishes only once the dialog is
 * dismissed, writing no cache.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dratazo.main.MainActivity;
import com.dratazo.parser.RSSFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

	@Test
	public void firstLaunchCachesEveryFeedAndOpensMainOnTheHomeFeed() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = nextStarted(splash);

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		RSSFeed home = (RSSFeed) main.getExtras().get("feed");
		// The size is compared with feed("home") from the test base instead of a fixed count.
		assertEquals(feed("home").getItemCount(), home.getItemCount());
		assertTrue(splash.isFinishing());
		for (String name : new String[] { "DRATAZO.ks", "Greatness.ks", "Christian.ks", "Divine.ks", "Faith.ks",
				"Finance.ks", "Relationship.ks", "Success.ks", "Victory.ks" }) {
			// The file name is the assertion message, so a failure names the missing cache.
			assertTrue(name, RuntimeEnvironment.getApplication().getFileStreamPath(name).exists());
		}
	}

	@Test
	public void laterLaunchReadsTheHomeFeedFromItsCache() throws Exception {
		// The first launch writes the caches; only the second launch's intent is checked.
		nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

		RSSFeed cached = (RSSFeed) main.getExtras().get("feed");
		assertEquals(feed("home").getItemCount(), cached.getItemCount());
	}

	@Test
	public void firstLaunchOfflineExplainsAndCloses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear offline to the app.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The splash waits on the dialog instead of finishing at once.
		assertFalse(splash.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// DRATAZO.ks is absent, so nothing was cached.
		assertFalse(new File(splash.getFilesDir(), "DRATAZO.ks").exists());
	}
}
