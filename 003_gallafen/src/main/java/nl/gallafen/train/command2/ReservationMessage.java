/*
 * Queue item that applies a Reservation to one accessory through onAccessoryReservation. It
 * replaces the base absorb with one that needs reservations equal by equals as well as the same
 * accessory instance, and describe adds the reservation after the accessory name.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.util.queue.Task;

public final class ReservationMessage extends AccessoryMessage
  {
  private final Reservation reservation;

  public ReservationMessage(final Accessory accessory,final Reservation reservation)
    {
    super(accessory);
    this.reservation=reservation;
    }

  public final Reservation getReservation()
    { return reservation; }

  @Override
  public final boolean absorb(final Task other)
    {
    if(other instanceof ReservationMessage)
      {
      final ReservationMessage message=(ReservationMessage)other;
      return vehicle==message.vehicle&&reservation.equals(message.reservation);
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.onAccessoryReservation(vehicle,reservation); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", newReservation=");
    buffer.append(reservation);
    }
  }
