/*
 * Reacts to broadcasts on behalf of PlayActivity. Media eject closes the activity. Wi-Fi being
 * enabled or disabled sets its onWifi flag and then either rechecks the network or releases the
 * DMR registry. Either intelligent-backlight action restores its brightness.
 */
package com.actions.owlplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

class ActivityReceiver extends BroadcastReceiver {
	
	final PlayActivity activity;
	
	ActivityReceiver(PlayActivity act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();	
		Log.i("PlayActivity", "BroadcastReceiver actions:" + action);
		if(action.equals(Intent.ACTION_MEDIA_EJECT)) {
			// SDCard Removed, Stop playing and quit
			activity.finish();
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// Intermediate states such as enabling or disabling, and the UNKNOWN default for a
			// missing extra, match neither branch and change nothing.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			Log.v("PlayActivity", "state:" + state);
			if (state == WifiManager.WIFI_STATE_ENABLED) {				
				activity.onWifi = true;
				activity.checkNetwork();
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {
				activity.onWifi = false;
				activity.releaseDmrRegistry();
			}
		} else if (action.equals("actions.owlplayer.OpenIntelligentBacklight") || 
				action.equals("actions.owlplayer.CloseIntelligentBacklight")) {
			activity.restoreBrightness();
		}
	}
	
	
}
