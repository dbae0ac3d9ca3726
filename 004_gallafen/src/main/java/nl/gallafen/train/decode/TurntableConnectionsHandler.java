/*
 * Casts the accepted value to TurntableConnections and writes it through writeIndexedList; other
 * types throw ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.TurntableConnections;

class TurntableConnectionsHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  TurntableConnectionsHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeIndexedList((TurntableConnections) value);
  }
}
