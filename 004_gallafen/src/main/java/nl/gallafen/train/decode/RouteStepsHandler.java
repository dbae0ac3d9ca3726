package nl.gallafen.train.decode;

import nl.gallafen.train.model.TrainRoute;

/**
 * Casts the value to TrainRoute and writes it as its route steps.
 */
class RouteStepsHandler implements ObjectAcceptor
{
  final ItemWriter dispatcher;
  
  RouteStepsHandler(final ItemWriter dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void accept(final Object value)
  {
    dispatcher.writeConditionList((TrainRoute) value);
  }
}
