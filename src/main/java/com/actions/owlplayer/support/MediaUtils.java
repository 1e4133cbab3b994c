/*
 * Helpers for building and updating video MediaItems and for formatting their values for display.
 * fromUri and fromFile choose the item type by URI scheme. File paths get a LocalVideo filled from
 * the file and a MediaMetadataRetriever, media content URIs get a LocalVideo filled through
 * MediaResolverUtils, and anything else becomes a RemoteVideo. clearNewTag and saveBookmark each
 * write one column through MediaProvider.contentUri, and getViewMode copies a system property into
 * preferences on first use.
 */
package com.actions.owlplayer.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.actions.owlplayer.data.LocalVideo;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.data.MediaProvider;
import com.actions.owlplayer.data.RemoteVideo;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;

public class MediaUtils {
	
	private static String tag = "Utils";
	
	public static final String[] playServiceNames = new String[] {
		"PlayServiceOne", "PlayServiceTwo", "PlayServiceThree",
		"PlayServiceFour", "PlayServiceFive", "PlayServiceSix"
	};
	
	public static int getTotalRam() {
		// Falls back to 1024 when the system property is unset.
		return SystemProperties.getInt("system.ram.total", 1024);
	}
	
	/**
	 * Classify the resolution into a tier, 0 being the lowest.
	 */
	public static int getResolutionTier(int width, int height) {
		// Width is tested before area, so portrait video scores low: 1080x1920 has width 1080 and
		// gets tier 0.
		int tier = 0;
		int total = width * height;

		// 3840x2160 gives 8294400, above 5184000, so it is tier 3. 1920x1080 gives 2073600, above
		// 1497600, so it is tier 2. 1280x720 gives 921600, above 633600, so it is tier 1.
		if (width >= 3840 && total > 5184000) {
			tier = 3;
		} else if (width >= 1920 && total > 1497600) {
			tier = 2;
		} else if (width >= 1280 && total > 633600) {
			tier = 1;
		}
		return tier;
	}
	
	public static int getViewMode(Context context) {
		// The preference is stored as a String, and -1 means no view mode has been saved yet.
		int viewMode = Integer.parseInt((String)Prefs.getPreference(context,
				"view_mode",
				Integer.toString(-1)));
		
		if (viewMode == -1) {
			// On first use the system property is read, with 1 as its default, and saved to
			// preferences, so later calls skip the property.
			viewMode = Integer.parseInt(SystemProperties.get(
							"ro.owlplayer.viewmode", Integer.toString(1)));
			Prefs.putPreference(context, "view_mode", Integer.toString(viewMode));
		}
		return viewMode;
	}
	
	/**
	 * Construct media item based on uri.
	 */
	public static MediaItem fromUri(Context context, Uri uri) {
		MediaItem mediaItem = null;
		MediaMetadataRetriever retriever;
		
		// A null uri returns null without creating a retriever.
		if (uri != null) {
			retriever = new MediaMetadataRetriever();
			File file = new File(uri.getPath());
			// If the data source cannot be opened, retriever is released and becomes null, and the
			// file metadata below is skipped.
			try {
				retriever.setDataSource(uri.getPath());
			}
			catch (Exception ignore) {
				release(retriever);
				retriever = null;
			}
			
			String scheme = uri.getScheme();
			String authority = uri.getAuthority();
			
			// A URI with no scheme is treated as a plain file path.
			if (scheme == null || scheme.equals("file")) {
				mediaItem = new LocalVideo(context);
				mediaItem.path = uri.getPath();
				mediaItem.customUri = uri;
				
				// The last path segment becomes the title, so "/sdcard/movies/a.mp4" gives
				// "a.mp4".
				String[] segments = uri.getPath().split("/");
				mediaItem.title = segments[segments.length - 1];
				
				// Size, date and metadata are filled only when the retriever could open the path;
				// otherwise only the path, uri and title are set.
				if (retriever != null) {
					mediaItem.dateModified = file.lastModified();
					mediaItem.size = file.length();
					
					String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					
					// Metadata comes back as decimal strings, and a missing key leaves the field
					// at its default.
					if (durationStr != null)
						mediaItem.duration = Integer.parseInt(durationStr);
					if (widthStr != null)
						mediaItem.width = Integer.parseInt(widthStr);
					if (heightStr != null)
						mediaItem.height = Integer.parseInt(heightStr);
				}
			}
			else if (scheme.equals("content") && authority.equals("media")) {
				mediaItem = new LocalVideo(context);
				
				// retrieve information from media content cursor
				Cursor cursor = MediaResolverUtils.query(context, uri);
				// The item is filled in place, so the return value is not needed; if the query
				// finds no single row, only the type of item is decided.
				MediaResolverUtils.fillMediaItem(context, cursor, mediaItem);
				
				if (cursor != null)
					cursor.close();
			}
			else {
				// Every other scheme, such as a network URL, becomes a remote item built from the
				// uri alone.
				mediaItem = new RemoteVideo(uri);
			}
			if (retriever != null) {
				release(retriever);
			}
		}
		return mediaItem;
	}
	
