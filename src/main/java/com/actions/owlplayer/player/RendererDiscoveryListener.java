package com.actions.owlplayer.player;

import android.util.Log;

/**
 * Offers the renderers found to PlayActivity's chooser on each discovery update; connection events
 * are only logged.
 */
class RendererDiscoveryListener implements DlnaListener {
	
	final PlayActivity activity;
	
	RendererDiscoveryListener(PlayActivity act) {
		activity = act;
	}

	@Override
	public void onDiscoveryUpdated(DlnaConnector connector) {		
		Log.v("PlayActivity", "DLNA onDeviceChanged, dmrs = " + connector.getRenderers().size() 
				+ ", dmss = " + connector.getServers().size());
		activity.checkNetwork();
	}

	@Override
	public void onConnectionChanged(DlnaConnector connector, boolean connected) {
		Log.v("PlayActivity", "DLNA onConnected");
	}
	
}
