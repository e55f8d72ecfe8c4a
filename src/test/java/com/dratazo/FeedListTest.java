/*
 * Tests the rows of Home's tabs after a first launch. Each test launches the app anew and takes
 * the first tab's ListView. Rows are tapped through openRow, which clicks an item and idles for a
 * second so its toolbar animation ends. The tests cover toolbar toggling, per-item picture and
 * scripture (including a recycled row view), speech, share, text zoom and recordings. They reach
 * page state through the private fields tts, mp and feed.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratazo.fragments.TesFamily;
import com.dratazo.main.MainActivity;
import com.dratazo.parser.RSSFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** The first Home tab's confessions (Triumph, the victory feed) and the actions of their rows. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest extends AppTestBase {

	MainActivity main;
	ListView rows;

	@Before
	public void launch() throws Exception {
		main = launchApp();
		rows = MainActivityTest.firstTabRows(main);
	}

	/** Taps row position and lets its toolbar slide open. */
	View tap(int position) {
		return openRow(rows, position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingARowOpensItsToolbarAndASecondTapClosesIt() {
		// A row's toolbar starts out gone; once it is open, its bottom margin is 0, the end of its
		// slide.
		View toolbar = rows.getChildAt(0).findViewById(R.id.toolbar);
		assertEquals(View.GONE, toolbar.getVisibility());

		tap(0);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin);
		tap(0);
		assertEquals(View.GONE, toolbar.getVisibility());
	}

	@Test
	public void rowsShowTheirPictureAndScriptureOnlyWhenTheItemHasThem() throws Exception {
		final ImageView picture = (ImageView) rows.getChildAt(0).findViewById(R.id.thumb);
		// The thumbnail loads asynchronously, so the test waits until a bitmap is set; the served
		// picture is 64 pixels wide.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// Item 1 has no image, so its thumbnail stays empty and its scripture button is hidden.
		assertNull(((ImageView) rows.getChildAt(1).findViewById(R.id.thumb)).getDrawable());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.scriptButton).getVisibility());

		assertEquals("Romans 8:37", text(tap(0), R.id.script));
		View plain = tap(1);
		assertEquals(View.GONE, plain.findViewById(R.id.script).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.scriptButton).getVisibility());

		// A scrolled list draws another item into the same row view.
		View reused = rows.getAdapter().getView(0, plain, rows);
		// When item 0 is drawn into the view that hid scripture for item 1, both scripture views
		// must become visible again.
		assertEquals(View.VISIBLE, reused.findViewById(R.id.script).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.scriptButton).getVisibility());
	}

	/** The private field name of the Triumph page. */
	Object pageField(String name) throws Exception {
		return field(MainActivityTest.page(main, 0), name);
	}

	@Test
	public void readSpeaksAnItemWithoutRecording() throws Exception {
		View row = tap(1);
		// Item 1 has no recording, so Read speaks its text through the page's TextToSpeech in
		// field tts.
		row.findViewById(R.id.read).performClick();

		assertEquals("I always triumph, for God always causes me to triumph.",
				shadowOf((TextToSpeech) pageField("tts")).getLastSpokenText());
	}

	/**
	 * On each kind of page, Read plays a row's recording and a second Read pauses it. After another
	 * row is tapped, a row's toolbar still acts on its own item, Read on the other row plays that
	 * row's recording, and the player goes with the view.
	 */
	@Test
	public void rowsActOnTheirOwnItemOnEveryKindOfPage() throws Exception {
		// Every source gets a 60-second clip with no preparation delay, so playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Tabs 0 to 4 and tab 7 are checked; tabs 5 and 6 are not.
		for (int tab : new int[] { 0, 1, 2, 3, 4, 7 }) {
			Fragment page = MainActivityTest.page(main, tab);
			ListView list = (ListView) page.getView().findViewById(R.id.pull_to_refresh_listview);
			RSSFeed items = (RSSFeed) field(page, "feed");
			int first = -1, second = -1;
			// Finds the first row that has audio, then the next row whose audio URL differs, so
			// that the second Read must switch sources. The page must hold two such items.
			for (int i = 0; second < 0; i++)
				if (items.getItem(i).getAudio() == null)
					continue;
				else if (first < 0)
					first = i;
				else if (!items.getItem(i).getAudio().equals(items.getItem(first).getAudio()))
					second = i;
			View firstRow = openRow(list, first);
			View secondRow = openRow(list, second);
			// Share on the first row, after the second row was opened, must still send the first
			// row's text followed by a space.
			firstRow.findViewById(R.id.share).performClick();
			Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(firstRow, R.id.desc) + " "));

			// The page keeps one player, in field mp, for every row.
			final MediaPlayer recording = (MediaPlayer) field(page, "mp");
			firstRow.findViewById(R.id.read).performClick();
			waitUntil(recording::isPlaying);
			assertEquals(DataSource.toDataSource(items.getItem(first).getAudio()), shadowOf(recording).getDataSource());
			// A second Read on the same row pauses at once, with no wait.
			firstRow.findViewById(R.id.read).performClick();
			assertFalse(recording.isPlaying());
			secondRow.findViewById(R.id.read).performClick();
			waitUntil(recording::isPlaying);
			assertEquals(DataSource.toDataSource(items.getItem(second).getAudio()), shadowOf(recording).getDataSource());

			// Showing a tab three away (0→3, 1→4, 2→5, 3→6, 4→1, 7→4) drops the page's view, and
			// the player must then be in END.
			MainActivityTest.page(main, tab < 4 ? tab + 3 : tab - 3);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(recording).getState());
		}
	}

	@Test
	public void aRefreshThatGetsNoFeedKeepsTheList() throws Exception {
		// Tab 3 is a TesFamily page. As the test name says, its refresh gets no feed, so the row
		// count must stay as it was.
		TesFamily page = (TesFamily) MainActivityTest.page(main, 3);
		ListView list = (ListView) page.getView().findViewById(R.id.pull_to_refresh_listview);
		int shown = list.getCount();
		page.refreshLink();
		// The sleep lets the background refresh finish before idling delivers its result.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, list.getAdapter().getCount());
	}

	@Test
	public void shareSendsTheConfessionText() {
		tap(2).findViewById(R.id.share).performClick();

		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is row 2's confession, followed by a space and whatever comes after it.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I reign in life as a king. Circumstances bow to me. "));
	}

	@Test
	public void zoomStepsTheTextSizeByTwoPixels() {
		View row = tap(2);
		TextView desc = (TextView) row.findViewById(R.id.desc);
		float size = desc.getTextSize();
		// Zoom opens a popup whose Add and Sub buttons change the row's text size by 2 px each, so
		// one Add and two Subs leave it 2 px below where it started.
		row.findViewById(R.id.zoom).performClick();

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.Add).performClick();
		assertEquals(size + 2, desc.getTextSize(), 0.01);
		popup.getContentView().findViewById(R.id.Sub).performClick();
		popup.getContentView().findViewById(R.id.Sub).performClick();
		assertEquals(size - 2, desc.getTextSize(), 0.01);
	}
}
