/*
 * Callbacks after device lists change and after each connection attempt.
 */
package com.actions.owlplayer.player;

public interface DlnaListener {
	void onDiscoveryUpdated(DlnaConnector connector);	
	void onConnectionChanged(DlnaConnector connector, boolean connected);
}
