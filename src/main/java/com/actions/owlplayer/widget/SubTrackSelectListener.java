/*
 * Handles a tap in the subtitle track dialog: swaps the enabled track for the tapped one, records
 * it in subTrackSelect and closes the dialog.
 */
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
     * the new one.
     */
    @Override
    public void onClick(DialogInterface dialog, int currentSelect) {
        // subtitles needs a slot at subTrackSelect, or get throws; a null slot means that track is
        // already off. Tapping the current track runs the enable path again and builds a new
        // Subtitle.
        boolean previousSubtitleEnabled = owner.subtitles.get(owner.subTrackSelect) != null;
        if (owner.subTrackSelect != currentSelect && previousSubtitleEnabled) {
            owner.setSubtitleTrack(owner.subTrackSelect, false);
            Log.v("MoviePlayer", "selectSubTrack(" + owner.subTrackSelect + ",false);");
        }
        owner.setSubtitleTrack(currentSelect, true);
        Log.v("MoviePlayer", "selectSubTrack(" + currentSelect + ",true);");
        owner.subTrackSelect = currentSelect;
        dialog.dismiss();
    }
}
