package com.actions.owlplayer.support;

/**
 * Job that run in thread pool.
 */
public interface Job {
	/**
	 * Method that will be executed in thread pool.
	 * Your job should support cancellation if possible,
	 * test the cancel signal periodically.
	 * @return result that can be retrieved by {@link Future#get()}.
	 */
	Object run(CancelSignal cancelSignal);
}
