/*
 * Lists the operations a client uses on the playback service, keyed by the int window id that
 * addItem returns.
 */
package com.actions.owlplayer.player;

import com.actions.owlplayer.data.MediaItem;

public interface PlayControl {

	public int addItem(MediaItem item);
	
	public void setItem(int id, MediaItem item);
	
	public void deleteItem(int id);
	
	public void playItem(int id);
	
	public void selectItem(int id);

}
