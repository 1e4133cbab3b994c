/*
 * PathEntry with a tag, starting as an empty string, and a selection flag, starting false;
 * MediaLists.renderers holds these.
 */
package com.actions.owlplayer.data;

public class SelectableEntry extends PathEntry {

	private String tag="";
	private boolean selected;
	
	public SelectableEntry() {
		super();
		selected=false;
	}
	
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setSelected(boolean select) {
		selected = select;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public String getTag() {
		return tag;
	}
}