	public static MediaItem fromFile(Context context, File file) {
		// Uri.fromFile builds a "file" URI from the file's absolute path.
		Uri uri = Uri.fromFile(file);
		MediaItem mediaItem = null;
		MediaMetadataRetriever retriever;
		
		if (uri != null) {
			retriever = new MediaMetadataRetriever();
			// Unlike in fromUri, a failure to open the data source reaches the caller, once the
			// retriever is released.
			try {
				retriever.setDataSource(file.getAbsolutePath());
			}
			catch (RuntimeException e) {
				release(retriever);
				throw e;
			}
			
			String scheme = uri.getScheme();
			String authority = uri.getAuthority();
			
			if (scheme == null || scheme.equals("file")) {
				mediaItem = new LocalVideo(context);
				mediaItem.path = uri.getPath();
				mediaItem.customUri = uri;
				
				String[] segments = uri.getPath().split("/");
				mediaItem.title = segments[segments.length - 1];
				
				// Unlike fromUri, size, date and metadata are always read here, because a failed
				// open has already left the method.
				mediaItem.dateModified = file.lastModified();
				mediaItem.size = file.length();
					
				String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					
				if (durationStr != null)
					mediaItem.duration = Integer.parseInt(durationStr);
				if (widthStr != null)
					mediaItem.width = Integer.parseInt(widthStr);
				if (heightStr != null)
					mediaItem.height = Integer.parseInt(heightStr);
			}
			else if (scheme.equals("content") && authority.equals("media")) {
				mediaItem = new LocalVideo(context);
				
				// retrieve information from media content cursor
				Cursor cursor = MediaResolverUtils.query(context, uri);
				MediaResolverUtils.fillMediaItem(context, cursor, mediaItem);
				
				if (cursor != null)
					cursor.close();
			}
			else {
				mediaItem = new RemoteVideo(uri);
			}
			release(retriever);
		}
		return mediaItem;
	}
	
	/**
	 * Frees the retriever's native resources; a failure to free them is ignored.
	 */
	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		}
		catch (IOException ignore) {
		}
	}
	
	public static String formatDuration(int duration) {
		DecimalFormat formatter = new DecimalFormat("00");

		// 3725000 ms gives hr 1, min 2 and sec 5, formatted as "1:02:05".
		int hr = duration / 3600000;
		int min = duration % 3600000 / 60000;
		int sec = duration % 60000 / 1000;
		// Hours are shown only when non-zero, so 65000 ms gives "01:05".
		return hr != 0 ? hr + ":" + formatter.format(min) + ":" +
				formatter.format(sec) : formatter.format(min) + ":" + 
				formatter.format(sec);
	}
	
	public static String formatDate(long time) {
		// Uses the default locale's date-and-time style; time is in epoch milliseconds.
		DateFormat formatter = DateFormat.getDateTimeInstance();
		return formatter.format(new Date(time));
	}
	
	public static String formatSize(Context context, long size) {
		// Android's Formatter turns a byte count into a short, human-readable size string.
		return Formatter.formatFileSize(context, size);
	}
	
	public static void clearNewTag(Context context, MediaItem item) {
		// Only LocalVideo items with newTag 0 are updated; newTag becomes 1 both in memory and
		// in the new_tag column, so repeat calls do nothing.
		if (item instanceof LocalVideo &&
				item.newTag == 0) {
			item.newTag = 1;
			
			ContentValues values = new ContentValues();
			values.put("new_tag", item.newTag);
			// Matches rows by the data column equal to the item's path.
			context.getContentResolver().update(MediaProvider.contentUri, values,
					"data=?",
					new String[] { String.valueOf(item.path) });
		}
	}
	
	public static void saveBookmark(Context context, MediaItem item,
			int milliSecond) {
		ContentValues values = new ContentValues();
		// Stores the position in milliseconds under MediaStore's bookmark column name, but in the
		// app's own provider.
		values.put(MediaStore.Video.Media.BOOKMARK, milliSecond);
		// Matches the row by video_id, so the item must carry a videoId.
		context.getContentResolver().update(MediaProvider.contentUri, values,
				"video_id=?",
				new String[] { Integer.toString(item.videoId) });
	}
	
	public static void sortFilesByName(File[] files) {
		// Sorts the array in place by case-sensitive name order.
		Arrays.sort(files, new FileNameComparator());
	}
}
