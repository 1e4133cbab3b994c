/*
 * Process-wide renderer and server entry lists; synchronizedList guards single calls, but
 * iterating needs a lock on the list itself.
 */
package com.actions.owlplayer.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaLists {
	public static List<SelectableEntry> renderers = Collections.synchronizedList(new ArrayList<SelectableEntry>());
	public static List<SimpleEntry> servers = Collections.synchronizedList(new ArrayList<SimpleEntry>());
}
