/*
 * Maps media-control widget calls onto the DLNA control point. The play/pause flag lives in the
 * owning PlaybackController.
 */
package com.actions.owlplayer.player;

import com.actions.owlplayer.widget.MediaControlStub;
import com.ixlavik.dlna.CtrlPt;

class PlaybackControl extends MediaControlStub {

	final PlaybackController owner;

	PlaybackControl(PlaybackController controller) {
		owner = controller;
	}

	private int getTransportState() {
		return CtrlPt.getTransportState();
	}

	@Override
	public void start() {
		// Transport state 1 is treated as playing. States -6 and -4 get a play command first, and
		// any other state clears the flag.
		switch (getTransportState()) {
		case -6:
		case -4:
			CtrlPt.play();
			// falls through
		case 1:
			owner.playing = true;
			break;
		default:
			owner.playing = false;
			break;
		}
	}

	@Override
	public void seekTo(int msec) {
		// Drops the milliseconds remainder: 90500 becomes 90 seconds, sent as "00:01:30".
		CtrlPt.seek(PlaybackController.formatDuration(msec / 1000));
	}

	@Override
	public void pause() {
		if (getTransportState() == 1) {
			CtrlPt.pause();
		}
		// Cleared even when no pause was sent.
		owner.playing = false;
	}

	@Override
	public int getDuration() {
		// The control point reports whole seconds, so this is always a multiple of 1000.
		return PlaybackController.parseDuration(CtrlPt.getDuration()) * 1000;
	}

	@Override
	public int getCurrentPosition() {
		return PlaybackController.parseDuration(CtrlPt.getPosition()) * 1000;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return owner.playing;
	}

}
