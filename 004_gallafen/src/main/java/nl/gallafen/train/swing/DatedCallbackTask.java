/*
 * Runnable that has the controller show the new-version message for the stored version and date
 * when run.
 */
package nl.gallafen.train.swing;

import java.util.Date;

import nl.gallafen.app.Version;

class DatedCallbackTask implements Runnable {

	final Version version;

	final Date date;

	final TrainController owner;

	DatedCallbackTask(TrainController owner, Version version, Date date) {
		this.owner = owner;
		this.version = version;
		this.date = date;
	}

	public void run() {
		owner.showNewVersionMessage(version, date);
	}
}
