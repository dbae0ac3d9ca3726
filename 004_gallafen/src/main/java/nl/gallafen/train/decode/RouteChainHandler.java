package nl.gallafen.train.decode;

import nl.gallafen.train.model.RouteChain;

/**
 * Casts the value to RouteChain and writes it as a route chain.
 */
class RouteChainHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  RouteChainHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeNodeChain((RouteChain) value);
  }
}
