/*
 * When this dialog closes and the player reports no other dialog showing, redisplays the existing
 * controller through show(3000); without a controller nothing happens.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class SelectorDismissListener implements DialogInterface.OnDismissListener {
    final MoviePlayer owner;

    SelectorDismissListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.owner.isDialogShowing()) {
            if (this.owner.controller != null) {
                this.owner.getController().show(3000);
            }
        }
    }
}
