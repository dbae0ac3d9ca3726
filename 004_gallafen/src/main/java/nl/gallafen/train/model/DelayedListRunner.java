package nl.gallafen.train.model;

import java.util.Queue;

/**
 * Implementation to execute items in background using a given scheduler
 */
class DelayedListRunner implements Runnable {
	final Queue items;
	final Scheduler scheduler;
	final DelayedListExecutor executor;

	DelayedListRunner(DelayedListExecutor downloader, Queue items, Scheduler scheduler) {
		this.executor = downloader;
		this.items = items;
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		// One runner instance is rescheduled for each delayed item and shares the queue between
		// runs.
		while(true) {
			// 1: take the current item from the queue
			Object item = items.poll();
			// An empty queue ends the run and unregisters the task.
			if(item == null) {
				executor.clearTask();
				break;
			}
			// 2: process the current item
			boolean more = executor.processItem(item, scheduler);

			// 3: if cancelled at this point, stop processing the list
			if(executor.isCancelled()) {
				executor.onCancelled();
				break;
			}
			// 4: check if more items can immediately be executed
			item = items.peek();
			if(item == null) {
				executor.clearTask();
				break;
			}
			int delay = executor.computeDelay(item, more);
			// A zero delay keeps processing on the current thread without rescheduling.
			if(delay == 0) continue;

			// 5: the next item takes a specific delay to execute
			executor.attachTask(scheduler.schedule(this, delay));

			// 6: leave, do nothing more here
			break;
		}
	}
}
