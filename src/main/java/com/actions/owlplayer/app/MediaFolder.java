/*
 * Lists the video files directly inside one folder when constructed, using the shared extension
 * filter, and sorts them by name with NameComparator. getMediaFiles returns that array, which is
 * null when the folder could not be listed.
 */
package com.actions.owlplayer.app;

import java.io.File;
import java.util.Arrays;

public class MediaFolder {
    
    private File[] mediaFiles;
    
    private String path;
    private String name;
    
    public MediaFolder(File file) {
        path = file.getAbsolutePath();
        name = file.getName();
        mediaFiles = file.listFiles(new ExtensionFileFilter("3g2|3gp|3gpp|amv|asf|avi|divx|evo|f4v|flv|m2t|m2ts|m4v|mkv|mov|mp4|mpeg|mpg|mts|ogm|rm|rmvb|ts|vob|webm|wmv"));
        if(mediaFiles != null) {
            sortFiles(mediaFiles);
        }
    }
    
    private void sortFiles(File[] file) {
        // Sorts the array in place, so getMediaFiles returns the sorted order.
        Arrays.sort(file, new NameComparator(this));
    }
    
    public File[] getMediaFiles() {
        return mediaFiles;
    }
}
