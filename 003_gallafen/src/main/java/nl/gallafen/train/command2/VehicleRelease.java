/*
 * Queue item that releases a decoder through vehicleRelease, carrying a DeviceId and an optional
 * extra object.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.DeviceId;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class VehicleRelease extends VehicleMessage
  {
  private final DeviceId id;
  private final Object object;

  /**
   * Defaults the id to one built from the decoder's address, and the next constructor defaults the
   * object to null.
   */
  public VehicleRelease(final Decoder vehicle)
    { this(vehicle,new DeviceId(vehicle.getAddress())); }

  public VehicleRelease(final Decoder vehicle,final DeviceId id)
    { this(vehicle,id,null); }

  public VehicleRelease(final Decoder vehicle,final DeviceId id,
      final Object object)
    {
    super(vehicle);
    this.id=id;
    this.object=object;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.vehicleRelease(vehicle,id,object); }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof VehicleRelease)
      {
      final VehicleRelease release=(VehicleRelease)other;
      // The extra object is ignored, so releases of one decoder whose ids are equal by sameAs
      // absorb each other.
      return vehicle==release.vehicle&&id.sameAs(release.id);
      }
    return false;
    }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", release");
    if(id.hasId())
      {
      buffer.append(" id=");
      id.appendTo(buffer);
      }
    // The object is printed through string conversion only when one was given.
    if(object!=null)
      {
      buffer.append(", object=");
      buffer.append(object);
      }
    }
  }
