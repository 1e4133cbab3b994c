/*
 * Wraps control-point stop, open and play, and holds the playing flag that its PlaybackControl
 * reads and sets. It also converts between "hh:mm:ss" strings and seconds.
 */
package com.actions.owlplayer.player;

import com.actions.owlplayer.widget.MediaControl;
import com.ixlavik.dlna.CtrlPt;

import java.text.MessageFormat;

public class PlaybackController {

	boolean playing = false;

	private final MediaControl controller = new PlaybackControl(this);

	/**
	 * "1:02:03" gives 3723. Strings without exactly three parts give 0, and a non-numeric part
	 * throws NumberFormatException.
	 */
	static int parseDuration(String strTime) {
		String[] timeArray = strTime.split(":");
		if (timeArray.length == 3) {
			int hour = Integer.parseInt(timeArray[0]);
			int minute = Integer.parseInt(timeArray[1]);
			int second = Integer.parseInt(timeArray[2]);
			return hour * 3600 + minute * 60 + second;
		}
		return 0;
	}

	/**
	 * 3723 gives "01:02:03"; hours over 99 print with more digits.
	 */
	static String formatDuration(int duration) {
		int hour = duration / 60 / 60;
		int minute = (duration / 60) % 60;
		int second = duration % 60;
		return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}",
				hour, minute, second);
	}

	public void stopPlayback() {
		CtrlPt.stop();
		playing = false;
	}

	/**
	 * Opens the path as LOCAL, plays it, and sets playing without checking either call's result.
	 */
	public void play(String path, int id) {
		CtrlPt.openMedia(path, "LOCAL");
		CtrlPt.play();
		playing = true;
	}

	public MediaControl getController() {
		return controller;
	}
}
