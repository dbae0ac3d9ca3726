/*
 * Queue item that hands a decoder function, given as a model Address, to decoderFunctionNew.
 * absorb needs the same decoder instance and an address equal by equals; matches is not overridden
 * here. describe appends the address after the vehicle text.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class DecoderFunctionNew extends VehicleMessage
  {
  private final Address function;

  public DecoderFunctionNew(final Decoder vehicle,final Address address)
    {
    super(vehicle);
    function=address;
    }

  public Address getFunction()
    { return function; }

  @Override
  public final boolean absorb(final Task other)
    {
    if(other instanceof DecoderFunctionNew)
      {
      final DecoderFunctionNew message=(DecoderFunctionNew)other;
      return vehicle==message.vehicle&&function.equals(message.function);
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.decoderFunctionNew(vehicle,function); }

  @Override
  public final void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", newFunction=");
    buffer.append(function);
    }
  }
