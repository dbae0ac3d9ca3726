/*
 * Queue item that turns identification of one device id on or off through identify. Ids are
 * compared with sameAs: equal ids match whatever the state, and absorb also needs the same on
 * value.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.DeviceId;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public final class IdentifyMessage extends AbstractQueueItem implements ControllerListener
  {
  private final DeviceId id;
  private boolean on;

  public IdentifyMessage(final DeviceId id,final boolean on)
    {
    this.id=id;
    this.on=on;
    }

  public DeviceId getId()
    { return id; }

  public boolean isOn()
    { return on; }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof IdentifyMessage)
      {
      final IdentifyMessage msg=(IdentifyMessage)other;
      return id.sameAs(msg.id);
      }
    return false;
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof IdentifyMessage)
      {
      final IdentifyMessage msg=(IdentifyMessage)other;
      return id.sameAs(msg.id)&&on==msg.on;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.identify(id,on); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    // The 0x prefix is written here, before the text that DeviceId.appendTo produces, and the
    // state follows as on or off.
    buffer.append("Identify: ID=0x");
    id.appendTo(buffer);
    buffer.append(" -> ");
    buffer.append(on?"on":"off");
    }
  }
