package com.actions.owlplayer.support;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor that assist in execute job in thread pool.
 */
public class JobExecutor {
	
	public static final CancelSignal NO_CANCEL = new NoCancel();
	
	/**
	 * Each pool lets two jobs of that class hold a permit at once; JobTask takes and returns these
	 * permits.
	 */
	Permits lightPermits = new Permits(2);
	Permits heavyPermits = new Permits(2);
	
	private final Executor executor;
	
	public JobExecutor() {
		// Defaults are 4 core threads and at most 8.
		this(4, 8);
	}
	
	public JobExecutor(int corePoolSize, int maximumPoolSize) {
		// With an unbounded LinkedBlockingQueue the pool never grows past corePoolSize, since
		// extra threads are created only when the queue refuses a task; idle threads above core
		// expire after 10 seconds.
		executor = new ThreadPoolExecutor(corePoolSize,
				maximumPoolSize,
				10,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
	}
	
	/**
	 * Submit a job to executor, the job will be enqueued in
	 * the thread pool's work queue.
	 * @return a task of job, caller can invoke {@link Future#get()}
	 * to wait job for complete. 
	 */
	public Future submit(Job job, JobCallback callback) {
		// Every task takes a light permit before running, so at most two submitted jobs run at
		// once, whatever the pool size.
		JobTask task = new JobTask(this, job, callback);
		executor.execute(task);
		return task;
	}
	
}
