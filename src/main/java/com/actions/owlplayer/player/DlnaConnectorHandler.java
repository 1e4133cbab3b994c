/*
 * Runs the connector's repeating jobs on one thread: message 0 starts services, retrying every 500
 * ms; message 1 discovers every 1500 ms while discovering; message 2 retries connection every 300
 * ms until connected.
 */
package com.actions.owlplayer.player;

import android.os.Handler;
import android.os.Message;

class DlnaConnectorHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (DlnaConnector.startDlnaServices()) {
				DlnaConnector.discovering = true;
				// Removing first keeps a single discovery loop.
				DlnaConnector.handler.removeMessages(1);
				DlnaConnector.handler.sendEmptyMessage(1);
			} else {
				DlnaConnector.handler.sendEmptyMessageDelayed(0, 500);
			}
			break;
		case 1:
			if (DlnaConnector.discovering) {
				DlnaConnector.discoverDevices();
				DlnaConnector.handler.sendEmptyMessageDelayed(1, 1500);
			}
			break;
		case 2:
			if (DlnaConnector.initialized) {
				DlnaConnector.connectSelectedDevices();
			}
			if (DlnaConnector.connected == false) {
				DlnaConnector.handler.sendEmptyMessageDelayed(2, 300);
			}
			break;
		}
	}

}
