/*
 * Applies one status to the frame on the event thread; showStatus queues this task when called
 * from another thread.
 */
package nl.gallafen.train.swing;

import nl.gallafen.common.Status;

class ViewRefreshTask implements Runnable {
	final TrainControlFrame view;
	final Status message;
	final TrainController owner;

	ViewRefreshTask(TrainController owner, TrainControlFrame view, Status message) {
		this.owner = owner;
		this.view = view;
		this.message = message;
	}

	public void run() {
		view.setStatus(message);
	}
}
