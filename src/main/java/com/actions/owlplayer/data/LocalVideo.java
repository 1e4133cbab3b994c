/*
 * Holds one video row from the app's own video table, built from a query cursor, from a Parcel, or
 * empty. The cursor and Parcel paths fill the same fields, and writeToParcel mirrors the Parcel
 * read order. A Context, given at construction or later through setContext, is needed for the
 * detail text and the thumbnail job. A parceled copy starts without one, so those two return null
 * until a Context is set. MediaItemCache finds the current item by identity, which here is the
 * path compared ignoring case plus the id.
 */
package com.actions.owlplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.actions.owlplayer.R;
import com.actions.owlplayer.support.Job;
import com.actions.owlplayer.support.MediaUtils;

public class LocalVideo extends MediaItem {
	/**
	 * Android looks up this static field by name to rebuild parceled copies.
	 */
	public static final Creator CREATOR = new LocalVideoCreator();

	public LocalVideo(Context context) {
		// constructor for empty video.
		this(context, null);
	}

	/**
	 * Reads columns 1 through 17 by position, so the query projection must list the fields in this
	 * order, and column 0 is skipped. A null or closed cursor leaves every field at the superclass
	 * defaults.
	 */
	public LocalVideo(Context context, Cursor cursor) {
		this.context = context;

		if (cursor != null && !cursor.isClosed()) {
			videoId = cursor.getInt(1);
			parentId = cursor.getInt(2);
			displayName = cursor.getString(3);
			path = cursor.getString(4);
			mimeType = cursor.getString(5);
			title = cursor.getString(6);
			artist = cursor.getString(7);
			duration = cursor.getInt(8);
			resumePosition = cursor.getInt(9);
			audioTrack = cursor.getInt(10);
			subTrack = cursor.getInt(11);
			playbackPosition = cursor.getInt(12);
			width = cursor.getInt(13);
			height = cursor.getInt(14);
			dateModified = cursor.getLong(15);
			size = cursor.getLong(16);
			newTag = cursor.getInt(17);
		}
	}

	public LocalVideo(Parcel src) {
		context = null;

		videoId = src.readInt();
		parentId = src.readInt();
		displayName = src.readString();
		path = src.readString();
		mimeType = src.readString();
		title = src.readString();
		artist = src.readString();
		duration = src.readInt();
		resumePosition = src.readInt();
		audioTrack = src.readInt();
		subTrack = src.readInt();
		playbackPosition = src.readInt();
		width = src.readInt();
		height = src.readInt();
		dateModified = src.readLong();
		size = src.readLong();
		newTag = src.readInt();
		volume = src.readFloat();
	}

	private Uri buildContentUri() {
		// For videoId 42 this yields EXTERNAL_CONTENT_URI followed by /42.
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
	}

	@Override
	public String getDetails() {
		if (context == null) {
			return null;
		}
		// Builds seven lines, each a resource label, two spaces and a value: title, date, width,
		// height, duration, size and path. Only the path line has no trailing newline.
		String str = new StringBuilder(context.getString(R.string.media_detail_title)).append("  ").append(title).append("\n").toString();
		String str2 = new StringBuilder(str + context.getString(R.string.media_detail_time)).append("  ").append(MediaUtils.formatDate(dateModified)).append("\n").toString();
		String str3 = new StringBuilder(str2 + context.getString(R.string.media_detail_width)).append("  ").append(width).append("\n").toString();
		String str4 = new StringBuilder(str3 + context.getString(R.string.media_detail_height)).append("  ").append(height).append("\n").toString();
		String str5 = new StringBuilder(str4 + context.getString(R.string.media_detail_duration)).append("  ").append(MediaUtils.formatDuration(duration)).append("\n").toString();
		String str6 = new StringBuilder(str5 + context.getString(R.string.media_detail_size)).append("  ").append(MediaUtils.formatSize(context, size)).append("\n").toString();
		return new StringBuilder(str6 + context.getString(R.string.media_detail_path)).append("  ").append(path).toString();
	}

	@Override
	public boolean isSameAs(MediaItem another) {
		// The path match ignores case, so two rows that share an id and differ only in the letter
		// case of their path count as the same item.
		return another.path.equalsIgnoreCase(path) && another.videoId == videoId;
	}

	@Override
	public Uri getUri() {
		// Unlike the base class, the fallback is the MediaStore content URI, not a file URI built
		// from path.
		return customUri != null ? customUri : buildContentUri();
	}

	@Override
	public Job createThumbnailRequest() {
		if (null == context) {
			return null;
		}

		return new LocalVideoThumbnailRequest(context, videoId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match the `Parcel` constructor. `volume` is parceled even though the
	 * cursor never supplies it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(videoId);
		dest.writeInt(parentId);
		dest.writeString(displayName);
		dest.writeString(path);
		dest.writeString(mimeType);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeInt(duration);
		dest.writeInt(resumePosition);
		dest.writeInt(audioTrack);
		dest.writeInt(subTrack);
		dest.writeInt(playbackPosition);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(dateModified);
		dest.writeLong(size);
		dest.writeInt(newTag);
		dest.writeFloat(volume);
	}
}
