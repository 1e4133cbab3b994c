/*
 * Applies the audio track picked in the dialog and stores it in audioTrackIndex, which
 * TrackRefresher selects again after later prepares when it is above 0.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class TrackSelectListener implements DialogInterface.OnClickListener {
    final MoviePlayer player;

    TrackSelectListener(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.player.selectAudioTrack(which);
        this.player.audioTrackIndex = which;
        dialog.dismiss();
    }
}
