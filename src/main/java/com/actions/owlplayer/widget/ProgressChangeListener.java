/*
 * Lets the user drag the progress bar to seek. The start of a drag holds the controller up and
 * pauses ticks, each user move seeks and updates the labels, and release resumes normal showing.
 */
package com.actions.owlplayer.widget;

import android.widget.SeekBar;

class ProgressChangeListener implements  SeekBar.OnSeekBarChangeListener{
	final MovieController controller;
	ProgressChangeListener(MovieController controller) {
		this.controller = controller;
	}
	public void onStartTrackingTouch(SeekBar bar) {
		controller.show(3600000);
		controller.seeking = true;
		// show() has just posted a tick, so it is removed here.
		controller.handler.removeMessages(MovieController.SHOW_PROGRESS);
	}
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		if (!fromuser)
			return;	
		long duration = controller.player.getDuration();
		// Bar units are thousandths of the duration; e.g. 250 of 120000 ms seeks to 30000.
		long newposition = (duration * progress) / 1000L;
		controller.player.seekTo( (int) newposition);
		if (controller.currentTimeText != null)
			controller.currentTimeText.setText(controller.formatTime( (int) newposition) );
		if (controller.timeText != null) 
			controller.timeText.setText( controller.formatTime( (int) newposition) + "/" + controller.formatTime( (int) duration ) );	
	}
	public void onStopTrackingTouch(SeekBar bar) {
		controller.seeking = false;
		controller.updateProgress();
		controller.show();
		controller.handler.sendEmptyMessage(MovieController.SHOW_PROGRESS);
	}
}
