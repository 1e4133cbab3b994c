/*
 * ContentProvider over one SQLite table, video, opened through VideoDatabaseHelper; only the exact
 * content URI is accepted, and anything else throws. The database is opened on first use and
 * reopened whenever it was closed, or, for writes, found read-only. Each insert, update and delete
 * notifies observers of the URI, and query cursors are tied to it, which is how MediaStoreObserver
 * learns to reload MediaItemCache. applyBatch runs all its operations in one transaction on the
 * shared database field.
 */
package com.actions.owlplayer.data;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

public class MediaProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private VideoDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	public static final Uri contentUri = 
		Uri.parse("content://com.actions.owlplayer.data.videoplayer/video");

	static {
		// Only the bare video path maps to code 1; a URI with a row id appended, like the one
		// insert returns, gives NO_MATCH.
		uriMatcher.addURI("com.actions.owlplayer.data.videoplayer", "video", 1);
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
		// super.applyBatch calls this provider's insert, update and delete, which keep using the
		// same open database, so they all join this transaction. Any exception skips
		// setTransactionSuccessful, and endTransaction then rolls everything back.
		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = dbHelper.getWritableDatabase();
		}
		database.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			database.setTransactionSuccessful();
			return results;
		}
		finally {
			database.endTransaction();
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		ContentResolver contentResolver;

		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = dbHelper.getWritableDatabase();
		}

		switch (uriMatcher.match(uri)) {
		case 1:
			// Returns the number of rows removed; a null where removes every row, and observers
			// are notified even when the count is zero.
			int count = database.delete("video", where, whereArgs);
			contentResolver = getContext().getContentResolver();
			contentResolver.notifyChange(uri, null);

			return count;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "com.actions.owlplayer.data.videoplayer/video";
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentResolver contentResolver;

		// Checked before the database is opened, so a bad call does not open it.
		if (uriMatcher.match(uri) != 1 || values == null) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		} 

		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = dbHelper.getWritableDatabase();
		}

		long rowId = database.insert("video", null, values);
		// insert returns -1 on failure.
		if (rowId < 0L) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		Uri newUri = ContentUris.withAppendedId(uri, rowId);
		contentResolver = getContext().getContentResolver();
		// Observers registered on contentUri with descendants enabled, as MediaItemCache is, also
		// see this row URI.
		contentResolver.notifyChange(newUri, null);

		return newUri;
	}

	@Override
	public boolean onCreate() {
		// The database itself is not opened here.
		dbHelper = new VideoDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("video");
			// Unlike the write paths, a read-only database is kept for queries.
			if (database == null || !database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}

			cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null) {
				// Lets whoever holds the cursor hear about later changes made through this
				// provider.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}

			return cursor;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public void shutdown() {
		if (database != null && database.isOpen()) {
			// The next call reopens it through the usual checks.
			database.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		ContentResolver contentResolver;
		int match = uriMatcher.match(uri);

		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = dbHelper.getWritableDatabase();
		}

		switch (match) {
		case 1:
			int count = database.update("video", values, where, whereArgs);
			contentResolver = getContext().getContentResolver();
			contentResolver.notifyChange(uri, null);
			return count;
		default:
			// Unknown URIs raise UnsupportedOperationException here, not the
			// IllegalArgumentException used elsewhere.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
	}
}
