package com.actions.owlplayer.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs service commands by message code. arg1 carries the window id for unmute, close and fullscreen.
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
            case 3: // unmuted: mute the others
                service.engine.muteOthers(arg1);
                break;
            case 18: // close
            	service.engine.dismissWindow(arg1);
                break;
            case 22: // grid
            	service.engine.layoutWindows();
                break;
            case 31: // heartbeat
            	// The heartbeat reposts itself every 200 ms. Once no window exists and nothing
            	// plays, it stops the service instead. It runs only after something first sends
            	// code 31.
            	if(service.engine.getWindowCount() <= 0 && service.engine.countVisible() <= 0) {
            		Log.i("PlayService", "No window playing.");
            		service.stopSelf();
            	} else {
                	Message msginner = Message.obtain();
                	msginner.what = 31;
                	service.handler.sendMessageDelayed(msginner, 200);
            	}
            	break;
            case 21: // fullscreen
            	service.engine.openActivity(arg1);
            	break;
        }	
	}

}
