/*
 * Runnable that initializes the control frame, then hands it to the handler from the connection
 * settings as its application control.
 */
package nl.gallafen.train.swing;

import nl.gallafen.swing.ApplicationControlAware;

/**
 * Attaches the application to the application control.
 */
class ApplicationAttachTask implements Runnable {

	final TrainControlFrame application;

	final ConnectionSettings source;

	final TrainController owner;

	ApplicationAttachTask(TrainController owner, TrainControlFrame application,
			ConnectionSettings source) {
		this.owner = owner;
		this.application = application;
		this.source = source;
	}

	public void run() {
		application.initialize();
		ApplicationControlAware handler = source.getHandler();
		// Without a handler, only the frame initialization takes place.
		if (handler != null) {
			handler.setApplicationControl(application);
		}
	}
}
