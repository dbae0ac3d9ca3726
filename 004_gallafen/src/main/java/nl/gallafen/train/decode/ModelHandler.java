/*
 * Casts the accepted value to State and passes it to writeAccessoryBase; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.State;

class ModelHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  ModelHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeAccessoryBase((State) value);
  }
}
