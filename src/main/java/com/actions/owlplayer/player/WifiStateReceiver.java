/*
 * Watches Wi-Fi broadcasts for the DLNA activity. When the network state turns DISCONNECTED while
 * a DLNA connection is up, it stops remote playback and clears the renderer selection. It then
 * shows a warning whose button closes the activity.
 */
package com.actions.owlplayer.player;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.actions.owlplayer.R;

class WifiStateReceiver extends BroadcastReceiver {
	final DlnaActivity activity;

	WifiStateReceiver(DlnaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo mNetworkInfo = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			Log.e("DlnaActivity",
					"mWifiStateReceiver WifiManager.NETWORK_STATE_CHANGED_ACTION");
			// Only DISCONNECTED acts; connecting and other states are ignored.
			if (mNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				Log.e("DlnaActivity",
						"mWifiStateReceiver NetworkInfo.State.DISCONNECTED , mDlnaConnected "
								+ activity.dlnaConnected);
				if (activity.dlnaConnected == true) {
					activity.playback.stopPlayback();
					// Clears every renderer flag and the connector's connected flag.
					activity.deviceRegistry.resetSelection();
					// dlnaConnected is cleared before the dialog is shown, so repeated disconnect
					// broadcasts raise the dialog only once.
					activity.dlnaConnected = false;
					Log.e("DlnaActivity",
							"mWifiStateReceiver dlnaDisconnect dialog");
					// Built on the activity's context with a dialog style; the single negative
					// button ends the activity.
					new AlertDialog.Builder(
							activity.context, R.style.HoloSmallDialog)
							.setTitle(R.string.dialog_warning_title)
							.setMessage(R.string.ipush_connect_lose)
							.setNegativeButton(R.string.dialog_ok,
									new WifiDialogClickListener(this)).create().show();
				}
			}
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
		}
	}
}
