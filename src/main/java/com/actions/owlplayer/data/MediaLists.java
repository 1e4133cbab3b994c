package com.actions.owlplayer.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each list is synchronized per call. Iterating still needs a `synchronized` block on the list
 * itself.
 */
public class MediaLists {
	public static List pendingItems = Collections.synchronizedList(new ArrayList());
	public static List activeItems = Collections.synchronizedList(new ArrayList());
}
