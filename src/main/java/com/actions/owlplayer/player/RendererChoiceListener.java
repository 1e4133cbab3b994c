/*
 * Handles a choice in a renderer list dialog by opening the DLNA activity for the renderer at the
 * chosen index, then dismissing the dialog.
 */
package com.actions.owlplayer.player;

import android.content.DialogInterface;

class RendererChoiceListener implements DialogInterface.OnClickListener {
	
	final PlayActivity activity;
	
	RendererChoiceListener(PlayActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An index beyond the current renderer list opens nothing, but the dialog still closes.
		if (activity.dmrScanner.getRenderers().size() > which) {
			activity.openDlnaActivity(activity.dmrScanner.getRenderers().get(which).getUuid());
		}
		dialog.dismiss();
	}
}
