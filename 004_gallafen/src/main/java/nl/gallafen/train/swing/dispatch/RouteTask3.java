package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

/**
 * Carries a route change to the EDT; the changed value is not part of the task, only the property.
 */
class RouteTask3 implements Runnable {
  final Layout2 train;
  final Signal event;
  final ObjectProperty route;
  final TrainEventDispatcher3 owner;

  RouteTask3(TrainEventDispatcher3 dispatcher, Layout2 inTrain, Signal inEvent, ObjectProperty inRoute) {
    owner = dispatcher;
    train = inTrain;
    event = inEvent;
    route = inRoute;
  }

  /**
   * Handlers that need the value must read it from the route when this runs.
   */
  public void run() {
    owner.onRoute(train, event, route);
  }
}
