/*
 * On a Menu key press, the down event only, dismisses the dialog it is attached to; it returns
 * false for every key, so the dialog still handles the key itself.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final MoviePlayer owner;

    DialogKeyListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                break;
        }
        return false;
    }
}
