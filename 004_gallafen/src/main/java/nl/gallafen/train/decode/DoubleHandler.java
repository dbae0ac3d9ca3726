package nl.gallafen.train.decode;

import nl.gallafen.common.Coerce;

/**
 * Values that Coerce cannot convert are written as 0.0.
 */
class DoubleHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  DoubleHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeDouble(Coerce.toDouble(value, 0.0));
  }
}
