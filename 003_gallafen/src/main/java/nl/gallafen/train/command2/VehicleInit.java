/*
 * Queue item that initialises one decoder through vehicleInit; absorb needs the same decoder
 * instance, and describe appends initVehicle to the vehicle text.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class VehicleInit extends VehicleMessage
  {
  public VehicleInit(final Decoder vehicle)
    {
    super(vehicle);
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof VehicleInit)
      {
      final VehicleInit init=(VehicleInit)other;
      return vehicle==init.vehicle;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.vehicleInit(vehicle); }

  @Override
  public final void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", initVehicle");
    }
  }
