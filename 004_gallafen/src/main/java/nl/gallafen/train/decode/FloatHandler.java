package nl.gallafen.train.decode;

import nl.gallafen.common.Coerce;

/**
 * Values that Coerce cannot convert are written as 0.0F.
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
    dispatcher.writeFloat(Coerce.toFloat(value, 0.0F));
  }
}
