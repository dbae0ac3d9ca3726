/*
 * Casts the accepted value to RouteItems and passes it to writeRouteItems; other types throw
 * ClassCastException.
 */
package nl.gallafen.train.decode;

import nl.gallafen.train.model.RouteItems;

class SignalHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  SignalHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeRouteItems((RouteItems) value);
  }
}
