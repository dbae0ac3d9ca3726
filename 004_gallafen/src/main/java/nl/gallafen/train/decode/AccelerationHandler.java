package nl.gallafen.train.decode;

import nl.gallafen.train.model.Acceleration;

/**
 * Casts the value to Acceleration and writes it as an acceleration.
 */
class AccelerationHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  AccelerationHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeAcceleration((Acceleration) value);
  }
}
