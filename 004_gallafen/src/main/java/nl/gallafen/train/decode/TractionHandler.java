package nl.gallafen.train.decode;

import nl.gallafen.train.model.Traction;

/**
 * Casts the value to Traction and writes it as a traction.
 */
class TractionHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  TractionHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeTraction((Traction) value);
  }
}
