package com.actions.owlplayer.player;

import android.graphics.Bitmap;
import android.util.Log;

import com.actions.owlplayer.support.Future;
import com.actions.owlplayer.support.JobCallback;

/**
 * Swaps in a new thumbnail, then posts message 1 so the view is updated on the handler's thread;
 * the message carries the previous bitmap, recycled once the view no longer shows it.
 */
class ThumbnailCallback implements JobCallback {

	final DlnaActivity activity;

	ThumbnailCallback(DlnaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Future future) {
		Bitmap previous = activity.thumbBitmap;
		activity.thumbBitmap = (Bitmap) future.get();
		Log.e("DlnaActivity",
				"mThumbBitmap = " + String.valueOf(activity.thumbBitmap));
		activity.handler.obtainMessage(1, previous).sendToTarget();
	}
}
