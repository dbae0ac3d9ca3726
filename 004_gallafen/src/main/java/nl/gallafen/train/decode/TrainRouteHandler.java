package nl.gallafen.train.decode;

import nl.gallafen.train.model.TrainRoute;

/**
 * Casts the value to TrainRoute; a value of another type throws ClassCastException.
 */
class TrainRouteHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  TrainRouteHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeTrainRoute((TrainRoute) value);
  }
}
