/*
 * Queue item that carries a speed step alone for one decoder to decoderStep; absorb needs the same
 * decoder instance and the same step.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.queue.Task;

public final class DecoderStepMessage extends VehicleMessage
  {
  private final int decoderStep;

  public DecoderStepMessage(final Decoder vehicle,final int decoderStep)
    {
    super(vehicle);
    this.decoderStep=decoderStep;
    }

  public int getDecoderStep()
    { return this.decoderStep; }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof DecoderStepMessage)
      {
      final DecoderStepMessage message=(DecoderStepMessage)other;
      return vehicle==message.vehicle&&decoderStep==message.decoderStep;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.decoderStep(vehicle,decoderStep); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    // Negative steps are left out of the description, while 0 and above are printed.
    if(decoderStep>=0)
      {
      buffer.append(", decoderStep=");
      buffer.append(decoderStep);
      }
    }
  }
