package com.actions.owlplayer.player;

import android.util.Log;

/**
 * Only logs DLNA discovery and connection events. It starts no playback action.
 */
class DlnaListener2 implements DlnaListener {
	
	final PlayActivity activity;
	
	DlnaListener2(PlayActivity act) {
		activity = act;
	}

	@Override
	public void onDiscoveryUpdated(DlnaConnector connector) {		
		Log.v("PlayActivity", "DLNA onDeviceChanged, dmrs = " + connector.getRenderers().size() 
				+ ", dmss = " + connector.getServers().size());
	}

	@Override
	public void onConnectionChanged(DlnaConnector connector, boolean connected) {
		Log.v("PlayActivity", "DLNA onConnected");
	}
	
}
