package com.actions.owlplayer.widget;

import android.content.DialogInterface;
import android.util.Log;

class SubTrackSelectListener implements DialogInterface.OnClickListener {
    final MoviePlayer owner;

    SubTrackSelectListener(MoviePlayer owner) {
        this.owner = owner;
    }

    /**
     * Turns off the previously chosen track when a different, enabled one is picked, then enables
     * the new one; owner.subTrackIndex is used here as a track index.
     */
    @Override
    public void onClick(DialogInterface dialog, int currentSelect) {
        boolean previousSubtitleEnabled = owner.subtitles.get(owner.subTrackIndex) != null;
        if (owner.subTrackIndex != currentSelect && previousSubtitleEnabled) {
            owner.setSubtitleTrack(owner.subTrackIndex, false);
            Log.v("MoviePlayer", "selectSubTrack(" + owner.subTrackIndex + ",false);");
        }
        owner.setSubtitleTrack(currentSelect, true);
        Log.v("MoviePlayer", "selectSubTrack(" + currentSelect + ",true);");
        owner.subTrackIndex = currentSelect;
        dialog.dismiss();
    }
}
