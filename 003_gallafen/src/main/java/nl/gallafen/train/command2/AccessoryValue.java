/*
 * Queue item that reports a Block value for a numeric channel id to onChannelChanged. Items with
 * the same id match regardless of value, and absorb additionally needs values that are equal by
 * equals.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Block;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public final class AccessoryValue extends AbstractQueueItem implements ControllerListener
  {
  private final int id;
  private final Block value;

  public AccessoryValue(final int id,final Block value)
    {
    this.id=id;
    this.value=value;
    }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof AccessoryValue)
      {
      final AccessoryValue accy=(AccessoryValue)other;
      // Only the channel id decides matching, so a new value for channel 7 matches an older one
      // for channel 7.
      return id==accy.id;
      }
    return false;
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof AccessoryValue)
      {
      final AccessoryValue accy=(AccessoryValue)other;
      return id==accy.id&&value.equals(accy.value);
      }
    return false;
    }

  @Override
  public void describe(final StringBuilder buffer)
    {
    buffer.append("Accessory: ");
    buffer.append(id);
    buffer.append(" = ");
    buffer.append(value);
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.onChannelChanged(id,value);
    }
  }
