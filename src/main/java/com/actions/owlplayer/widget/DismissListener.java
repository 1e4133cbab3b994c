/*
 * Dialog button handler that only closes the dialog, without using the player reference it holds.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MoviePlayer player;

    DismissListener(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
