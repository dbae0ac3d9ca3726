/*
 * Carries one message to the event thread. There run shows it with the dialog helper's error
 * display on the frame; showInfo queues this task when called off that thread.
 */
package nl.gallafen.train.swing;

class MessageUpdateTask implements Runnable {
	final MessageDialogs status;
	final TrainControlFrame view;
	final String message;
	final TrainController owner;

	MessageUpdateTask(TrainController owner, MessageDialogs status, TrainControlFrame view, String message) {
		this.owner = owner;
		this.status = status;
		this.view = view;
		this.message = message;
	}

	public void run() {
		status.showError(view, message);
	}
}
