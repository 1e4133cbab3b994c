package com.actions.owlplayer.player;

import android.content.DialogInterface;

import com.actions.owlplayer.data.PathEntry;

class TrackChoiceListener implements DialogInterface.OnClickListener {
	
	final PlayActivity activity;
	
	TrackChoiceListener(PlayActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An index beyond the current renderer list opens nothing. The dialog is dismissed either
		// way.
		if (activity.dmrScanner.getRenderers().size() > which) {
			activity.openDlnaActivity(((PathEntry) activity.dmrScanner.getRenderers().get(which)).getPath());
		}
		dialog.dismiss();
	}
}
