package com.actions.owlplayer.widget;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final MovieController controller;
	SystemUiVisibilityListener(MovieController controller) {
		this.controller = controller;
	}
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// A visible flag means the bars were brought back, so the controller is shown with them.
		if (!controller.embedded && visibility == View.SYSTEM_UI_FLAG_VISIBLE){
			controller.show();
		}
	}
}
