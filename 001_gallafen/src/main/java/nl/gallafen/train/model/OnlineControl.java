package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TrainSystem;

/**
 * Switches the power of a system on or off.
 */
public final class OnlineControl {

	private OnlineControl() {
	}

	/**
	 * Powers the system: its state becomes GO, which isPowered reports.
	 */
	public static void goOnline(final TrainSystem system) {
		system.setState(ControlAction.GO);
	}

	/**
	 * Stops the power of the system.
	 */
	public static void goOffline(final TrainSystem system) {
		system.setState(ControlAction.STOP);
	}
}
