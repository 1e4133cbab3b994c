/*
 * Click listener for the center pause button that toggles playback through the controller it
 * holds.
 */
package com.actions.owlplayer.widget;

import android.view.View;

class ControllerClickListener implements View.OnClickListener {
	final MovieController controller;
	ControllerClickListener(MovieController controller) {
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		controller.toggleCenterPlayback();
	}
}
