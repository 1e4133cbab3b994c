/*
 * Clears the root view's background; hide() posts this task one second after hiding the controls.
 */
package com.actions.owlplayer.widget;

class HideBackgroundTask implements Runnable {
	final MovieController controller;
	HideBackgroundTask(MovieController controller) {
		this.controller = controller;
	}
	@Override
	public void run() {
		controller.rootView.setBackground(null);
	}
}
