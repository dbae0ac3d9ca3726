/*
 * Queue item that hands a decoder over through vehicleHandOver, passing the previous Controller
 * and DeviceId along.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.model.DeviceId;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class VehicleHandOver extends VehicleMessage
  {
  private final Controller oldVehicle;
  private final DeviceId oldId;

  public VehicleHandOver(final Decoder vehicle,final Controller oldVehicle,
      final DeviceId oldId)
    {
    super(vehicle);
    this.oldVehicle=oldVehicle;
    this.oldId=oldId;
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof VehicleHandOver)
      {
      final VehicleHandOver handOver=(VehicleHandOver)other;
      // Only the decoder instance is compared, so the previous controller and id play no part in
      // absorbing.
      return vehicle==handOver.vehicle;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.vehicleHandOver(vehicle,oldVehicle,oldId); }

  @Override
  public final void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", handOverVehicle");
    // The previous controller may be null and is then left out; the old id appears only when hasId
    // reports one.
    if(oldVehicle!=null)
      {
      buffer.append(" oldIntf=");
      buffer.append(oldVehicle.getDescription());
      }
    if(oldId.hasId())
      {
      buffer.append(", oldId=");
      oldId.appendTo(buffer);
      }
    }
  }
