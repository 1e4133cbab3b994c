package com.actions.owlplayer.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener {
    final MoviePlayer owner;

    MenuKeyListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Dismisses on the Menu key's down action only; false is returned, so the key
                // is never consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    break;
                }
                break;
        }
        return false;
    }
}
