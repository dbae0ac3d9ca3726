/*
 * Scheduled on the station's event timer; each run calls pollEvents once.
 */
package nl.gallafen.train.control.intellibox;

class EventCheckTask implements Runnable {

	final AbstractStation station;
	
	EventCheckTask( final AbstractStation station) {
		
		this.station = station;
	}

	public void run() {

		station.pollEvents();
	}
}
