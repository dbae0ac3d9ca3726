/*
 * Queue item that switches one numbered function of a decoder on or off through decoderFunction.
 * Items for the same decoder instance and function number match, so a later toggle of function 3
 * matches an earlier one, and absorb also needs the same on/off value.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class DecoderFunctionMessage extends VehicleMessage
  {
  private final int function;
  private final boolean value;

  public DecoderFunctionMessage(final Decoder vehicle,final int function,final boolean value)
    {
    super(vehicle);
    this.function=function;
    this.value=value;
    }

  public int getFunction()
    { return function; }

  public boolean isEnabled()
    { return value; }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof DecoderFunctionMessage)
      {
      final DecoderFunctionMessage message=(DecoderFunctionMessage)other;
      return vehicle==message.vehicle&&function==message.function&&value==message.value;
      }
    return false;
    }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof DecoderFunctionMessage)
      {
      final DecoderFunctionMessage message=(DecoderFunctionMessage)other;
      return vehicle==message.vehicle&&function==message.function;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.decoderFunction(vehicle,function,value); }

  @Override
  public final void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    // Produces text such as newFunction(3)=true.
    buffer.append(", newFunction(");
    buffer.append(function);
    buffer.append(")=");
    buffer.append(value);
    }
  }
