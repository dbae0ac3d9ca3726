/*
 * Carries a signal and a route, already accepted by allowsGuard, from EdtRouteListener.onUpdated
 * to onGuarded on the event dispatch thread. The updated value is not kept.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

class GuardedTask implements Runnable {
  final Signal event;
  final ObjectProperty route;
  final EdtRouteListener owner;

  GuardedTask(EdtRouteListener dispatcher, Signal inEvent, ObjectProperty inRoute) {
    owner = dispatcher;
    event = inEvent;
    route = inRoute;
  }

  public void run() {
    owner.onGuarded(event, route);
  }
}
