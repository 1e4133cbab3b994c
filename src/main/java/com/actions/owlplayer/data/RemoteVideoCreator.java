/*
 * Parcelable.Creator for RemoteVideo, whose raw newArray and createFromParcel delegate to typed
 * helpers that call RemoteVideo's Parcel constructor or allocate a RemoteVideo array.
 */
package com.actions.owlplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteVideoCreator implements Parcelable.Creator {
	public RemoteVideo createRemoteVideo(Parcel src) {
		return new RemoteVideo(src);
	}

	public RemoteVideo[] newRemoteVideoArray(int size) {
		return new RemoteVideo[size];
	}

	@Override
	public Object[] newArray(int size) {
		return newRemoteVideoArray(size);
	}

	@Override
	public Object createFromParcel(Parcel src) {
		return createRemoteVideo(src);
	}
}
