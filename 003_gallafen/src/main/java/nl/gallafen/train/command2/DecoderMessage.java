/*
 * Queue item that carries a speed step and a direction together for one decoder to decoderMessage.
 * absorb needs the same decoder instance, the same step and the same Direction reference.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.queue.Task;

public final class DecoderMessage extends VehicleMessage
  {
  private final int decoderStep;
  private final Direction direction;

  public DecoderMessage(final Decoder vehicle,final int decoderStep,final Direction direction)
    {
    super(vehicle);
    this.decoderStep=decoderStep;
    this.direction=direction;
    }

  public final int getDecoderStep()
    { return decoderStep; }

  public final Direction getDirection()
    { return direction; }

  @Override
  public final boolean absorb(final Task other)
    {
    if(other instanceof DecoderMessage)
      {
      final DecoderMessage message=(DecoderMessage)other;
      return vehicle==message.vehicle&&decoderStep==message.decoderStep&&direction==message.direction;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.decoderMessage(vehicle,decoderStep,direction); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    // A negative step is left out, as is an unset direction below, so an item with step -1 and an
    // unset direction shows only the vehicle text.
    if(decoderStep>=0)
      {
      buffer.append(", decoderStep=");
      buffer.append(decoderStep);
      }
    if(direction.isSet())
      {
      buffer.append(", direction=");
      buffer.append(direction);
      }
    }
  }
