/*
 * Command announcing a new reservation on a track element, delivered to a ControllerListener
 * through onAccessoryUpdate.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.Entry;

/**
 * Command: new reservation
 */
public final class NewReservation extends TrackCommand {
	private final Reservation reservation;

	public NewReservation(TrackElement elementName, Reservation r) {
		super(elementName);
		reservation = r;
	}

	/**
	 * @return the new reservation
	 */
	public final Reservation getReservation() {
		return reservation;
	}


	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof NewReservation) {
			NewReservation nr = (NewReservation)entry;
			// The element is compared by reference and the reservation by equals, so the
			// reservation must be non-null or this throws.
			return elementName == nr.elementName && reservation.equals(nr.reservation);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.onAccessoryUpdate(elementName, reservation);		
	}

	@Override
	public void describe(StringBuilder sb) {
		// The description begins with whatever TrackCommand writes, then adds the reservation
		// through its toString.
		super.describe(sb);
		sb.append(", newReservation=");
		sb.append(reservation);
	}

}
