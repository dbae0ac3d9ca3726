package nl.gallafen.train.swing;

import nl.gallafen.update.VersionInfo;

/**
 * Defers the update check for the given version info to whenever this runnable is executed.
 */
class CallbackTask implements Runnable {

	final VersionInfo request;

	final TrainController owner;

	CallbackTask(TrainController owner, VersionInfo request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		owner.checkForUpdates(request);
	}
}
