/*
 * Orders File objects with String.compareTo on their names, a case-sensitive comparison of UTF-16
 * values, so "B.mp4" sorts before "a.mp4". compare casts both arguments to File.
 */
package com.actions.owlplayer.app;

import java.io.File;
import java.util.Comparator;

class NameComparator implements Comparator {
    final MediaFolder folder;
    
    NameComparator(MediaFolder folder) {
        this.folder = folder;
    }
    
    public int compareByName(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
    
    @Override
    public int compare(Object a, Object b) {
        return compareByName((File)a, (File)b);
    }
}
