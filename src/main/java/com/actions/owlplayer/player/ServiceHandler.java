package com.actions.owlplayer.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs service commands by message code. arg1 carries the item id for open, play and select.
 */
class ServiceHandler extends Handler {
	
	final PlayService service;
	
	ServiceHandler(PlayService srv) {
		service = srv;
	}

	@Override
	public void handleMessage(Message msg) {
		int arg1 = msg.arg1;
		// 31 is the heartbeat message
		if(msg.what != 31)
			Log.i("PlayService", "msg: " + msg.what);
		switch (msg.what) {
            case 3: // open
                service.engine.handleOpen(arg1);
                break;
            case 18: // play
            	service.engine.handlePlay(arg1);
                break;
            case 22: // close
            	service.engine.handleClose();
                break;
            case 31: // heartbeat
            	// The heartbeat reposts itself every 200 ms. Once no window exists and nothing
            	// plays, it stops the service instead. It runs only after something first sends
            	// code 31.
            	if(service.engine.getWindowCount() <= 0 && !service.engine.isPlaying()) {
            		Log.i("PlayService", "No window playing.");
            		service.stopSelf();
            	} else {
                	Message msginner = Message.obtain();
                	msginner.what = 31;
                	service.handler.sendMessageDelayed(msginner, 200);
            	}
            	break;
            case 21: // select
            	service.engine.handleSelect(arg1);
            	break;
        }	
	}

}
