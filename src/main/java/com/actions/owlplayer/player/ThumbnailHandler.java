package com.actions.owlplayer.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.actions.owlplayer.R;

/**
 * Message 0 starts playback. Message 1 shows thumbBitmap, or the generic video icon when no
 * thumbnail is loaded, then recycles the bitmap it carries, the one shown before.
 */
class ThumbnailHandler extends Handler {

	final DlnaActivity activity;

	ThumbnailHandler(DlnaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.play();
			break;
		case 1:
			if (activity.thumbBitmap != null) {
				activity.thumbImage.setImageBitmap(activity.thumbBitmap);
			} else {
				activity.thumbImage
						.setImageResource(R.drawable.ic_browser_grid_video);
			}
			Bitmap previous = (Bitmap) message.obj;
			if (previous != null && !previous.isRecycled()) {
				previous.recycle();
			}
			break;
		}
	}
}
