/*
 * When a dialog closes, asks the owner's controller to toggle center playback, but only if no
 * other tracked dialog of the owner is still showing.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MoviePlayer owner;

    DialogDismissListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.isDialogShowing() && owner.controller != null) {
            owner.getController().toggleCenterPlayback();
        }
    }
}
