package com.actions.owlplayer.data;

import java.io.Serializable;

/**
 * Serializable name and uuid pair. Both stay null until set.
 */
public class PathEntry implements Serializable {
	private String name;
	private String uuid;

	public PathEntry() {
		name=null;
		uuid=null;		
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
