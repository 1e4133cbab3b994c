/*
 * Routes movie view events to PlayActivity. On completion it resets the current item's position to
 * zero and plays the next selected item. Any error finishes the activity, and touches go to its
 * touch handler.
 */
package com.actions.owlplayer.player;

import android.view.MotionEvent;

import com.actions.owlplayer.widget.MovieEventListener;

class PlayViewListener implements MovieEventListener {
	
	final PlayActivity activity;
	
	PlayViewListener(PlayActivity act) {
		activity = act;
	}
	
	@Override
	public void onCompletion() {
		activity.mediaItem.playbackPosition = 0;
		activity.playNewItem(activity.selectMediaItem(true));
	}

	@Override
	public boolean onErrorOccurred(int what, int extra) {		
		activity.finish();
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		return activity.handleTouch(ev);
	}  
}
