/*
 * Collects a new confession's title, details and background colour on the same form layout as the
 * edit screen and inserts it into the confessions table through DbHelper2. Unlike the edit screen,
 * onCreate reads no extras, so the form starts empty with a red background. The colour views set
 * the shared ncolor field. The save button reads both text fields into the *_All strings, and
 * saveData then writes them and closes the activity.
 */
package com.dratazo;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AddActivity2 extends Activity implements View.OnClickListener {

	private EditText edit_confession, edit_confDetails, edit_myConfessTitle_all,
			edit_confDetails_all;
	private Button btn_save, btn_cancel;
	private SQLiteDatabase dataBase;
	private DbHelper2 mHelper;
	private String myConfessTitle, myConfessTitle_edit, myConfessTitle_All,
			confDetails, confDetails_edit, confDetails_All, colorName, ncolor;
	private TextView setcolor, red, blue, yellow, green, purple, grey, pink;
	private RelativeLayout add_cont;
	private String id; // Update Variables
	private boolean isUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Bind variables to views
		btn_save = (Button) findViewById(R.id.save_btn);
		btn_cancel = (Button) findViewById(R.id.cancel_btn);

		edit_confession = (EditText) findViewById(R.id.title_editTxt);
		// Both title fields name one EditText, as do the two detail fields below.
		edit_myConfessTitle_all = (EditText) findViewById(R.id.title_editTxt);

		edit_confDetails = (EditText) findViewById(R.id.conf_editTxt);
		edit_confDetails_all = (EditText) findViewById(R.id.conf_editTxt);

		red = (TextView) findViewById(R.id.red);
		blue = (TextView) findViewById(R.id.blue);
		yellow = (TextView) findViewById(R.id.yellow);
		green = (TextView) findViewById(R.id.green);
		purple = (TextView) findViewById(R.id.purple);

		add_cont = (RelativeLayout) findViewById(R.id.add_cont);

		// The drawable name is resolved through getIdentifier, so it must match a drawable in this
		// package; red applies if no colour is tapped.
		ncolor = "bg_red";
		add_cont.setBackgroundResource(getResources().getIdentifier(ncolor,
				"drawable", getPackageName()));

		// Cancel Button Listener
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close intent
				finish();
			}
		});

		// Color Listeners
		red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorName = "Red";
				ncolor = "bg_red";
				add_cont.setBackgroundResource(getResources().getIdentifier(
						ncolor, "drawable", getPackageName()));
			}
		});

		blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ncolor reaches the database; colorName stays in memory.
				ncolor = "bg_blue";
				colorName = "Blue";
				add_cont.setBackgroundResource(getResources().getIdentifier(
						ncolor, "drawable", getPackageName()));
			}
		});

		green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ncolor = "bg_green";
				colorName = "Green";
				add_cont.setBackgroundResource(getResources().getIdentifier(
						ncolor, "drawable", getPackageName()));
			}
		});

		yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorName = "Yellow";
				ncolor = "bg_yellow";
				add_cont.setBackgroundResource(getResources().getIdentifier(
						ncolor, "drawable", getPackageName()));
			}
		});

		purple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ncolor = "bg_purple";
				colorName = "Purple";
				add_cont.setBackgroundResource(getResources().getIdentifier(
						ncolor, "drawable", getPackageName()));
			}
		});

		// Save Button
		btn_save.setOnClickListener(this);

		// DataBase Helper Initializer
		mHelper = new DbHelper2(this);
	}

	// Save button listener
	@Override
	public void onClick(View v) {
		// A space is prefixed after trimming: "  note " becomes " note", and an empty field
		// becomes " ".
		myConfessTitle_edit = " "
				+ edit_myConfessTitle_all.getText().toString().trim();
		myConfessTitle_All = myConfessTitle_edit;

		confDetails_edit = " "
				+ edit_confDetails_all.getText().toString().trim();
		confDetails_All = confDetails_edit;

		saveData();

	}

	// Save to SQLite Database Method
	private void saveData() {
		dataBase = mHelper.getWritableDatabase();
		ContentValues insertValue = new ContentValues();

		insertValue.put("confess", myConfessTitle_All);
		insertValue.put("confDetails", confDetails_All);
		insertValue.put("ncolor", ncolor);

		System.out.println("");

		// Nothing in this class assigns isUpdate or id, so isUpdate keeps its default false and
		// each save takes the insert branch, adding a new row.
		if (isUpdate == true) {
			dataBase.update("confessions", insertValue, "id=" + id, null);
		} else {
			dataBase.insert("confessions", null, insertValue);
		}

		// Each save opens a writable handle and closes it here. The toast then echoes the stored
		// title, leading space included.
		dataBase.close();

		// A message will appear that it has been saved
		Toast.makeText(this, myConfessTitle_All + "... added Successfuly",
				Toast.LENGTH_LONG).show();

		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add, menu);
		return true;
	}

	private boolean isVisible = true;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The first up press only hides the keyboard, because isVisible begins true and is
			// then cleared; later presses close the screen.
			if (isVisible) {
				InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
				isVisible = false;
			} else {
				finish();
			}
			break;
		default:
			// Items other than home go to the base class, and its answer is returned.
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

}
