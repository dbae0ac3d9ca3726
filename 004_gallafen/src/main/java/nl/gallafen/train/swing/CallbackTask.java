/*
 * Runnable that asks the controller to check for updates for the stored application info when run.
 */
package nl.gallafen.train.swing;

import nl.gallafen.app.ApplicationInfo;

class CallbackTask implements Runnable {

	final ApplicationInfo request;

	final TrainController owner;

	CallbackTask(TrainController owner, ApplicationInfo request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		owner.checkForUpdates(request);
	}
}
