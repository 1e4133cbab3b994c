package com.actions.owlplayer.data;

import java.io.Serializable;

/**
 * Serializable name and path pair. Both stay null until set.
 */
public class PathEntry implements Serializable {
	private String name;
	private String path;

	public PathEntry() {
		name=null;
		path=null;		
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
