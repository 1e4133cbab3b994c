package com.actions.owlplayer.support;

/**
 * Permits of the job.
 */
class Permits {
	/**
	 * Read and changed by JobTask only while holding this object's monitor, which is also what
	 * waiters block on.
	 */
	public int count = 0;
	
	public Permits(int count) {
		this.count = count;
	}
}
