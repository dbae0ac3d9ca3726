package nl.gallafen.train.swing;

import java.util.Date;

import nl.gallafen.app.Version;

/**
 * Defers the new-version message so it can run later on whichever thread executes this runnable.
 */
class DatedCallbackTask implements Runnable {

	final Version event;

	final Date date;

	final TrainController owner;

	DatedCallbackTask(TrainController owner, Version event, Date date) {
		this.owner = owner;
		this.event = event;
		this.date = date;
	}

	public void run() {
		owner.showNewVersionMessage(event, date);
	}
}
