/*
 * Applies a reservation to a track part through onSignalAspect. It extends TrackMessage rather
 * than VehicleMessage, so it is keyed by track.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.entry.Entry;

public final class SetReservation extends TrackMessage {

    private final Reservation reservation;
    
    public SetReservation(TrackPart track, Reservation reservation) {
        super(track);
        this.reservation = reservation;
    }

    public final Reservation getReservation() {
        return reservation;
    }
    
    @Override
    public final boolean matches(Entry w) {
        if (w instanceof SetReservation) {
            SetReservation x = (SetReservation) w;
            // Needs the same track object and an equal reservation, so reservation must not be
            // null.
            return track == x.track && reservation.equals(x.reservation);
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onSignalAspect(track, reservation);
    }

    @Override
    public void describe(StringBuilder to) {
        super.describe(to);
        to.append(", newReservation=");
        to.append(reservation);
    }
}
