/*
 * Queued by EdtRouteListener.onCleared off the event dispatch thread. run calls onEnd with the
 * saved signal.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Signal;

class EndTask implements Runnable {
  final Signal event;
  final EdtRouteListener owner;

  EndTask(EdtRouteListener dispatcher, Signal inEvent) {
    owner = dispatcher;
    event = inEvent;
  }

  public void run() {
    owner.onEnd(event);
  }
}
