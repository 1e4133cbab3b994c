/*
 * Creates worker threads that share one priority and are named with a prefix and a running number.
 * JobExecutor's pool uses it, so its threads are named "thread-pool-0", "thread-pool-1" and so on.
 */
package com.actions.owlplayer.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that assign new thread a priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
	
	private final String namePrefix;
	final int priority;
	/**
	 * Starts at 0 and is atomic, so threads created at the same time still get distinct numbers.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger();
	
	public PriorityThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}
	
	@Override
	public Thread newThread(Runnable runnable) {
		// The thread is returned unstarted; its priority is applied only once it runs.
		return new PriorityThread(this, runnable,
				namePrefix + '-' + threadNumber.getAndIncrement());
	}
}
