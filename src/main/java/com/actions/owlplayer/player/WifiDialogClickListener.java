/*
 * Handles the lost-connection dialog's button: finishes the receiver's activity, then dismisses
 * the dialog.
 */
package com.actions.owlplayer.player;

import android.content.DialogInterface;

class WifiDialogClickListener implements DialogInterface.OnClickListener {
	final WifiStateReceiver receiver;

	WifiDialogClickListener(WifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		receiver.activity.finish();
		dialog.dismiss();
	}
}
