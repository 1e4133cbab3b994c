/*
 * Accepts plain files whose lowercased name ends with one of the extensions given in a
 * pipe-separated string, and rejects every directory.
 */
package com.actions.owlplayer.app;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
    
    private String[] extensions;
    
    public ExtensionFileFilter(String exts) {
        // split takes a regular expression, so the pipe is escaped; "mp4|mkv" gives {"mp4",
        // "mkv"}.
        extensions = exts.split("\\|");
    }
    
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return false;
        }
        
        for(String ext : extensions) {
            if(file.getName().toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        
        return false;
    }
}
