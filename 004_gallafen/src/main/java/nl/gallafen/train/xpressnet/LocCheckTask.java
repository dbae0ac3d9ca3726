/*
 * Timer task whose every run asks the controller to re-read the locs that other devices are
 * driving.
 */
package nl.gallafen.train.xpressnet;

class LocCheckTask implements Runnable {

	final XpressNetController controller;

	LocCheckTask(XpressNetController controller) {
		this.controller = controller;
	}

	public void run() {

		controller.checkControlledLocs();
	}
}
