/*
 * Queued command that sets a Reservation on a track element and forwards both to setReservation.
 * The block field is inherited from BlockCommand. Two commands are duplicates when they target the
 * same block object and carry equal reservations.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Reservation;

public final class ReservationCommand extends BlockCommand {
    private final Reservation reservation;

    public ReservationCommand(final TrackElement block,
            final Reservation reservation) {
        super(block);
        this.reservation = reservation;
    }

    public final Reservation getReservation() {
        return this.reservation;
    }

    /**
     * Has no matches override here, so similarity comes from the superclass.
     */
    @Override
    public final boolean absorb(final Task other) {
        if (other instanceof ReservationCommand) {
            final ReservationCommand that = (ReservationCommand) other;
            // The block is compared by identity and the reservation by equals, so the reservation
            // must not be null.
            return (this.block == that.block)
                    && this.reservation.equals(that.reservation);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.setReservation(this.block, this.reservation);
    }

    @Override
    public void describe(final StringBuilder sb) {
        super.describe(sb);
        // The reservation's string form follows the block description.
        sb.append(", newReservation=");
        sb.append(this.reservation);
    }
}
