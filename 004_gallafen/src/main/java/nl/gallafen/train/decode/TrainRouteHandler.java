package nl.gallafen.train.decode;

import nl.gallafen.train.model.Signal2;

/**
 * Casts the value to the train route it is (Signal2); a value of another type throws
 * ClassCastException.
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
    dispatcher.writeTrainRoute((Signal2) value);
  }
}
