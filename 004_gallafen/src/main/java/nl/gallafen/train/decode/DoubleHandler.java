package nl.gallafen.train.decode;

import nl.gallafen.util.ValueParser;

/**
 * Values that ValueParser cannot convert are written as 0.0.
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
    dispatcher.writeDouble(ValueParser.toDouble(value, 0.0));
  }
}
