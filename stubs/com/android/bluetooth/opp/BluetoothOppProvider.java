/*
 * Stand-in for the Bluetooth app, in which the Xposed framework loads BluHook: just what the hook finds
 * and what the hook example drives. Neither the app nor its source is served by a registry here.
 */
package com.android.bluetooth.opp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The transfers, content://com.android.bluetooth.opp/btopp, in an SQLite table of the same name. */
public class BluetoothOppProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE btopp (_id INTEGER PRIMARY KEY, mimetype TEXT, confirm INTEGER, visibility INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("btopp", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("btopp", null, values));
	}

	/** Updates the one transfer that /btopp/<id> names. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("btopp", values, "_id = ?", new String[]{uri.getLastPathSegment()});
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
