package nl.gallafen.train.swing;

import java.util.Date;

import nl.gallafen.update.Labelled;

/**
 * Defers the new-version message so it can run later on whichever thread executes this runnable.
 */
class DatedCallbackTask implements Runnable {

	final Labelled event;

	final Date date;

	final TrainController owner;

	DatedCallbackTask(TrainController owner, Labelled event, Date date) {
		this.owner = owner;
		this.event = event;
		this.date = date;
	}

	public void run() {
		owner.showNewVersionMessage(event, date);
	}
}
