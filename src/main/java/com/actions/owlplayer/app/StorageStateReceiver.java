package com.actions.owlplayer.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bound to one StorageActivity, whose tiles it rebuilds when a volume is mounted or ejected.
 */
class StorageStateReceiver extends BroadcastReceiver {
    final StorageActivity activity;

    StorageStateReceiver(StorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            activity.populateList();
        }
    }
}
