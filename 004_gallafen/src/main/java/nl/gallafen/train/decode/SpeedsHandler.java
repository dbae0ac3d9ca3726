/*
 * Casts the accepted value to Speeds and passes it to writeSpeeds; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.Speeds;

class SpeedsHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SpeedsHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeSpeeds((Speeds) value);
  }
}
