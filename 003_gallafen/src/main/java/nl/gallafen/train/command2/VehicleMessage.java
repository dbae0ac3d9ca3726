package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

/**
 * Base for queued decoder tasks; vehicle holds the decoder.
 */
public abstract class VehicleMessage extends AbstractQueueItem implements ControllerListener
  {
  protected final Decoder vehicle;

  public VehicleMessage(final Decoder decoder)
    {
    vehicle=decoder;
    }

  public final Decoder getVehicle()
    { return vehicle; }

  /**
   * By default two tasks of the exact same class for the same decoder instance are absorbed.
   */
  @Override
  public boolean absorb(final Task other)
    {
    if(getClass()==other.getClass())
      {
      final VehicleMessage message=(VehicleMessage)other;
      return vehicle==message.vehicle;
      }
    return false;
    }

  @Override
  public void describe(final StringBuilder buffer)
    {
    buffer.append("Vehicle: ");
    buffer.append(vehicle.getName());
    }
  }
