package com.dratazo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites database that AddActivity writes. Its table "confessions" holds each saved
 * confession's title (confess), text (confDetails) and background drawable name (ncolor).
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		this(context, "favorites.db");
	}

	protected DbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE confessions (id INTEGER PRIMARY KEY AUTOINCREMENT, confess TEXT, confDetails TEXT, ncolor TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS confessions");
		onCreate(db);
	}
}
