/*
 * Runs as a foreground service that hands media items to a floating-window player. onStartCommand
 * builds the item from a parcel or the intent's data URI. It then opens the item in a new window
 * or reopens a hidden one. Media mount and eject broadcasts and screen broadcasts all go to one
 * receiver. A delayed message 31 is posted to the service handler at creation and removed on
 * destroy.
 */
package com.actions.owlplayer.player;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.data.RemoteVideo;

public class PlayService extends Service {

	private PlayBinder binder = new PlayBinder(this);

	FloatingWindowController engine;
	Handler handler = new ServiceHandler(this);

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes to the window controller after the framework handles them.
		engine.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("PlayService", "onCreate");
		// Runs in the foreground with notification id 1 and an empty Notification.
		startForeground(1, new Notification());

		Message msg = Message.obtain();
		msg.what = 31;
		handler.sendMessageDelayed(msg, 200);

		// The controller gets the service handler so it can post messages back to the service.
		engine = new FloatingWindowController(getApplication(), handler);

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount and eject intents carry file URIs, so the filter needs this scheme for them
		// to match.
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The same receiver is registered under a second filter; the single unregisterReceiver in
		// onDestroy removes both registrations.
		registerReceiver(mediaReceiver, filter);
	}

	/**
	 * Built at construction, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver mediaReceiver = new ServiceReceiver(this);

	@Override
	public void onDestroy() {
		unregisterReceiver(mediaReceiver);
		handler.removeMessages(31);
		handler = null;
		Log.v("PlayService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.v("PlayService", "onStartCommand");
		// Window id 0 opens the item in a window. A nonzero id (a notification's intent) shows that
		// hidden window again, but only when an item is also supplied.
		int windowId = intent.getIntExtra("window_id", 0);
		MediaItem item = intent.getParcelableExtra("media_item_parcel");
		Uri uri = intent.getData();
		// A parcelled item wins. The data URI is only a fallback, and optional title and
		// position extras override the RemoteVideo values.
		if (item == null && uri != null) {
			item = new RemoteVideo(uri);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				item.title = bundle.getString("owl-title", item.title);
				item.playbackPosition = bundle.getInt("owl-position",
						item.playbackPosition);
			}
		}

		if (item != null && windowId == 0) {
			engine.playInWindow(item);
		} else if (item != null && windowId != 0) {
			engine.reopenWindow(windowId);
		}
		// If the process is killed, the system does not restart the service unless new start
		// intents are pending.
		return Service.START_NOT_STICKY;
	}

}
