package com.actions.owlplayer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the database behind `MediaProvider`: one table, video, created on first open.
 */
public class VideoDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Columns 1 to 17 are in the order `LocalVideo` reads them from a cursor.
	 */
	public static final String[] projection = {
		"_id", "video_id", "parent_id", "display_name", "data", "mime_type", "title", "artist",
		"duration", "bookmark", "bitrate", "rotation", "orientation", "width", "height",
		"date_modified", "size", "new_tag"
	};

	public VideoDatabaseHelper(Context context) {
		super(context, "videoplayer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER,"
				+ " parent_id INTEGER, display_name TEXT, data TEXT, mime_type TEXT, title TEXT,"
				+ " artist TEXT, duration INTEGER, bookmark INTEGER DEFAULT 0, bitrate INTEGER,"
				+ " rotation INTEGER, orientation INTEGER, width INTEGER, height INTEGER,"
				+ " date_modified INTEGER, size INTEGER, new_tag INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
