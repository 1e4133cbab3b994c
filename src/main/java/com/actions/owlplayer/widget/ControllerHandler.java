/*
 * Runs the controller's timed messages: FADE_OUT hides it, and SHOW_PROGRESS refreshes progress,
 * then queues itself again while the controller is showing and not seeking.
 */
package com.actions.owlplayer.widget;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
	final MovieController controller;
	ControllerHandler(MovieController controller) {
		super();
		this.controller = controller;
	}
	@Override
	public void handleMessage(Message msg) {
		int pos;
		switch (msg.what) {
		case MovieController.FADE_OUT:
			controller.hide();
			break;
		case MovieController.SHOW_PROGRESS:
			pos = controller.updateProgress();
			if (!controller.seeking && controller.showing) {
				msg = obtainMessage(MovieController.SHOW_PROGRESS);
				// The delay lands the next tick on the next whole second of playback; e.g.
				// position 2350 ms waits 650 ms.
				sendMessageDelayed(msg, 1000 - (pos % 1000));
			}
			break;
		}
	}
}
