/*
 * Runnable queued on the station's locomotive queue that hands one speed request to the station's
 * handleLoc.
 */
package nl.gallafen.train.control.intellibox;

import nl.gallafen.train.control.LocSpeedRequest;

class CommandTask implements Runnable {
	final LocSpeedRequest command;
	final AbstractStation station;

	CommandTask(AbstractStation station, LocSpeedRequest command) {

		this.station = station;
		this.command = command;
	}

	public void run() {

		station.handleLoc(command);
	}
}
