/*
 * SQLiteOpenHelper for the voicebook_database file at schema version 1, with table and column name
 * constants for other code to build queries from. onCreate, which SQLiteOpenHelper runs only when
 * the database file does not yet exist, creates four tables: reading history, bookmarks, file list
 * categories (text_sort) and files (text_list). onUpgrade is empty, so raising the version number
 * leaves existing tables as they are.
 */
package com.velvalia.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "voicebook_database";

	// 表
	public static final String TABLE_HISTORY_READING = "history_reading";
	public static final String TABLE_BOOK_MARK = "book_mark";

	// 公共
	public static final String COLUMN_ID = "_id";

	// history_reading
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_READ_BYTES = "read_bytes";
	public static final String COLUMN_READ_TIME = "read_time";

	// book_mark
	public static final String COLUMN_RECORD_ID = "record_id";
	public static final String COLUMN_MARK_TITLE = "mark_title";

	// 创建表语句
	private final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS ";
	private final String HISTORY_READING_ARGS = "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_FILE_PATH
			+ " TEXT, " + " " + COLUMN_READ_BYTES + " INTEGER, "
			+ COLUMN_READ_TIME + " INTEGER " + ")";
	/**
	 * Bookmark rows repeat file_path, read_bytes and read_time next to record_id, so each bookmark
	 * row holds its own copy of these values; no foreign key is declared for record_id.
	 */
	private final String BOOK_MARK_ARGS = "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_RECORD_ID
			+ " INTEGER, " + COLUMN_MARK_TITLE + " TEXT, " + " "
			+ COLUMN_FILE_PATH + " TEXT, " + " " + COLUMN_READ_BYTES
			+ " INTEGER, " + COLUMN_READ_TIME + " INTEGER " + ")";

	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);

		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {

		sqliteDatabase.execSQL(SQL_CREATE + TABLE_HISTORY_READING
				+ HISTORY_READING_ARGS);

		sqliteDatabase.execSQL(SQL_CREATE + TABLE_BOOK_MARK
				+ BOOK_MARK_ARGS);

		// 创建文件列表排序表
		sqliteDatabase
				.execSQL("CREATE TABLE "
						+ TABLE_TEXT_SORT
						+ " ( _id integer primary key autoincrement, " +
						// 排序号
						"name varchar, " +
						// 排序名
						"icon blob, " +
						// 排序图标
						"date integer )"); // 排序日期

		// 创建文件列表表
		sqliteDatabase
				.execSQL("CREATE TABLE "
						+ TABLE_TEXT_LIST
						+ " ( _id integer primary key autoincrement, "
						+
						// id
						"table_id integer, " +
						// 排序表id
						"sort integer, " +
						// 排序信息
						"name varchar, " +
						// 名字
						"path varchar, " +
						// 文件位置
						"url varchar, " +
						// 链接地址
						"size integer, " +
						// 文件大小
						"date integer, " + // 文件修改日期
						"position integer )"); // 阅读进度
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
	}

	// 文件列表排序相关的表和字段

	// 表名
	public static final String TABLE_TEXT_SORT = "text_sort";
	public static final String TABLE_TEXT_LIST = "text_list";

	// 字段
	public static final String COLUMN_TEXT_TABLE_ID = "table_id";
	public static final String COLUMN_TEXT_SORT_ID = "sort";
	public static final String COLUMN_TEXT_NAME = "name";
	public static final String COLUMN_TEXT_PATH = "path";
	public static final String COLUMN_TEXT_URL = "url";
	public static final String COLUMN_TEXT_SIZE = "size";
	public static final String COLUMN_TEXT_DATE = "date";
	public static final String COLUMN_TEXT_READ_POSITION = "position";
	public static final String COLUMN_TEXT_SORT_NAME = "name";
	public static final String COLUMN_TEXT_SORT_ICON = "icon";
	public static final String COLUMN_TEXT_SORT_DATE = "date";

}
