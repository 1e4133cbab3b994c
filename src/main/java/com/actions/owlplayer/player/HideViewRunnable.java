/*
 * Hides PlayActivity's adjustLayout each time it runs, setting it to GONE so it takes no layout
 * space.
 */
package com.actions.owlplayer.player;

import android.view.View;

class HideViewRunnable implements Runnable{
	
	final PlayActivity activity;
	
	HideViewRunnable(PlayActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.adjustLayout.setVisibility(View.GONE);
	}

}
