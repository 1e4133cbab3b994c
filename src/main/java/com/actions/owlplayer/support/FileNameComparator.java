/*
 * Orders files by their bare name, ignoring parent directories.
 */
package com.actions.owlplayer.support;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {
	
	public int compareNames(File f1, File f2) {
		String n1 = f1.getName();
		String n2 = f2.getName();
		// String.compareTo compares UTF-16 code units, so "B" sorts before "a".
		return n1.compareTo(n2);
	}
	
	@Override
	public int compare(File f1, File f2) {
		return compareNames(f1, f2);
	}

}
