/*
 * Base for items that pair a signal with a reservation state. Entries are keyed and compared by
 * their signal alone, so two entries for the same signal count as equal whatever reservation each
 * carries.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

public abstract class ReservationEntry extends ItemBase {

    protected final Signal item;
    protected final ReservationState2 reservation;

    public ReservationEntry(Signal item, ReservationState2 reservation) {
        this.item = item;
        this.reservation = reservation;
    }

    public Object getKey() {
        return item;
    }

    @Override
    public final boolean isEqualTo(ItemBase evt) {
        if(evt instanceof ReservationEntry) {
            ReservationEntry other = (ReservationEntry)evt;
            // Compares by reference, so two distinct signal objects count as different entries
            // even if equals would match them.
            return item == other.item;
        }
        else {
            return false;
        }
    }

    public final Signal getItem() {
        return item;
    }

    public final ReservationState2 getReservation() {
        return reservation;
    }

    @Override
    public void describeTo(StringBuilder buf) {
        buf.append("\nItem: ");
        buf.append(item);
        buf.append(", newReservation=");
        buf.append(reservation);
    }
}
