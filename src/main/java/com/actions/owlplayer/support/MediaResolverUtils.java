/*
 * Reads one video's MediaStore row into a MediaItem. query fetches the projection columns for a
 * content URI, and fillMediaItem calls getColumnIndexMap to find each column's position by name.
 * It then copies the values into the caller's item and passes the "WxH" resolution string to
 * parseResolution for width and height. The caller owns the cursor and must close it afterwards,
 * as MediaUtils does after filling.
 */
package com.actions.owlplayer.support;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.actions.owlplayer.data.MediaItem;

import java.util.HashMap;
import java.util.Map;

public class MediaResolverUtils {

	private static String tag = "ResolverUtils";
	
	private static final String[] projection = {
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.TITLE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.RESOLUTION,
        MediaStore.Video.Media.DATE_MODIFIED,
        MediaStore.Video.Media.SIZE,
	};
	
	/** 
	 * Invoke {@link android.content.ContentResolver#query} to query media item
	 * in given content URI.
	 */
	public static Cursor query( Context context, Uri videoURI) {
		// Null selection, arguments and sort order return every row at the URI in the provider's
		// default order.
		return context.getContentResolver().query(
				videoURI, projection, null, null, null);
	}
	

	
	/**
	 * Fill media item information using content cursor returned
	 * by resolver. 
	 * @return the filled media item, or null if the cursor does not
	 * hold exactly one row.
	 */
	public static MediaItem fillMediaItem(Context context,
			Cursor cursor, MediaItem mediaItem) {
		MediaItem item = null;
		
		// Zero or several rows leave the item untouched and return null; a null cursor is treated
		// the same way.
		if (cursor != null && cursor.getCount() == 1) {
			Map map = getColumnIndexMap(cursor);
			// A new cursor sits before its first row, so it must be moved before any value is
			// read.
			cursor.moveToFirst();
			// The caller's object is filled in place and returned, so callers such as
			// MediaUtils.fromUri can ignore the return value.
			item = mediaItem;
			item.videoId = cursor.getInt((Integer)map.get(MediaStore.Video.Media._ID));
			item.path = cursor.getString((Integer)map.get(MediaStore.Video.Media.DATA));
			item.title = cursor.getString((Integer)map.get(MediaStore.Video.Media.DISPLAY_NAME));
			item.mimeType = cursor.getString((Integer)map.get(MediaStore.Video.Media.MIME_TYPE));
			item.artist = cursor.getString((Integer)map.get(MediaStore.Video.Media.TITLE));
			item.duration = cursor.getInt((Integer)map.get(MediaStore.Video.Media.DURATION));
			item.parentId = cursor.getInt((Integer)map.get(MediaStore.Video.Media.BUCKET_ID));
			item.displayName = cursor.getString((Integer)map.get(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			item.dateModified = cursor.getLong((Integer)map.get(MediaStore.Video.Media.DATE_MODIFIED));
			item.size = cursor.getLong((Integer)map.get(MediaStore.Video.Media.SIZE));
			// The RESOLUTION text is parsed separately because it holds two numbers in one string.
			int index = (Integer) map.get(MediaStore.Video.Media.RESOLUTION);
			String res = cursor.getString(index);
			parseResolution(res, item);
		}
		return item;
	}
	
	/**
	 * Obtain media store fields indexes in resolver cursor.
	 * @return the map of column names to indexes, or null if a column
	 * is absent.
	 */
	public static Map getColumnIndexMap(Cursor cursor) {
		Map map = null;
		
		/* retrieve media store fields indexes */
		try {
			// Keys are the MediaStore column names and values are boxed Integer positions, which
			// fillMediaItem unboxes with casts.
			map = new HashMap();
			map.put(MediaStore.Video.Media._ID, cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			map.put(MediaStore.Video.Media.DATA, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			map.put(MediaStore.Video.Media.DISPLAY_NAME, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			map.put(MediaStore.Video.Media.MIME_TYPE, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
			map.put(MediaStore.Video.Media.TITLE, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			map.put(MediaStore.Video.Media.DURATION, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			map.put(MediaStore.Video.Media.BUCKET_ID, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
			map.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			map.put(MediaStore.Video.Media.RESOLUTION, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
			map.put(MediaStore.Video.Media.DATE_MODIFIED, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
			map.put(MediaStore.Video.Media.SIZE, cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
		}
		catch (IllegalArgumentException e) {
			// getColumnIndexOrThrow throws IllegalArgumentException for an absent column, and one
			// absent column discards the whole map.
			e.printStackTrace();
			map = null;
		}
		
		return map;
	}
	
	/**
	 * Parse a string like '312x123' into width and height.
	 */
	private static void parseResolution(String res, MediaItem mediaItem) {
		int index;
		
		// For "1920x1080", index is 4, so width becomes 1920 and height 1080. A string with no 'x'
		// or a null string leaves both fields unchanged.
		if (res != null && (index = res.indexOf('x')) != -1) {
			try {
				// Width is stored before height is parsed, so "1920x" sets width to 1920, fails on
				// parseInt(""), and leaves height as it was.
				mediaItem.width = Integer.parseInt(res.substring(0, index));
				mediaItem.height = Integer.parseInt(res.substring(index + 1));
			}
			catch (Throwable ignore) {
				// in case of NumberFormatException
				Log.w(tag, ignore);
			}
		}
	}
}
