/*
 * Queue item that delivers a register value for one device id of an accessory to a ModelListener
 * through accessoryConfig. absorb and matches both require the same accessory instance and an id
 * that passes sameAs.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.DeviceId;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.util.queue.Task;

public final class AccessoryConfig extends AccessoryMessage
  {
  private final DeviceId nodeId;
  private final Register register;
  private final DataValue value;

  public AccessoryConfig(final Accessory accessory,final DeviceId nodeId,final Register register,final DataValue value)
    {
    super(accessory);
    this.nodeId=nodeId;
    this.register=register;
    this.value=value;
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof AccessoryConfig)
      {
      final AccessoryConfig config=(AccessoryConfig)other;
      // Absorbing needs the whole write to agree: registers by equals and values by equals.
      return vehicle==config.vehicle&&nodeId.sameAs(config.nodeId)&&register.equals(config.register)&&value.equals(config.value);
      }
    return false;
    }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof AccessoryConfig)
      {
      final AccessoryConfig config=(AccessoryConfig)other;
      // Matching ignores the value and compares registers by sameAs, so two writes of different
      // values to one register match.
      return vehicle==config.vehicle&&nodeId.sameAs(config.nodeId)&&register.sameAs(config.register);
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.accessoryConfig(vehicle,nodeId,register,value); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    // Appends the id, register and value after the accessory name from the base description.
    super.describe(buffer);
    buffer.append(", id=");
    nodeId.appendTo(buffer);
    buffer.append(", register=");
    buffer.append(register);
    buffer.append(", value=");
    buffer.append(value);
    }
  }
