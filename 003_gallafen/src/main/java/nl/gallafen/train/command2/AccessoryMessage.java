/*
 * Base for queue items aimed at one accessory, which is kept in the field named vehicle. Its
 * default absorb needs the same concrete class and the same accessory instance, and subclasses
 * with more state override it. describe writes the accessory name, which subclasses extend.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public abstract class AccessoryMessage extends AbstractQueueItem implements ControllerListener
  {
  protected final Accessory vehicle;

  public AccessoryMessage(final Accessory accessory)
    {
    vehicle=accessory;
    }

  public final Accessory getVehicle()
    { return vehicle; }

  @Override
  public boolean absorb(final Task other)
    {
    if(getClass()==other.getClass())
      {
      final AccessoryMessage message=(AccessoryMessage)other;
      return vehicle==message.vehicle;
      }
    return false;
    }

  @Override
  public void describe(final StringBuilder buffer)
    {
    buffer.append("Accessory: ");
    buffer.append(vehicle.getName());
    }
  }
