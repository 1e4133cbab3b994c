/*
 * A worker thread that sets its own OS scheduling priority from its factory before running its
 * task.
 */
package com.actions.owlplayer.support;

import android.os.Process;

/**
 * Wrapper of worker thread.
 */
class PriorityThread extends Thread {
	
	final PriorityThreadFactory factory;
	
	PriorityThread(PriorityThreadFactory factory,
			Runnable runnable, String label) {
		super(runnable, label);
		this.factory = factory;
	}
	
	@Override
	public void run() {
		// Process.setThreadPriority affects the calling thread, so it must run here on the new
		// thread, before the task starts.
		Process.setThreadPriority(factory.priority);
		super.run();
	}
}
