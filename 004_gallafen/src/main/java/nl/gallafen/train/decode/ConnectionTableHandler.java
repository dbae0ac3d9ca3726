/*
 * Casts the accepted value to ConnectionTable and writes it through writeIndexedRefs; other types
 * throw ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.ConnectionTable;

class ConnectionTableHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  ConnectionTableHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeIndexedRefs((ConnectionTable) value);
  }
}
