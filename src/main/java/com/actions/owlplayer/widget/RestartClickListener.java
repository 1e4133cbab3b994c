/*
 * Restart button of the resume dialog: clears startPosition, so startPlayback plays from the
 * beginning.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {
    final MoviePlayer owner;

    RestartClickListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startPosition = 0;
        owner.startPlayback();
    }
}
