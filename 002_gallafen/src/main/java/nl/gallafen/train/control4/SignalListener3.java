package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Action4;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

public interface SignalListener3 extends PropertyContainer, AccessoryFactory2 {
	/**
	 * Tells whether the track element may change from the current to the next reservation.
	 */
	boolean isAllowed(TrackElement track, Reservation currentRoute, Reservation nextRoute);
	void onSignalChange(TrackElement track, Controller controller, Identifier id, Action4 model, CvAction value);
}
