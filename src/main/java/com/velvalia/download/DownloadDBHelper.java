/*
 * Opens the app's SQLite database and creates its download_list table, with one row per download
 * holding its name, path, URL, size, start time and resume position. The download activity reads
 * this table to list downloads and to look up a finished file by ID.
 */
package com.velvalia.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_DOWNLOAD_LIST = "download_list";

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_CATEGORY = "category";

	public static final String COLUMN_NAME = "name";// 文件名称

	public static final String COLUMN_PATH = "path";// 路径

	public static final String COLUMN_POSITION = "position";// 断点位置

	public static final String COLUMN_URL = "url";// 下载URL

	public static final String COLUMN_SIZE = "size";// 大小

	public static final String COLUMN_DATE = "date";// 下载开始时间

	public static final String COLUMN_SORT = "sort";

	private static final String DATABASE_NAME = "inputeasy.db";

	private static final int VERSION = 1;

	/**
	 * Lets the caller choose the schema version. A version above the stored one makes the
	 * framework call onUpgrade.
	 */
	public DownloadDBHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	public DownloadDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		// _id is declared first, and queries with a null projection depend on that: the download
		// list adapter reads the ID as column 0. AUTOINCREMENT keeps IDs from being reused after
		// rows are deleted.
		String download_list = "CREATE TABLE " + TABLE_DOWNLOAD_LIST + " ( " + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_CATEGORY + " integer, " + COLUMN_NAME
				+ " varchar, " + COLUMN_PATH + " varchar, " + COLUMN_URL + " varchar, " + COLUMN_SIZE + " integer, "
				+ COLUMN_DATE + " integer, " + COLUMN_POSITION + " integer )";

		db.execSQL(download_list);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (newVersion > oldVersion) {
			String[] alterTable = new String[2];

			for (int i = 0; i < alterTable.length; i++) {
			}
		}
	}
}
