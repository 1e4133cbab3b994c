/*
 * Parcelable.Creator for LocalVideo, whose raw newArray and createFromParcel delegate to typed
 * helpers that call the Parcel constructor or allocate a LocalVideo array.
 */
package com.actions.owlplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

class LocalVideoCreator implements Parcelable.Creator {
	public LocalVideo createVideo(Parcel src) {
		return new LocalVideo(src);
	}

	public LocalVideo[] newVideoArray(int size) {
		return new LocalVideo[size];
	}

	@Override
	public Object[] newArray(int size) {
		return newVideoArray(size);
	}

	@Override
	public Object createFromParcel(Parcel src) {
		return createVideo(src);
	}
}
