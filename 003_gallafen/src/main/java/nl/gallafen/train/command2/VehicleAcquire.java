/*
 * Queue item that acquires one decoder through vehicleAcquire; absorb needs only the same decoder
 * instance, since the item holds no other state.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class VehicleAcquire extends VehicleMessage
  {
  public VehicleAcquire(final Decoder vehicle)
    {
    super(vehicle);
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof VehicleAcquire)
      {
      final VehicleAcquire message=(VehicleAcquire)other;
      return vehicle==message.vehicle;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.vehicleAcquire(vehicle); }
  }
