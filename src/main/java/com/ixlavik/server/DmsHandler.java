/*
 * Runs on the looper it was built with, turning message codes into event names and passing them to
 * the owner's listener while holding DLNAUtils.lock.
 */
package com.ixlavik.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlavik.dlna.DLNAUtils;

class DmsHandler extends Handler {

	final DMS owner;
	private DMS dms_class;

	public DmsHandler(DMS owner, DMS dms_this,Looper myLooper) {
		super(myLooper);
		this.owner = owner;
		this.dms_class = dms_this;
	}
	
	@Override
	public void handleMessage(Message msg) {
		synchronized (DLNAUtils.lock) {
			String event = "";
			// Only code 1 has a name, so any other code sends an empty string.
			switch (msg.what) {
			case 1:
				event = "socketTimeout";
				break;
			default:
				break;
			}
			if(owner.listener != null)
			    owner.listener.notifyEvent(event);
		}
	}

}
