package com.actions.owlplayer.support;

/**
 * Callback interface for jobs.
 */
public interface JobCallback {
	/**
	 * Called on the worker thread after the result is published, so get() on the passed future
	 * returns without blocking.
	 */
	void onComplete(Future future);
}
