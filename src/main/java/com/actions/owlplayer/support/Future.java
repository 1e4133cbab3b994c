/*
 * A handle for a submitted job's result, read with get.
 */
package com.actions.owlplayer.support;

public interface Future {
	Object get();
}
