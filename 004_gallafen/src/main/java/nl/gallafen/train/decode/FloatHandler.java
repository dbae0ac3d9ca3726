package nl.gallafen.train.decode;

import nl.gallafen.util.ValueParser;

/**
 * Values that ValueParser cannot convert are written as 0.0F.
 */
class FloatHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  FloatHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeFloat(ValueParser.toFloat(value, 0.0F));
  }
}
