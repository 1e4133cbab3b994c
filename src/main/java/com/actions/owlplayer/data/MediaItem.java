package com.actions.owlplayer.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.actions.owlplayer.support.Job;

import java.io.File;

/**
 * Base for playable items. `getUri` prefers `customUri` when set. Subclasses decide identity
 * through `isSameAs`.
 */
public abstract class MediaItem implements Parcelable {
	protected Context context;

	public int videoId;
	public int parentId;
	public String displayName;
	public String path;
	public String mimeType;
	public String title;
	public String artist;
	public int duration;
	public int resumePosition;
	public int bitrate;
	public int rotation;
	public float playbackSpeed;
	public int orientation;
	public int width;
	public int height;
	public long dateModified;
	public long size;
	public int codecId;
	public Uri customUri;

	public MediaItem() {
		context = null;

		videoId = 0;
		parentId = 0;
		displayName = null;
		path = null;
		mimeType = null;
		title = null;
		artist = null;
		duration = 0;
		resumePosition = 0;
		bitrate = 0;
		rotation = 0;
		// Items built from a cursor keep this speed, because the cursor constructor does not set
		// it.
		playbackSpeed = 1.0f; /* default */ 
		orientation = 0;
		width = 0;
		height = 0;
		dateModified = 0;
		size = 0;
		codecId = 0;	
		customUri = null;
	}

	public String getDetails() {
		return null;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	abstract public boolean isSameAs(MediaItem another);

	public Uri getUri() {
		// Without `customUri`, `path` must be non-null here or `File` construction fails.
		return customUri != null ? customUri : Uri.fromFile(new File(path));
	}

	abstract public Job createThumbnailRequest();

	public boolean hasContext() {
		return context != null;
	}
}
