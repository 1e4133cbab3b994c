package com.actions.owlplayer.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageVolume;

/**
 * Bound to one BrowserListActivity, whose currentPath it reads and which it may finish.
 */
class MediaStateReceiver extends BroadcastReceiver {
    final BrowserListActivity activity;
    
    MediaStateReceiver(BrowserListActivity activity) {
        this.activity = activity;
    }
    
    // Closes the browser when at the mount root or when the browsed volume is ejected
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read before the action test, for every broadcast the filter lets through.
        StorageVolume volume = (StorageVolume) intent.getExtras().get(
                "storage_volume");

        if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // The volume matches the current path or a folder under it, so a volume path of
            // /mnt/uhost does not match a current path under /mnt/uhost1.
            if (activity.currentPath.equalsIgnoreCase("/mnt")
                    || (action.equals(Intent.ACTION_MEDIA_EJECT) && (activity.currentPath + "/").startsWith(volume.getPath() + "/"))) {
                activity.finish();
            }
        }
    }
}
