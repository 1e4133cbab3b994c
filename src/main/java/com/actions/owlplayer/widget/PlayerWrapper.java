/*
 * Forwards each playback call to the controller's current mediaPlayer, which it reads fresh on
 * every call, and turns a missing player or a failure into defaults. With no player set, commands
 * do nothing and queries return 0 or false. A RemoteException is printed and the same default is
 * returned, so callers get a value instead of that exception.
 */
package com.actions.owlplayer.widget;

import android.os.RemoteException;

class PlayerWrapper {
	final MovieController controller;
	PlayerWrapper(MovieController controller) {
		this.controller = controller;
	}
	public void start() {
		try {
			if(controller.mediaPlayer != null){
				controller.mediaPlayer.start();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	public void seekTo(int position) {
		try {
			if(controller.mediaPlayer != null){
				controller.mediaPlayer.seekTo(position);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void pause() {
		try {
			if(controller.mediaPlayer != null){
				controller.mediaPlayer.pause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public int getCurrentPosition() {
		// Starting at 0 means a missing player reads as position 0, which updateProgress and the
		// handler's tick timing treat as the start.
		int currentPosition=0;
		try {
			if(controller.mediaPlayer != null){
				currentPosition=controller.mediaPlayer.getCurrentPosition();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentPosition;
	}
	public int getDuration() {
		int currentDuration=0;
		try {
			if(controller.mediaPlayer != null){
				currentDuration = controller.mediaPlayer.getDuration();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentDuration;
	}
	public boolean isPlaying() {
		boolean isPlaying=false;
		try {
			if(controller.mediaPlayer != null){
				isPlaying=controller.mediaPlayer.isPlaying();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isPlaying;
	}
	public int getBufferPercentage() {
		int bufferPercentage=0;
		try {
			if(controller.mediaPlayer != null){
				bufferPercentage=controller.mediaPlayer.getBufferPercentage();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bufferPercentage;
	}
}
