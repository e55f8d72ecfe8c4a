/*
 * Checks the two saved lists the navigation drawer opens. Favourites are added from a feed row
 * through AddActivity and stored in DbHelper's confessions table. The user's own confessions are
 * written through AddActivity2 into DbHelper2. Each test saves through the screens, reads the
 * table directly with rows() and reopens the list with open() to see what it shows. The favourite
 * is then edited in place, and one of the user's confessions is deleted by long press.
 */
package com.dratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratazo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;


/** Favourites (AddActivity, DbHelper) and the user's own confessions (AddActivity2, DbHelper2). */
@RunWith(RobolectricTestRunner.class)
public class SavedConfessionsTest extends AppTestBase {

	/** Opens a drawer entry and returns the list its screen shows. */
	static ListView open(MainActivity main, int option) {
		// Clicking the drawer entry swaps the fragment in content_frame. Idling the main looper
		// lets that transaction and any posted work run before the fragment's view is read.
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(option);
		shadowOf(Looper.getMainLooper()).idle();
		// Only option 1's screen is read by the platform id android.R.id.list; the other screens
		// are read by R.id.listView.
		return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(option == 1 ? android.R.id.list : R.id.listView);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String[] rows(DbHelper helper) {
		// Ordering by id puts the first saved row at index 0. Each row comes back as
		// "confess/ncolor", e.g. " I Reign In Life/bg_blue".
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT confess, ncolor FROM confessions ORDER BY id", null);
		// getCount sizes the array up front; the loop then fills one slot per row as moveToNext
		// advances.
		String[] rows = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
			rows[i] = cursor.getString(0) + "/" + cursor.getString(1);
		cursor.close();
		// The helper passed in is closed here, which is why every call site builds a new DbHelper.
		helper.close();
		return rows;
	}

	@Test
	public void favouriteIsSavedListedOnItsColourAndEditedInPlace() throws Exception {
		MainActivity main = launchApp();
		ListView feedRows = MainActivityTest.firstTabRows(main);
		openRow(feedRows, 2).findViewById(R.id.fav).performClick();

		AddActivity add = Robolectric.buildActivity(AddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("I Reign In Life", ((EditText) add.findViewById(R.id.title_editTxt)).getText().toString());
		// The blue button picks the colour that is stored as bg_blue in ncolor.
		add.findViewById(R.id.blue).performClick();
		add.findViewById(R.id.save_btn).performClick();
		assertTrue(add.isFinishing());
		// The stored title has a leading space, unlike the text shown in the edit box.
		assertEquals(" I Reign In Life/bg_blue", rows(new DbHelper(main))[0]);

		ListView favorites = open(main, 1);
		View row = favorites.getChildAt(0);
		assertEquals(" I reign in life as a king. Circumstances bow to me.", text(row, android.R.id.text2));
		// Being listed on its colour is checked only by the background's type, a BitmapDrawable.
		assertTrue(row.getBackground() instanceof BitmapDrawable);

		shadowOf(favorites).performItemClick(0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		// Clicking a favourite starts AddActivity with update set to true, so saving changes the
		// row instead of adding one; the row count of one below checks this.
		assertTrue(edit.getBooleanExtra("update", false));
		AddActivity update = Robolectric.buildActivity(AddActivity.class, edit).setup().get();
		((EditText) update.findViewById(R.id.title_editTxt)).setText("Reigning");
		update.findViewById(R.id.save_btn).performClick();
		String[] saved = rows(new DbHelper(main));
		assertEquals(1, saved.length);
		// The colour stays bg_blue even though no colour button is pressed on the update screen.
		assertEquals(" Reigning/bg_blue", saved[0]);
	}

	@Test
	public void ownConfessionsAreListedNewestFirstAndDeletedOnLongPress() throws Exception {
		MainActivity main = launchApp();
		ListView mine = open(main, 2);
		assertEquals(0, mine.getCount());

		for (String title : new String[] { "First", "Second" }) {
			main.findViewById(R.id.AddConfession).performClick();
			// The AddConfession button on the main screen starts AddActivity2, which is built here
			// from the intent it started.
			AddActivity2 add = Robolectric.buildActivity(AddActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
			((EditText) add.findViewById(R.id.title_editTxt)).setText(title);
			((EditText) add.findViewById(R.id.conf_editTxt)).setText("I say it " + title);
			add.findViewById(R.id.green).performClick();
			add.findViewById(R.id.save_btn).performClick();
			// The expected toast is matched exactly as the app shows it, including the leading
			// space and the spelling.
			assertEquals(" " + title + "... added Successfuly", ShadowToast.getTextOfLatestToast());
		}
		// The user's own confessions go to DbHelper2, so the favourites table stays empty.
		assertEquals(0, rows(new DbHelper(main)).length);

		// The list is opened again so that it is built from the rows just saved.
		mine = open(main, 2);
		// Newest first: the second title saved is row 0.
		assertEquals(" Second", text(mine.getChildAt(0), R.id.txt_cTitle));
		assertEquals(" First", text(mine.getChildAt(1), R.id.txt_cTitle));

		// Taken before the delete, while the current list's engine is the last one created.
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The long-press listener is called directly on row 0, "Second", which brings up a
		// confirmation dialog.
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the delete and the list reload posted by the dialog run before the count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mine.getCount());
		// The reloaded list has its own speech engine; the one before is shut down.
		assertTrue(shadowOf(speech).isShutdown());
		// Only First remains, still with the green colour picked for it.
		assertEquals(" First/bg_green", rows(new DbHelper2(RuntimeEnvironment.getApplication()))[0]);
	}
}
