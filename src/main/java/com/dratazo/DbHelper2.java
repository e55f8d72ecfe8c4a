package com.dratazo;

import android.content.Context;

/**
 * The user's own confessions, written by AddActivity2 and listed by MyConfessionsFragment, in a
 * database of their own with the same table as DbHelper's.
 */
public class DbHelper2 extends DbHelper {

	public DbHelper2(Context context) {
		super(context, "myconfessions.db");
	}
}
