package nl.gallafen.train.control;

import nl.gallafen.queue.SizeCallback;

/**
 * Reports the progress of the commands queued during start-up while the queue drains, and -1
 * once it is empty.
 */
final class QueueStartTask implements SizeCallback {

	private final AbstractAccessoryHandler handler;
	private final int total;

	QueueStartTask(AbstractAccessoryHandler handler, int total) {
		this.handler = handler;
		this.total = total;
	}

	@Override
	public void onSize(int size) {
		// With 8 commands queued and 2 left, 75 percent is done.
		handler.setProgress(100 - 100 * size / total);
	}

	@Override
	public void onEmpty() {
		handler.setProgress(-1);
	}
}
