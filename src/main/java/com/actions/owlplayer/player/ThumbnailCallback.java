package com.actions.owlplayer.player;

import android.graphics.Bitmap;
import android.util.Log;

import com.actions.owlplayer.support.Future;
import com.actions.owlplayer.support.JobCallback;

/**
 * Swaps in a new thumbnail, then posts message 1 so the view is updated on the handler's thread.
 */
class ThumbnailCallback implements JobCallback {

	final DlnaActivity activity;

	ThumbnailCallback(DlnaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Future future) {
		// The previous bitmap is recycled before its reference is replaced.
		if (activity.thumbBitmap != null && !activity.thumbBitmap.isRecycled()) {
			activity.thumbBitmap.recycle();
		}
		Bitmap thumb = (Bitmap) future.get();
		activity.thumbBitmap = thumb;
		Log.e("DlnaActivity",
				"mThumbBitmap = " + String.valueOf(activity.thumbBitmap));
		activity.handler.sendEmptyMessage(1);
	}
}
