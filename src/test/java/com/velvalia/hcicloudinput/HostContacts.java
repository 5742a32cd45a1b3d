/*
 * Backs the contacts and messages providers with one in-memory SQLite database that exists only
 * for as long as this provider object does. Only query and insert reach the tables; delete and
 * update change nothing and report 0 rows.
 */
package com.velvalia.hcicloudinput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test host: the phone's contacts and messages providers ("com.android.contacts" and "sms") over one
 * in-memory database; a URI's last segment names its table (contacts, phones, emails, inbox, sent).
 */
public class HostContacts extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every provider instance starts with empty
		// tables.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
		db.execSQL("create table phones (contact_id integer, data1 text)");
		db.execSQL("create table emails (contact_id integer, data1 text)");
		db.execSQL("create table inbox (address text)");
		db.execSQL("create table sent (address text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The table is whatever the URI's last segment says, so a segment that is not one of the
		// five tables fails inside SQLite; grouping and having are never applied.
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The appended id is SQLite's row id, or "-1" when the insert failed.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
