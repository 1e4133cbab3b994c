/*
 * Abstract media record with public metadata fields, subclassed by LocalVideo. Subclasses must
 * define how two items match and how to build a thumbnail Job. Detail text defaults to null, and
 * the URI defaults to a file URI built from path, with customUri taking precedence whenever it is
 * set.
 */
package com.actions.owlplayer.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.actions.owlplayer.support.Job;

import java.io.File;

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
	public int audioTrack;
	public int subTrack;
	public float volume;
	public int playbackPosition;
	public int width;
	public int height;
	public long dateModified;
	public long size;
	public int newTag;
	public Uri customUri;

	/**
	 * Numbers start at zero and strings at null; only volume has a non-zero default.
	 */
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
		audioTrack = 0;
		subTrack = 0;
		// Items built from a cursor keep this volume, because the cursor constructor does not set
		// it.
		volume = 1.0f; /* default */ 
		playbackPosition = 0;
		width = 0;
		height = 0;
		dateModified = 0;
		size = 0;
		newTag = 0;	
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
		return customUri != null ? customUri : Uri.fromFile(new File(path));
	}

	abstract public Job createThumbnailRequest();

	public boolean hasContext() {
		return context != null;
	}
}
