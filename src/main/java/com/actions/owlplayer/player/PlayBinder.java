/*
 * Lets a bound client drive PlayService's engine through PlayControl, with each call forwarded
 * directly. addItem returns the window id the engine assigns, and the other calls take that id to
 * replace the item, dismiss, switch to picture-in-picture or select the window.
 */
package com.actions.owlplayer.player;

import android.os.Binder;

import com.actions.owlplayer.data.MediaItem;

public class PlayBinder extends Binder implements PlayControl {
	
	final PlayService service;
	
	public PlayBinder(PlayService srv) {
		service = srv;
	}

	@Override
	public int addItem(MediaItem item) {
		return service.engine.addWindow(item);
	}

	@Override
	public void setItem(int id, MediaItem item) {
		service.engine.setMediaItem(id, item);
		
	}

	@Override
	public void deleteItem(int id) {
		service.engine.dismissWindow(id);
		
	}

	@Override
	public void playItem(int id) {
		service.engine.switchToPip(id);
		
	}

	@Override
	public void selectItem(int id) {
		service.engine.setCurrentWindow(id);
		
	}

}
