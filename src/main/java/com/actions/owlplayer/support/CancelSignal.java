package com.actions.owlplayer.support;

/**
 * The cancel signal passing to job when run.
 */
public interface CancelSignal {
	
	/**
	 * Polled by a running job; JobTask also checks it before each wait for permits.
	 */
	boolean isCancelled();
	
}
