/*
 * Plain record for one mounted volume built by StorageActivity.scanVolumes: a type code (0
 * internal, 1 SD card, 2 USB) that picks the tile icon, the display label, and the root folder
 * handed to the browser.
 */
package com.actions.owlplayer.app;

import java.io.File;

class StorageVolumeItem {
    public int type;
    public String label;
    public File root;
    
    final StorageActivity owner;
    
    public StorageVolumeItem(StorageActivity owner, int type, String label, File root) {
        this.owner = owner;
        this.type = type;
        this.label = label;
        this.root = root;
    }
}
