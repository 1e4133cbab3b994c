/*
 * Touch listener that shows the controller for its default timeout and returns true, so it takes
 * every touch it receives.
 */
package com.actions.owlplayer.widget;

import android.view.MotionEvent;
import android.view.View;

class ControllerTouchListener implements View.OnTouchListener {
	final MovieController controller;
	ControllerTouchListener(MovieController controller) {
		this.controller = controller;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		controller.show();
		return true;
	}
}
