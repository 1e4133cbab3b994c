/*
 * Dialog click handler that passes a chosen item index of 0, 1 or 2 to the player's saveCycleMode;
 * any other index saves nothing, and every click dismisses the dialog.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final MoviePlayer owner;

    ChoiceClickListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.owner.saveCycleMode(0);
                break;
            case 1:
                this.owner.saveCycleMode(1);
                break;
            case 2:
                this.owner.saveCycleMode(2);
                break;
        }
        dialog.dismiss();
    }
}
