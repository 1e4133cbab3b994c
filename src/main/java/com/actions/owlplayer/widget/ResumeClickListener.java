/*
 * Resume button of the resume dialog: starts playback with startPosition unchanged, so the video
 * seeks to the saved position.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class ResumeClickListener implements DialogInterface.OnClickListener {
    final MoviePlayer owner;

    ResumeClickListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startPlayback();
    }
}
