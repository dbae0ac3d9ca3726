/*
 * Queue item that sends a new travel direction for one decoder to onDecoderDirection. absorb needs
 * the same decoder instance and the same Direction reference; matches is not overridden here.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.queue.Task;

public final class DecoderDirectionMessage extends VehicleMessage
  {
  private final Direction direction;

  public DecoderDirectionMessage(final Decoder vehicle,final Direction direction)
    {
    super(vehicle);
    this.direction=direction;
    }

  public Direction getDirection()
    { return direction; }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof DecoderDirectionMessage)
      {
      final DecoderDirectionMessage message=(DecoderDirectionMessage)other;
      return vehicle==message.vehicle&&direction==message.direction;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.onDecoderDirection(vehicle,direction); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    // An unset direction is left out, so only the vehicle text from the base description remains.
    if(direction.isSet())
      {
      buffer.append(", direction=");
      buffer.append(direction);
      }
    }
  }
