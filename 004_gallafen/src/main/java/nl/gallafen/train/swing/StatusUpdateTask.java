/*
 * Carries one message to the event thread, where run shows it with the dialog helper's info
 * display; showWarning queues this task off that thread.
 */
package nl.gallafen.train.swing;

class StatusUpdateTask implements Runnable {
	final MessageDialogs status;
	final TrainControlFrame view;
	final String text;
	final TrainController owner;

	StatusUpdateTask(TrainController owner, MessageDialogs status, TrainControlFrame view, String text) {
		this.owner = owner;
		this.status = status;
		this.view = view;
		this.text = text;
	}

	public void run() {
		status.showInfo(view, text);
	}
}
