/*
 * ContentObserver that rebuilds its owning MediaItemCache on every provider change, running
 * onChange through the Handler given at construction.
 */
package com.actions.owlplayer.data;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStoreObserver extends ContentObserver {
	final MediaItemCache owner;

	MediaStoreObserver(MediaItemCache owner, Handler handler) { 
		super(handler); 
		this.owner = owner;
	}

	@Override
	public boolean deliverSelfNotifications() { 
		return super.deliverSelfNotifications(); 
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Does a full reload whatever the value of selfChange.
		owner.reload();
	}
}
