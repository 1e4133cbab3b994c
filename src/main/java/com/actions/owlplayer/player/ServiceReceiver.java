/*
 * Reacts to system broadcasts for PlayService. Media eject removes every window from the engine
 * and stops the service. The screen turning off suspends all windows, and the user unlocking the
 * device resumes those that were suspended.
 */
package com.actions.owlplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ServiceReceiver extends BroadcastReceiver {
	
	final PlayService service;
	
	ServiceReceiver(PlayService srv) {
		service = srv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();	
		Log.i("PlayService", "BroadcastReceiver actions:" + action);
		if(action.equals(Intent.ACTION_MEDIA_EJECT)) {
			service.engine.removeAll();
			service.stopSelf();
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			service.engine.resumeSuspended();
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			service.engine.suspendAll();
		}
	}
}
