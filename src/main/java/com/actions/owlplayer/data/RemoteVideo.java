package com.actions.owlplayer.data;

import android.net.Uri;
import android.os.Parcel;

import com.actions.owlplayer.support.Job;

/**
 * Item played straight from a URI, with no row in the library. `customUri` holds the URI; `path`
 * is the file path for file URIs and the whole URI otherwise.
 */
public class RemoteVideo extends MediaItem {
	public static final Creator CREATOR = new RemoteVideoCreator();

	public RemoteVideo(Uri uri) {
		customUri = uri;
		path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
		title = uri.getLastPathSegment();
	}

	/**
	 * Reads fields in exactly the order `writeToParcel` writes them.
	 */
	public RemoteVideo(Parcel src) {
		customUri = src.readParcelable(Uri.class.getClassLoader());
		displayName = src.readString();
		path = src.readString();
		mimeType = src.readString();
		title = src.readString();
		artist = src.readString();
		duration = src.readInt();
		resumePosition = src.readInt();
		playbackPosition = src.readInt();
		width = src.readInt();
		height = src.readInt();
		size = src.readLong();
		volume = src.readFloat();
	}

	@Override
	public boolean isSameAs(MediaItem another) {
		return getUri().equals(another.getUri());
	}

	/**
	 * No thumbnail can be made for a remote item.
	 */
	@Override
	public Job createThumbnailRequest() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(customUri, flags);
		dest.writeString(displayName);
		dest.writeString(path);
		dest.writeString(mimeType);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeInt(duration);
		dest.writeInt(resumePosition);
		dest.writeInt(playbackPosition);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(size);
		dest.writeFloat(volume);
	}
}
