package com.actions.owlplayer.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlayServiceConnection implements ServiceConnection {
	
	final PlayActivity activity;
	
	PlayServiceConnection(PlayActivity act) {
		activity = act;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// This is called when the connection with the service has been
        // established; the binder is cast to the local control interface.
		activity.playControl = (PlayControl)service;
		// A windowId of 0 means this activity has not registered its item yet, so it adds the item
		// and keeps the returned id. Either way its window then plays here and the floating windows
		// hide.
		if (activity.windowId == 0) {
			activity.windowId = activity.playControl.addItem(activity.mediaItem);
		}
		activity.playControl.playItem(activity.windowId);
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been lost.
        activity.playControl = null;
	}
}
