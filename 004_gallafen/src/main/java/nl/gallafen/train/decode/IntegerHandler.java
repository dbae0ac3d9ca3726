package nl.gallafen.train.decode;

import nl.gallafen.util.ValueParser;

/**
 * Values that ValueParser cannot convert are written as 0.
 */
class IntegerHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  IntegerHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeInt(ValueParser.toInt(value, 0));
  }
}
