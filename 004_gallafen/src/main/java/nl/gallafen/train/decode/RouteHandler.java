/*
 * Casts the accepted value to Route and writes it through writeControl; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.Route;

class RouteHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  RouteHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeControl((Route) value);
  }
}
