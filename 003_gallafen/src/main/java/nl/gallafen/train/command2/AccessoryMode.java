/*
 * Queue item that turns an accessory address on or off and forwards it to onAccessoryAddressSet.
 * Items for equal addresses match whatever their state, and one absorbs another only when the on
 * flag also agrees.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public final class AccessoryMode extends AbstractQueueItem implements ControllerListener
  {
  private final Address address;
  private final boolean on;

  public AccessoryMode(final Address address,final boolean on)
    {
    this.address=address;
    this.on=on;
    }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof AccessoryMode)
      {
      final AccessoryMode accy=(AccessoryMode)other;
      return address.equals(accy.address);
      }
    return false;
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof AccessoryMode)
      {
      final AccessoryMode accy=(AccessoryMode)other;
      return address.equals(accy.address)&&on==accy.on;
      }
    return false;
    }

  @Override
  public void describe(final StringBuilder buffer)
    {
    buffer.append("Accessory: ");
    buffer.append(address.getNumber());
    // Uses the static direction helper of the model Address imported here, not the packed bidib
    // Address.
    Address.appendDirection(buffer,address.getDirection());
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.onAccessoryAddressSet(address,on); }
  }
