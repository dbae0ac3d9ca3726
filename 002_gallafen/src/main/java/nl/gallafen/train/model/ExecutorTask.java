/*
 * Drains an ExecutorQueue: it runs elements back to back while the next delay is zero; otherwise
 * it reschedules itself on the scheduler and hands the future to the executor through attach.
 */
package nl.gallafen.train.model;

import java.util.concurrent.Future;

class ExecutorTask implements Runnable {
	final DelayedExecutor executor;
	final ExecutorQueue queue;
	final Scheduler scheduler;

	ExecutorTask(DelayedExecutor executor, ExecutorQueue queue, 
			Scheduler scheduler) {
		this.executor = executor;
		this.queue = queue;
		this.scheduler = scheduler;
	}
	
	@Override
	public void run() {
		// process items in a loop as long as the next delay is zero
		for (;;) {
			Object item = queue.poll();
			if (item == null) {
				// nothing to do so finished
				executor.onFinish();
				break;
			}
			boolean grouped = executor.execute(item, queue);
			if (executor.isCancelled()) {
				executor.onCancel();
				break;
			} else {
				Object next = queue.peek();
				int delay;
				if (next == null) {
					// With the queue empty, the task still waits out any delay added by
					// extendDelay; e.g. 300 ms remaining reschedules this task after 300 ms, and
					// then poll finds nothing and it finishes.
					delay = executor.getRemainingDelay();
					if (delay <= 0) {
						executor.onFinish();
						return;
					}
				} else {
					// The flag returned by execute is passed as the last argument of computeDelay.
					delay = executor.computeDelay(next, grouped);
				}
				if (delay == 0)
					continue;
				Future future = scheduler.scheduleOnce(this, delay);
				executor.attach(future);
				break;
			}
		}
	}
	
}
