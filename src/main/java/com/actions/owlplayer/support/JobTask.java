package com.actions.owlplayer.support;

import android.util.Log;

/**
 * Internal class that responsible to execute job and support
 * cancellation.
 */
class JobTask implements Future, CancelSignal, Runnable {
	
	private static final int PRIORITY_NORMAL = 0;
	private static final int PRIORITY_LIGHT = 1;
	private static final int PRIORITY_HEAVY = 2;
	
	final JobExecutor owner;
	
	private Job job;
	
	private JobCallback callback;
	
	private Permits permit;
	
	private Object result;
	private boolean done;

	/**
	 * Volatile so isCancelled() sees the flag without taking the lock.
	 */
	private volatile boolean cancelled;
	
	private int heldLevel;
	
	public JobTask(JobExecutor owner, Job job, JobCallback callback) {
		this.owner = owner;
		this.job = job;
		this.callback = callback;
	}
	
	/**
	 * Acquire permits of resource.
	 * @return true on succeed and false on cancelled.
	 */
	private boolean acquire(Permits permits) {
		// Loops because wait() can return before a permit is free; the count is rechecked each
		// time.
		while (true) {
			synchronized (this) {
				if (cancelled) {
					this.permit = null;
					return false;
				}
				// Records the pool being waited on while the task is blocked; cleared once a
				// permit is taken or on cancellation.
				this.permit = permits;
			}
			
			synchronized (permits) {
				if (permits.count > 0) {
					--permits.count;
				}
				else {
					try {
						// Interruptions are swallowed and the loop retries, checking cancellation
						// first.
						permits.wait();
					} catch (InterruptedException e) {
					}
					continue;
				}
			}
			
			synchronized (this) {
				this.permit = null;
				return true;
			}
		}
	}
	
	/**
	 * Get permits for given level.
	 */
	private Permits permitsFor(int level) {
		// Levels without a pool, including PRIORITY_NORMAL, get null and need no permit.
		if (level == PRIORITY_LIGHT) {
			return owner.lightPermits;
		}
		if (level == PRIORITY_HEAVY) {
			return owner.heavyPermits;
		}
		return null;
	}

	/**
	 * Release permits.
	 */
	private void release(Permits permits) {
		synchronized (permits) {
			++permits.count;
			permits.notifyAll();
		}
	}
	
	/**
	 * Block until the job is done and return its result.
	 */
	@Override
	public synchronized Object get() {
		// Loops to ride out early wakeups; interruptions are logged and the wait continues.
		while (!done) {
			try {
				wait();
			} catch (Exception e) {
				Log.w("Worker", "ingore exception", e);
			}
		}
		return result;
	}
	
	/**
	 * Release the permits of the held level and acquire those
	 * of the given level.
	 */
	public boolean acquireLevel(int level) {
		Permits permits;
		
		// Returns the previous level's permit before taking a new one, so a task holds at most one
		// level at a time.
		if ((permits = permitsFor(heldLevel)) != null)
			release(permits);
		
		// Reset first so a failed acquire leaves no level recorded as held.
		heldLevel = PRIORITY_NORMAL;
		
		if ((permits = permitsFor(level)) != null) {
			if (!acquire(permits)) {
				return false;
			}
			heldLevel = level;
		}
		return true;
	}
	
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public void run() {
		Object result = null;
		
		// A job whose light permit is refused never runs and completes with a null result.
		if (acquireLevel(PRIORITY_LIGHT)) {
			try {
				result = job.run(this);
			} catch (Throwable e) {
				Log.w("Worker", "Exception in running a job", e);
			}
		}
		
		synchronized (this) {
			// PRIORITY_NORMAL has no pool, so this only returns the held permit.
			acquireLevel(PRIORITY_NORMAL);
			this.result = result;
			// done and result are set under the same lock get() waits on, then notifyAll wakes
			// every waiter.
			done = true;
			notifyAll();
		}
		
		// The callback runs outside the lock, after waiters have been released.
		if (callback != null)
			callback.onComplete(this);
	}
			
}
