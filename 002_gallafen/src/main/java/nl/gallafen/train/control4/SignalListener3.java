package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

public interface SignalListener3 extends PropertyContainer, AccessoryFactory2 {
	/**
	 * Tells whether the track element may change from the current to the next reservation.
	 */
	boolean isAllowed(TrackElement track, Reservation currentRoute, Reservation nextRoute);
	void onSignalChange(TrackElement track, Controller controller, Identifier id, Register model, CvAction value);

	/**
	 * Sends a switch of the track element to the state through its interface.
	 *
	 * @param time the switch time in milliseconds
	 */
	void onStateRequest(TrackElement track, State target, int time);

	void onStateChanging(TrackElement track, State target);

	void onIntermediateStateChange(TrackElement track, State target);

	/**
	 * Applies a state change of the track element after the delay in milliseconds.
	 */
	void scheduleStateChange(TrackElement track, State target, int delay);

	void onStateChanged(TrackElement track, State target);

	boolean onReservationChanged(TrackElement track, Reservation target, Reservation reserved);
	/**
	 * Applies a decoder variable value written through the controller: its variable number,
	 * address and data.
	 */
	void valuesChanged(Controller controller, int cv, int address, int data);
}
