/*
 * PathEntry with nothing added; MediaLists.servers holds these.
 */
package com.actions.owlplayer.data;

public class SimpleEntry extends PathEntry {

	public SimpleEntry() {
		super();
	}
}
