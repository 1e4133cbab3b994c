/*
 * Background Job that asks MediaStore for the mini-size thumbnail of one video id and returns it
 * as an ARGB_8888 Bitmap, or null. Cancellation is checked only after the blocking getThumbnail
 * call, so a cancelled job still waits for the decode and then drops the result.
 */
package com.actions.owlplayer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.actions.owlplayer.support.CancelSignal;
import com.actions.owlplayer.support.Job;

public class LocalVideoThumbnailRequest implements Job {
	private Context context;
	private int videoId;

	LocalVideoThumbnailRequest(Context context, int videoId) {
		this.context = context;
		this.videoId = videoId;
	}

	public Bitmap loadThumbnail(CancelSignal signal) {
		Bitmap bitmap = fetchThumbnail(signal);

		// A warning is logged only when the thumbnail is missing and the job was not cancelled.
		if (!signal.isCancelled()) {
			if (bitmap == null) {
				Log.w("LocalVideoRequest", "decode failed!");
				return null;
			}
			else {
				return bitmap;
			}
		}
		return null;
	}

	public Bitmap fetchThumbnail(CancelSignal signal) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);

		if (thumbnail == null || signal.isCancelled()) {
			return null;
		}
		else {
			return thumbnail;
		}

	}

	@Override
	public Object run(CancelSignal signal) {
		return loadThumbnail(signal);
	}
}
